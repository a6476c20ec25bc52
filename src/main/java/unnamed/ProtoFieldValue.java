/*
 * A record that implements ProtoField with a fixed tag and integer encoding.
 */
package unnamed;

public record ProtoFieldValue(int tag, ProtoIntEncoding intEncoding) implements ProtoField {
}
