/*
 * An immutable pair; Maps.of treats first as the key and second as the value.
 */
package unnamed;

public record KeyValue(Object first, Object second) {
}
