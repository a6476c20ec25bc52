/*
 * Receives a completer so it can finish a future later; FutureAdapter ignores the returned value.
 */
package unnamed;

public interface CompleterResolver {
    Object attachCompleter(FutureCompleter completer);
}
