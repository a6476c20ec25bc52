/*
 * Resumes a suspended call with a value.
 */
package unnamed;

public interface SuspendedCall {
    void resume(Object value);
}
