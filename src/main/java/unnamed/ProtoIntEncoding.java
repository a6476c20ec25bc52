/*
 * Integer encodings for protobuf fields; only the default one exists.
 */
package unnamed;

public enum ProtoIntEncoding {
    DEFAULT
}
