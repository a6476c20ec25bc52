/*
 * A protobuf field's tag number and its integer encoding.
 */
package unnamed;

public interface ProtoField {
    int tag();

    ProtoIntEncoding intEncoding();
}
