/*
 * Builds five field descriptors when the class loads, for tags 1 to 5, all using the default
 * integer encoding. It also exposes a single shared encoder whose encode rejects every input by
 * throwing.
 */
package unnamed;

public final class MessageEncoder
  implements ObjectEncoding
{
  /**
   * The single shared instance; the class holds no per-instance state.
   */
  public static final MessageEncoder INSTANCE = new MessageEncoder();
  
  // Field descriptors for tags 1 to 5.
  static
  {
    DescriptorSupport.build(DescriptorSupport.withProperty(ProtoField.class, new ProtoFieldValue(1, ProtoIntEncoding.DEFAULT)));
    DescriptorSupport.build(DescriptorSupport.withProperty(ProtoField.class, new ProtoFieldValue(2, ProtoIntEncoding.DEFAULT)));
    DescriptorSupport.build(DescriptorSupport.withProperty(ProtoField.class, new ProtoFieldValue(3, ProtoIntEncoding.DEFAULT)));
    DescriptorSupport.build(DescriptorSupport.withProperty(ProtoField.class, new ProtoFieldValue(4, ProtoIntEncoding.DEFAULT)));
    DescriptorSupport.build(DescriptorSupport.withProperty(ProtoField.class, new ProtoFieldValue(5, ProtoIntEncoding.DEFAULT)));
  }
  
  @Override
  public final void encode(Object value, Object context)
  {
    // encode never returns normally: null raises NullPointerException, and any other value raises
    // ClassCastException.
    if (value == null) {
      throw new NullPointerException();
    }
    throw new ClassCastException();
  }
}
