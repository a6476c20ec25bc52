/*
 * Finds an object by its numeric identifier.
 */
package unnamed;

public interface IdentifierLookup {
    Object find(Long identifier);
}
