/*
 * Names the identifier of a reference to remove.
 */
package unnamed;

public final class ReferenceRemoval {
    public final long identifier;

    public ReferenceRemoval(long identifier) {
        this.identifier = identifier;
    }
}
