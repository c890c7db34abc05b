/*
 * Defines the payment exchange messages: a PayRequest with session, user, order, payment method,
 * card fields and a dryrun flag; a PayResponse with a result code, a message string, a total, a
 * currency, transaction details and a status; and a one-value Method enum. Each message is
 * immutable once built, and a nested Builder collects field values with a presence bit per field
 * before build or buildPartial copies them into a new instance. Parsing always runs newBuilder,
 * then mergeFrom over the input, then buildParsed, which rejects input lacking a required field.
 * The static initializer at the end builds the file descriptor on top of PBStore's descriptor and
 * fills the descriptor and accessor-table statics that every getDescriptor and reflection path
 * reads.
 */
package com.ralretia.store.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Holder for the schema's types; it has only static members and nested types, and the private
 * constructor stops anyone from creating an instance.
 */
public final class PBPay {
  private PBPay() {}
  /**
   * No extensions are declared by this schema, so this leaves the given registry unchanged;
   * callers may still pass any registry without effect.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }
  /**
   * Wire enum for payment methods: each constant stores its position in the descriptor's value
   * list (index) and its number on the wire (value), and the two lookups below use one or the
   * other.
   */
  public enum Method
      implements ProtocolMessageEnum {
    /**
     * Sole constant, with index 0 and wire number 0; it is also the default a PayRequest reports
     * when method is unset.
     */
    CC(0, 0),
    ;
    
    
    public final int getNumber() { return value; }
    
    /**
     * Maps a wire number to a constant, giving null for every number except 0; the parser relies
     * on that null to keep an unrecognised method number as an unknown field instead of setting
     * method.
     */
    public static Method valueOf(int value) {
      switch (value) {
        case 0: return CC;
        default: return null;
      }
    }
    
    /**
     * Exposes the number-to-constant lookup in the interface form that library code expects when
     * it sees only the lite enum map type.
     */
    public static Internal.EnumLiteMap<Method>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Delegates to valueOf(int), so the map and direct lookups always agree, including the null
     * for unrecognised numbers.
     */
    private static Internal.EnumLiteMap<Method>
        internalValueMap =
          new Internal.EnumLiteMap<Method>() {
            public Method findValueByNumber(int number) {
              return Method.valueOf(number);
            }
          };
    
    /**
     * Selects by index, the position in the descriptor, not by wire number; for CC both are 0, but
     * the two are kept apart so they cannot be mixed up.
     */
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      // Method is the first enum declared at the top level of the schema, hence position 0;
      // calling PBPay.getDescriptor starts the outer class's static initializer first, so the
      // descriptor is set before this reads it.
      return PBPay.getDescriptor().getEnumTypes().get(0);
    }
    
    /**
     * Ordered by descriptor index, so valueOf(EnumValueDescriptor) can index straight into it.
     */
    private static final Method[] VALUES = {
      CC, 
    };
    
    public static Method valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // Compares descriptor identity, so a value descriptor from any other enum type is rejected
      // before its index could select the wrong constant.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      return VALUES[desc.getIndex()];
    }
    
    private final int index;
    private final int value;
    
    /**
     * Only the constant declarations call this; index and value never change afterwards.
     */
    private Method(int index, int value) {
      this.index = index;
      this.value = value;
    }
    
    /**
     * Compile-time int equal to CC's wire number, usable where Java needs a constant expression,
     * such as a case label.
     */
    public static final int CC_VALUE = 0;
    
  }
  
  /**
   * Read-only view shared by PayRequest and its Builder: each has method reports the field's
   * presence bit and each get method returns the value, or the field default when absent.
   */
  public interface PayRequestOrBuilder
      extends MessageOrBuilder {
    
    // optional string ses_id = 1;
    boolean hasSesId();
    /**
     * Returns "" when unset; only hasSesId tells an unset field from an empty one.
     */
    String getSesId();
    
    // optional int32 user_id = 2;
    boolean hasUserId();
    int getUserId();
    
    // required int32 order_id = 3;
    boolean hasOrderId();
    /**
     * Returns 0 when unset, yet the field is required, so a message without it cannot be built or
     * parsed.
     */
    int getOrderId();
    
    // required .com.ralretia.store.Method method = 4 [default = CC];
    boolean hasMethod();
    /**
     * Returns CC when unset, so hasMethod is the only way to know whether a method was actually
     * supplied.
     */
    Method getMethod();
    
    // optional string cardnumber = 5;
    boolean hasCardnumber();
    String getCardnumber();
    
    // optional string expmonth = 6;
    boolean hasExpmonth();
    String getExpmonth();
    
    // optional string expyear = 7;
    boolean hasExpyear();
    String getExpyear();
    
    // optional string cvv = 8;
    boolean hasCvv();
    String getCvv();
    
    // optional string cardname = 9;
    boolean hasCardname();
    String getCardname();
    
    // optional bool dryrun = 10 [default = false];
    boolean hasDryrun();
    boolean getDryrun();
  }
  /**
   * Immutable request message; values sit in private fields and presence in bitField0_, one bit
   * per field from 0x1 for ses_id up to 0x200 for dryrun, in field-number order.
   */
  public static final class PayRequest extends
      GeneratedMessage
      implements PayRequestOrBuilder {
    /**
     * Holds fields read from input whose tags this class does not handle; writeTo re-emits them
     * and getSerializedSize counts them, so they survive a parse and re-serialize round trip.
     */
    private com.google.protobuf.UnknownFieldSet unknownFields = com.google.protobuf.UnknownFieldSet.getDefaultInstance();
    @java.lang.Override public com.google.protobuf.UnknownFieldSet getUnknownFields() { return unknownFields; }
    // Use PayRequest.newBuilder() to construct.
    private PayRequest(Builder builder) {
      // Only the unknown fields are taken here; Builder.buildPartial assigns every other field and
      // the presence bits right after construction.
      super(builder);
      unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only for the default instance; its fields keep Java defaults (null) until the static
     * block calls initFields.
     */
    private PayRequest(boolean noInit) {}
    
    /**
     * Shared empty message with no presence bits set; Builder.mergeFrom compares against it by
     * identity to skip merging nothing.
     */
    private static final PayRequest defaultInstance;
    public static PayRequest getDefaultInstance() {
      return defaultInstance;
    }
    
    public PayRequest getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PBPay.internal_static_com_ralretia_store_PayRequest_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PBPay.internal_static_com_ralretia_store_PayRequest_fieldAccessorTable;
    }
    
    /**
     * Presence bits for the ten fields; a bit set means the field was explicitly set or read from
     * input, even when the value equals the default.
     */
    private int bitField0_;
    // optional string ses_id = 1;
    public static final int SES_ID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString: parsing stores raw bytes, and the two accessors below
     * switch the cached form on demand.
     */
    private java.lang.Object sesId_;
    public boolean hasSesId() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * Decodes stored bytes as UTF-8 and replaces the cached form with the String only when the
     * bytes are valid UTF-8, so malformed input keeps its original bytes for re-serialization and
     * is decoded again on each call.
     */
    public String getSesId() {
      java.lang.Object ref = sesId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          sesId_ = s;
        }
        return s;
      }
    }
    /**
     * Inverse of getSesId: encodes a cached String to UTF-8 once and caches the bytes, so
     * getSerializedSize followed by writeTo encodes the text only once.
     */
    private ByteString getSesIdBytes() {
      java.lang.Object ref = sesId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        sesId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional int32 user_id = 2;
    public static final int USER_ID_FIELD_NUMBER = 2;
    /**
     * Left at 0 when absent; hasUserId separates an explicit 0 from an unset field.
     */
    private int userId_;
    public boolean hasUserId() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public int getUserId() {
      return userId_;
    }
    
    // required int32 order_id = 3;
    public static final int ORDER_ID_FIELD_NUMBER = 3;
    /**
     * Required field: isInitialized fails while bit 0x4 is clear, even though this value already
     * reads as 0.
     */
    private int orderId_;
    public boolean hasOrderId() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public int getOrderId() {
      return orderId_;
    }
    
    // required .com.ralretia.store.Method method = 4 [default = CC];
    public static final int METHOD_FIELD_NUMBER = 4;
    /**
     * Required field defaulting to CC; bit 0x8 alone records whether it was set.
     */
    private Method method_;
    public boolean hasMethod() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public Method getMethod() {
      return method_;
    }
    
    // optional string cardnumber = 5;
    public static final int CARDNUMBER_FIELD_NUMBER = 5;
    /**
     * Same String-or-ByteString caching as sesId_, tracked by bit 0x10 and written under field 5.
     */
    private java.lang.Object cardnumber_;
    public boolean hasCardnumber() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    public String getCardnumber() {
      java.lang.Object ref = cardnumber_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          cardnumber_ = s;
        }
        return s;
      }
    }
    private ByteString getCardnumberBytes() {
      java.lang.Object ref = cardnumber_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        cardnumber_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string expmonth = 6;
    public static final int EXPMONTH_FIELD_NUMBER = 6;
    /**
     * Stored as text, not a number, under presence bit 0x20; no range check is made on it here.
     */
    private java.lang.Object expmonth_;
    public boolean hasExpmonth() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    public String getExpmonth() {
      java.lang.Object ref = expmonth_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          expmonth_ = s;
        }
        return s;
      }
    }
    private ByteString getExpmonthBytes() {
      java.lang.Object ref = expmonth_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        expmonth_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string expyear = 7;
    public static final int EXPYEAR_FIELD_NUMBER = 7;
    /**
     * Stored as text under presence bit 0x40, with the same lazy UTF-8 conversion as the other
     * string fields.
     */
    private java.lang.Object expyear_;
    public boolean hasExpyear() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    public String getExpyear() {
      java.lang.Object ref = expyear_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          expyear_ = s;
        }
        return s;
      }
    }
    private ByteString getExpyearBytes() {
      java.lang.Object ref = expyear_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        expyear_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string cvv = 8;
    public static final int CVV_FIELD_NUMBER = 8;
    /**
     * Stored as text under presence bit 0x80; like the other card fields it is optional, so
     * isInitialized does not depend on it.
     */
    private java.lang.Object cvv_;
    public boolean hasCvv() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    public String getCvv() {
      java.lang.Object ref = cvv_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          cvv_ = s;
        }
        return s;
      }
    }
    private ByteString getCvvBytes() {
      java.lang.Object ref = cvv_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        cvv_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string cardname = 9;
    public static final int CARDNAME_FIELD_NUMBER = 9;
    /**
     * Stored as text under presence bit 0x100, written under field 9.
     */
    private java.lang.Object cardname_;
    public boolean hasCardname() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    public String getCardname() {
      java.lang.Object ref = cardname_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          cardname_ = s;
        }
        return s;
      }
    }
    private ByteString getCardnameBytes() {
      java.lang.Object ref = cardname_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        cardname_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional bool dryrun = 10 [default = false];
    public static final int DRYRUN_FIELD_NUMBER = 10;
    /**
     * Defaults to false; bit 0x200 distinguishes an explicit false from an unset flag.
     */
    private boolean dryrun_;
    public boolean hasDryrun() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    public boolean getDryrun() {
      return dryrun_;
    }
    
    /**
     * Sets every field's default; only the static block calls it, on the default instance, since
     * built messages receive all values from buildPartial.
     */
    private void initFields() {
      sesId_ = "";
      userId_ = 0;
      orderId_ = 0;
      method_ = Method.CC;
      cardnumber_ = "";
      expmonth_ = "";
      expyear_ = "";
      cvv_ = "";
      cardname_ = "";
      dryrun_ = false;
    }
    /**
     * Cache for isInitialized: -1 means not yet checked, 0 means false and 1 means true; caching
     * holds because a built message never changes.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      // Only the two required fields, order_id and method, are checked; every other field may be
      // missing.
      if (!hasOrderId()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasMethod()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    /**
     * Writes each present field in ascending field-number order, then the unknown fields; a
     * message with only order_id 7 and method CC writes tag 24, varint 7, tag 32, varint 0.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Computing the size first caches the ByteString forms of string fields through the
      // get...Bytes calls, so the writes below reuse them.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(1, getSesIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, userId_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt32(3, orderId_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeEnum(4, method_.getNumber());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBytes(5, getCardnumberBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBytes(6, getExpmonthBytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeBytes(7, getExpyearBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeBytes(8, getCvvBytes());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeBytes(9, getCardnameBytes());
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeBool(10, dryrun_);
      }
      // Unknown fields go last, so fields this class does not handle come after every known one.
      getUnknownFields().writeTo(output);
    }
    
    /**
     * -1 means the size has not been computed; once set, the value is reused because the message
     * cannot change.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Sums each present field's tag and value size; for order_id 7 and method CC that is 2 + 2 = 4
     * bytes, while a negative user_id costs a 10-byte value because int32 negatives are
     * sign-extended on the wire.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(1, getSesIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(2, userId_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(3, orderId_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(4, method_.getNumber());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(5, getCardnumberBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(6, getExpmonthBytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(7, getExpyearBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(8, getCvvBytes());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(9, getCardnameBytes());
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(10, dryrun_);
      }
      // Unknown fields count toward the size so it matches exactly what writeTo emits.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    /**
     * Hands Java serialization to the superclass's replacement object rather than serializing
     * these fields directly.
     */
    @java.lang.Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * Every parseFrom overload runs the same sequence, a fresh builder then mergeFrom then
     * buildParsed, so a missing order_id or method surfaces as InvalidProtocolBufferException.
     */
    public static PayRequest parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static PayRequest parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static PayRequest parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static PayRequest parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static PayRequest parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static PayRequest parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes; returns null when
     * mergeDelimitedFrom reports the stream ended before any message started.
     */
    public static PayRequest parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static PayRequest parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static PayRequest parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static PayRequest parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * Each call returns a new, empty builder; builders are not shared.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies only the prototype's present fields and its unknown fields, so presence bits carry
     * over unchanged.
     */
    public static Builder newBuilder(PayRequest prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Builds a builder tied to a parent, so its onChanged calls notify that parent; the library
     * uses this when the message sits inside an enclosing builder.
     */
    @java.lang.Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Mutable counterpart of PayRequest with its own presence bits and field copies; every setter
     * and clear method sets or clears one bit and calls onChanged.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder>
       implements PayRequestOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return PBPay.internal_static_com_ralretia_store_PayRequest_descriptor;
      }
      
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return PBPay.internal_static_com_ralretia_store_PayRequest_fieldAccessorTable;
      }
      
      // Construct using com.ralretia.store.pb.PBPay.PayRequest.newBuilder()
      private Builder() {
        // Builders made here have no parent, unlike the constructor below that takes one.
        maybeForceBuilderInitialization();
      }
      
      private Builder(BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * The check has an empty body: no field here is a nested message, so there are no
       * sub-builders to create.
       */
      private void maybeForceBuilderInitialization() {
        if (PayRequest.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      /**
       * Resets every field to its default and clears its bit, one field at a time; super.clear
       * resets state held by the base builder.
       */
      public Builder clear() {
        super.clear();
        sesId_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        userId_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        orderId_ = 0;
        bitField0_ = (bitField0_ & ~0x00000004);
        method_ = Method.CC;
        bitField0_ = (bitField0_ & ~0x00000008);
        cardnumber_ = "";
        bitField0_ = (bitField0_ & ~0x00000010);
        expmonth_ = "";
        bitField0_ = (bitField0_ & ~0x00000020);
        expyear_ = "";
        bitField0_ = (bitField0_ & ~0x00000040);
        cvv_ = "";
        bitField0_ = (bitField0_ & ~0x00000080);
        cardname_ = "";
        bitField0_ = (bitField0_ & ~0x00000100);
        dryrun_ = false;
        bitField0_ = (bitField0_ & ~0x00000200);
        return this;
      }
      
      /**
       * Snapshots through buildPartial and merges into a fresh builder, so only present fields
       * carry over and the copy's presence bits match this builder.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return PayRequest.getDescriptor();
      }
      
      public PayRequest getDefaultInstanceForType() {
        return PayRequest.getDefaultInstance();
      }
      
      /**
       * Throws the unchecked UninitializedMessageException when a required field is unset; use
       * buildPartial to get an incomplete message without throwing.
       */
      public PayRequest build() {
        PayRequest result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      /**
       * Used by the parse methods: the same check as build, but the failure becomes the checked
       * InvalidProtocolBufferException that parseFrom declares.
       */
      private PayRequest buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        PayRequest result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return result;
      }
      
      /**
       * Copies every value but only the bits that are set; with builder bits 0x0C (order_id and
       * method) the result gets 0x0C, and its unset fields still read as the builder's defaults.
       */
      public PayRequest buildPartial() {
        PayRequest result = new PayRequest(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        // Shares the builder's String or ByteString object; both forms are immutable, so later
        // builder changes replace the reference rather than altering the message.
        result.sesId_ = sesId_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.userId_ = userId_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.orderId_ = orderId_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.method_ = method_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.cardnumber_ = cardnumber_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.expmonth_ = expmonth_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.expyear_ = expyear_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.cvv_ = cvv_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.cardname_ = cardname_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000200;
        }
        result.dryrun_ = dryrun_;
        result.bitField0_ = to_bitField0_;
        // Notifies the base builder class that a message was produced from this builder's current
        // state.
        onBuilt();
        return result;
      }
      
      /**
       * Same-type input takes the field-by-field path below; any other message type goes to the
       * superclass's descriptor-driven merge.
       */
      public Builder mergeFrom(com.google.protobuf.Message other) {
        if (other instanceof PayRequest) {
          return mergeFrom((PayRequest)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Overwrites each field that other has and leaves the rest alone: a builder with order_id 5
       * merged with other holding order_id 9 and no cvv ends with order_id 9 and its own cvv.
       */
      public Builder mergeFrom(PayRequest other) {
        // Merging the shared default instance would change nothing, so identity alone is enough to
        // skip it.
        if (other == PayRequest.getDefaultInstance()) return this;
        if (other.hasSesId()) {
          // getSesId on other decodes any stored bytes to a String, so the builder receives text
          // rather than raw bytes.
          setSesId(other.getSesId());
        }
        if (other.hasUserId()) {
          setUserId(other.getUserId());
        }
        if (other.hasOrderId()) {
          setOrderId(other.getOrderId());
        }
        if (other.hasMethod()) {
          setMethod(other.getMethod());
        }
        if (other.hasCardnumber()) {
          setCardnumber(other.getCardnumber());
        }
        if (other.hasExpmonth()) {
          setExpmonth(other.getExpmonth());
        }
        if (other.hasExpyear()) {
          setExpyear(other.getExpyear());
        }
        if (other.hasCvv()) {
          setCvv(other.getCvv());
        }
        if (other.hasCardname()) {
          setCardname(other.getCardname());
        }
        if (other.hasDryrun()) {
          setDryrun(other.getDryrun());
        }
        // Unknown fields from other are combined with this builder's own, not substituted for
        // them.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Not memoized, unlike the message version, because a builder can change between calls.
       */
      public final boolean isInitialized() {
        if (!hasOrderId()) {
          
          return false;
        }
        if (!hasMethod()) {
          
          return false;
        }
        return true;
      }
      
      /**
       * Reads tags until end of input; each tag is field number shifted left three bits plus wire
       * type, and a field seen twice keeps the later value because each case overwrites.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Starts from the unknown fields already held, so unhandled tags from several merges
        // accumulate.
        com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 at end of input; the collected unknown fields are stored before
            // returning.
            case 0:
              
              this.setUnknownFields(unknownFields.build());
              onChanged();
              return this;
            default: {
              // parseUnknownField keeps any unhandled tag; a false result means an end-group tag,
              // which ends this message.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                onChanged();
                return this;
              }
              break;
            }
            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited value stored as
            // raw bytes.
            case 10: {
              bitField0_ |= 0x00000001;
              sesId_ = input.readBytes();
              break;
            }
            // Tag 16 is field 2 with wire type 0, a varint.
            case 16: {
              bitField0_ |= 0x00000002;
              userId_ = input.readInt32();
              break;
            }
            // Tag 24 is field 3 as a varint; reading it sets the bit that isInitialized requires.
            case 24: {
              bitField0_ |= 0x00000004;
              orderId_ = input.readInt32();
              break;
            }
            // Tag 32 is field 4 as a varint; a number Method does not know is kept as unknown
            // field 4 and hasMethod stays false, so input with method 5 fails buildParsed.
            case 32: {
              int rawValue = input.readEnum();
              Method value = Method.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(4, rawValue);
              } else {
                bitField0_ |= 0x00000008;
                method_ = value;
              }
              break;
            }
            // Tags 42, 50, 58, 66 and 74 are fields 5 to 9, each length-delimited (n << 3 | 2) and
            // stored as raw bytes.
            case 42: {
              bitField0_ |= 0x00000010;
              cardnumber_ = input.readBytes();
              break;
            }
            case 50: {
              bitField0_ |= 0x00000020;
              expmonth_ = input.readBytes();
              break;
            }
            case 58: {
              bitField0_ |= 0x00000040;
              expyear_ = input.readBytes();
              break;
            }
            case 66: {
              bitField0_ |= 0x00000080;
              cvv_ = input.readBytes();
              break;
            }
            case 74: {
              bitField0_ |= 0x00000100;
              cardname_ = input.readBytes();
              break;
            }
            // Tag 80 is field 10 (10 << 3 | 0), read as a varint boolean.
            case 80: {
              bitField0_ |= 0x00000200;
              dryrun_ = input.readBool();
              break;
            }
          }
        }
      }
      
      /**
       * Builder presence bits, with the same bit layout as the message's bitField0_.
       */
      private int bitField0_;
      
      // optional string ses_id = 1;
      private java.lang.Object sesId_ = "";
      public boolean hasSesId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * Unlike the message getter, always caches the decoded String, so after this call the
       * builder holds decoded text rather than the bytes that were parsed.
       */
      public String getSesId() {
        java.lang.Object ref = sesId_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          sesId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Rejects null with NullPointerException before touching the bit, so a failed call leaves
       * the builder unchanged.
       */
      public Builder setSesId(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        sesId_ = value;
        onChanged();
        return this;
      }
      /**
       * Restores the default instance's value, "" here, and clears the presence bit, so hasSesId
       * becomes false.
       */
      public Builder clearSesId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        sesId_ = getDefaultInstance().getSesId();
        onChanged();
        return this;
      }
      /**
       * Package-private path for raw bytes: no null check and no UTF-8 validation, and the bytes
       * are stored as given.
       */
      void setSesId(ByteString value) {
        bitField0_ |= 0x00000001;
        sesId_ = value;
        onChanged();
      }
      
      // optional int32 user_id = 2;
      private int userId_ ;
      public boolean hasUserId() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public int getUserId() {
        return userId_;
      }
      /**
       * Sets the presence bit even for 0, so an explicit 0 is written to the wire.
       */
      public Builder setUserId(int value) {
        bitField0_ |= 0x00000002;
        userId_ = value;
        onChanged();
        return this;
      }
      public Builder clearUserId() {
        bitField0_ = (bitField0_ & ~0x00000002);
        userId_ = 0;
        onChanged();
        return this;
      }
      
      // required int32 order_id = 3;
      private int orderId_ ;
      public boolean hasOrderId() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public int getOrderId() {
        return orderId_;
      }
      /**
       * Setting this is one of two steps needed before build succeeds; the other is setMethod.
       */
      public Builder setOrderId(int value) {
        bitField0_ |= 0x00000004;
        orderId_ = value;
        onChanged();
        return this;
      }
      /**
       * Clearing a required field makes build throw until it is set again.
       */
      public Builder clearOrderId() {
        bitField0_ = (bitField0_ & ~0x00000004);
        orderId_ = 0;
        onChanged();
        return this;
      }
      
      // required .com.ralretia.store.Method method = 4 [default = CC];
      private Method method_ = Method.CC;
      public boolean hasMethod() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      public Method getMethod() {
        return method_;
      }
      /**
       * Null is rejected; pass CC explicitly to mark the default method as present.
       */
      public Builder setMethod(Method value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000008;
        method_ = value;
        onChanged();
        return this;
      }
      /**
       * Resets to CC and clears the bit; since method is required, build then throws even though
       * getMethod still returns CC.
       */
      public Builder clearMethod() {
        bitField0_ = (bitField0_ & ~0x00000008);
        method_ = Method.CC;
        onChanged();
        return this;
      }
      
      // optional string cardnumber = 5;
      private java.lang.Object cardnumber_ = "";
      public boolean hasCardnumber() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      public String getCardnumber() {
        java.lang.Object ref = cardnumber_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          cardnumber_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Same null check and bit handling as the other string setters, on bit 0x10.
       */
      public Builder setCardnumber(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000010;
        cardnumber_ = value;
        onChanged();
        return this;
      }
      public Builder clearCardnumber() {
        bitField0_ = (bitField0_ & ~0x00000010);
        cardnumber_ = getDefaultInstance().getCardnumber();
        onChanged();
        return this;
      }
      /**
       * Stores raw bytes for field 5 without validating them.
       */
      void setCardnumber(ByteString value) {
        bitField0_ |= 0x00000010;
        cardnumber_ = value;
        onChanged();
      }
      
      // optional string expmonth = 6;
      private java.lang.Object expmonth_ = "";
      public boolean hasExpmonth() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      public String getExpmonth() {
        java.lang.Object ref = expmonth_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          expmonth_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Any non-null text is accepted; no format or range check is made on expmonth.
       */
      public Builder setExpmonth(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000020;
        expmonth_ = value;
        onChanged();
        return this;
      }
      public Builder clearExpmonth() {
        bitField0_ = (bitField0_ & ~0x00000020);
        expmonth_ = getDefaultInstance().getExpmonth();
        onChanged();
        return this;
      }
      void setExpmonth(ByteString value) {
        bitField0_ |= 0x00000020;
        expmonth_ = value;
        onChanged();
      }
      
      // optional string expyear = 7;
      private java.lang.Object expyear_ = "";
      public boolean hasExpyear() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      public String getExpyear() {
        java.lang.Object ref = expyear_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          expyear_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Any non-null text is accepted for expyear, on presence bit 0x40.
       */
      public Builder setExpyear(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000040;
        expyear_ = value;
        onChanged();
        return this;
      }
      public Builder clearExpyear() {
        bitField0_ = (bitField0_ & ~0x00000040);
        expyear_ = getDefaultInstance().getExpyear();
        onChanged();
        return this;
      }
      void setExpyear(ByteString value) {
        bitField0_ |= 0x00000040;
        expyear_ = value;
        onChanged();
      }
      
      // optional string cvv = 8;
      private java.lang.Object cvv_ = "";
      public boolean hasCvv() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      public String getCvv() {
        java.lang.Object ref = cvv_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          cvv_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Sets bit 0x80; the value is kept as given until written.
       */
      public Builder setCvv(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000080;
        cvv_ = value;
        onChanged();
        return this;
      }
      public Builder clearCvv() {
        bitField0_ = (bitField0_ & ~0x00000080);
        cvv_ = getDefaultInstance().getCvv();
        onChanged();
        return this;
      }
      void setCvv(ByteString value) {
        bitField0_ |= 0x00000080;
        cvv_ = value;
        onChanged();
      }
      
      // optional string cardname = 9;
      private java.lang.Object cardname_ = "";
      public boolean hasCardname() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
      }
      public String getCardname() {
        java.lang.Object ref = cardname_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          cardname_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Sets bit 0x100 after the null check.
       */
      public Builder setCardname(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000100;
        cardname_ = value;
        onChanged();
        return this;
      }
      public Builder clearCardname() {
        bitField0_ = (bitField0_ & ~0x00000100);
        cardname_ = getDefaultInstance().getCardname();
        onChanged();
        return this;
      }
      void setCardname(ByteString value) {
        bitField0_ |= 0x00000100;
        cardname_ = value;
        onChanged();
      }
      
      // optional bool dryrun = 10 [default = false];
      private boolean dryrun_ ;
      public boolean hasDryrun() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
      }
      public boolean getDryrun() {
        return dryrun_;
      }
      /**
       * Sets bit 0x200 even for false, so an explicit false is serialized.
       */
      public Builder setDryrun(boolean value) {
        bitField0_ |= 0x00000200;
        dryrun_ = value;
        onChanged();
        return this;
      }
      public Builder clearDryrun() {
        bitField0_ = (bitField0_ & ~0x00000200);
        dryrun_ = false;
        onChanged();
        return this;
      }
      
      // @@protoc_insertion_point(builder_scope:com.ralretia.store.PayRequest)
    }
    
    static {
      // The static block builds the default instance with the no-init constructor and then fills
      // its fields; no presence bits are set, so it reports every field absent.
      defaultInstance = new PayRequest(true);
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:com.ralretia.store.PayRequest)
  }
  
  /**
   * Read view shared by PayResponse and its Builder; only result is required.
   */
  public interface PayResponseOrBuilder
      extends MessageOrBuilder {
    
    // required .com.ralretia.store.PayResponse.ResultCode result = 1;
    boolean hasResult();
    /**
     * Returns PAYMENT_OK when unset, so hasResult must be checked before trusting a success code.
     */
    PayResponse.ResultCode getResult();
    
    // optional string result_str = 2;
    boolean hasResultStr();
    String getResultStr();
    
    // optional string ses_id = 3;
    boolean hasSesId();
    String getSesId();
    
    // optional int32 user_id = 4;
    boolean hasUserId();
    int getUserId();
    
    // optional double total = 5;
    boolean hasTotal();
    double getTotal();
    
    // optional .com.ralretia.store.Currency currency = 6;
    boolean hasCurrency();
    PBStore.Currency getCurrency();
    
    // optional string transaction = 7;
    boolean hasTransaction();
    String getTransaction();
    
    // optional string authorization = 8;
    boolean hasAuthorization();
    String getAuthorization();
    
    // optional .com.ralretia.store.Status status = 9;
    boolean hasStatus();
    PBStore.Status getStatus();
  }
  /**
   * Immutable response message; presence bits run from 0x1 for result up to 0x100 for status.
   */
  public static final class PayResponse extends
      GeneratedMessage
      implements PayResponseOrBuilder {
    private com.google.protobuf.UnknownFieldSet unknownFields = com.google.protobuf.UnknownFieldSet.getDefaultInstance();
    @java.lang.Override public com.google.protobuf.UnknownFieldSet getUnknownFields() { return unknownFields; }
    // Use PayResponse.newBuilder() to construct.
    private PayResponse(Builder builder) {
      super(builder);
      unknownFields = builder.getUnknownFields();
    }
    private PayResponse(boolean noInit) {}
    
    private static final PayResponse defaultInstance;
    public static PayResponse getDefaultInstance() {
      return defaultInstance;
    }
    
    public PayResponse getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PBPay.internal_static_com_ralretia_store_PayResponse_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PBPay.internal_static_com_ralretia_store_PayResponse_fieldAccessorTable;
    }
    
    /**
     * Result codes with index and wire number equal for all nine constants, 0 through 8.
     */
    public enum ResultCode
        implements ProtocolMessageEnum {
      PAYMENT_OK(0, 0),
      BAD_SESSION(1, 1),
      BAD_METHOD(2, 2),
      CANNOT_PAY(3, 3),
      BAD_CC(4, 4),
      MISSING_FIELDS(5, 5),
      BAD_FIELDS(6, 6),
      FLOOD(7, 7),
      NOT_YOURS(8, 8),
      ;
      
      
      public final int getNumber() { return value; }
      
      /**
       * Any number outside 0 to 8 gives null, which the parser turns into an unknown field 1.
       */
      public static ResultCode valueOf(int value) {
        switch (value) {
          case 0: return PAYMENT_OK;
          case 1: return BAD_SESSION;
          case 2: return BAD_METHOD;
          case 3: return CANNOT_PAY;
          case 4: return BAD_CC;
          case 5: return MISSING_FIELDS;
          case 6: return BAD_FIELDS;
          case 7: return FLOOD;
          case 8: return NOT_YOURS;
          default: return null;
        }
      }
      
      public static Internal.EnumLiteMap<ResultCode>
          internalGetValueMap() {
        return internalValueMap;
      }
      /**
       * Delegates to valueOf(int), so map-based and direct lookups agree.
       */
      private static Internal.EnumLiteMap<ResultCode>
          internalValueMap =
            new Internal.EnumLiteMap<ResultCode>() {
              public ResultCode findValueByNumber(int number) {
                return ResultCode.valueOf(number);
              }
            };
      
      public final Descriptors.EnumValueDescriptor
          getValueDescriptor() {
        return getDescriptor().getValues().get(index);
      }
      public final Descriptors.EnumDescriptor
          getDescriptorForType() {
        return getDescriptor();
      }
      /**
       * ResultCode is the first enum nested inside PayResponse, so it sits at position 0 of the
       * message's enum types.
       */
      public static final Descriptors.EnumDescriptor
          getDescriptor() {
        return PayResponse.getDescriptor().getEnumTypes().get(0);
      }
      
      /**
       * Indexed by descriptor position, which matches declaration order for these nine constants.
       */
      private static final ResultCode[] VALUES = {
        PAYMENT_OK, BAD_SESSION, BAD_METHOD, CANNOT_PAY, BAD_CC, MISSING_FIELDS, BAD_FIELDS, FLOOD, NOT_YOURS, 
      };
      
      /**
       * Rejects value descriptors from any other enum by identity before indexing VALUES.
       */
      public static ResultCode valueOf(
          Descriptors.EnumValueDescriptor desc) {
        if (desc.getType() != getDescriptor()) {
          throw new IllegalArgumentException(
            "EnumValueDescriptor is not for this type.");
        }
        return VALUES[desc.getIndex()];
      }
      
      private final int index;
      private final int value;
      
      private ResultCode(int index, int value) {
        this.index = index;
        this.value = value;
      }
      
      /**
       * Compile-time constants equal to each code's wire number, usable as case labels.
       */
      public static final int PAYMENT_OK_VALUE = 0;
      public static final int BAD_SESSION_VALUE = 1;
      public static final int BAD_METHOD_VALUE = 2;
      public static final int CANNOT_PAY_VALUE = 3;
      public static final int BAD_CC_VALUE = 4;
      public static final int MISSING_FIELDS_VALUE = 5;
      public static final int BAD_FIELDS_VALUE = 6;
      public static final int FLOOD_VALUE = 7;
      public static final int NOT_YOURS_VALUE = 8;
      
    }
    
    /**
     * Presence bits for the nine response fields, assigned in field-number order.
     */
    private int bitField0_;
    // required .com.ralretia.store.PayResponse.ResultCode result = 1;
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * Required field; getResult returns the stored code, or PAYMENT_OK from initFields when
     * absent.
     */
    private ResultCode result_;
    public boolean hasResult() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public ResultCode getResult() {
      return result_;
    }
    
    // optional string result_str = 2;
    public static final int RESULT_STR_FIELD_NUMBER = 2;
    /**
     * Same String-or-ByteString caching as the request's string fields, under bit 0x2.
     */
    private java.lang.Object resultStr_;
    public boolean hasResultStr() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public String getResultStr() {
      java.lang.Object ref = resultStr_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          resultStr_ = s;
        }
        return s;
      }
    }
    private ByteString getResultStrBytes() {
      java.lang.Object ref = resultStr_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        resultStr_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string ses_id = 3;
    public static final int SES_ID_FIELD_NUMBER = 3;
    /**
     * Field 3 here, not field 1 as in PayRequest, so its bit and tag differ from the request's
     * ses_id.
     */
    private java.lang.Object sesId_;
    public boolean hasSesId() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public String getSesId() {
      java.lang.Object ref = sesId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          sesId_ = s;
        }
        return s;
      }
    }
    private ByteString getSesIdBytes() {
      java.lang.Object ref = sesId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        sesId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional int32 user_id = 4;
    public static final int USER_ID_FIELD_NUMBER = 4;
    /**
     * Field 4 here, under bit 0x8, with the same 0-when-absent rule.
     */
    private int userId_;
    public boolean hasUserId() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public int getUserId() {
      return userId_;
    }
    
    // optional double total = 5;
    public static final int TOTAL_FIELD_NUMBER = 5;
    /**
     * Stored as a double and written as a fixed 8-byte value, not a varint.
     */
    private double total_;
    public boolean hasTotal() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    public double getTotal() {
      return total_;
    }
    
    // optional .com.ralretia.store.Currency currency = 6;
    public static final int CURRENCY_FIELD_NUMBER = 6;
    /**
     * Enum defined in PBStore; defaults to USD when absent.
     */
    private PBStore.Currency currency_;
    public boolean hasCurrency() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    public PBStore.Currency getCurrency() {
      return currency_;
    }
    
    // optional string transaction = 7;
    public static final int TRANSACTION_FIELD_NUMBER = 7;
    /**
     * Text field 7 under bit 0x40, with lazy UTF-8 conversion.
     */
    private java.lang.Object transaction_;
    public boolean hasTransaction() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    public String getTransaction() {
      java.lang.Object ref = transaction_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          transaction_ = s;
        }
        return s;
      }
    }
    private ByteString getTransactionBytes() {
      java.lang.Object ref = transaction_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        transaction_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string authorization = 8;
    public static final int AUTHORIZATION_FIELD_NUMBER = 8;
    /**
     * Text field 8 under bit 0x80, with the same caching as transaction.
     */
    private java.lang.Object authorization_;
    public boolean hasAuthorization() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    public String getAuthorization() {
      java.lang.Object ref = authorization_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          authorization_ = s;
        }
        return s;
      }
    }
    private ByteString getAuthorizationBytes() {
      java.lang.Object ref = authorization_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        authorization_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional .com.ralretia.store.Status status = 9;
    public static final int STATUS_FIELD_NUMBER = 9;
    /**
     * Enum defined in PBStore, defaulting to NEW when absent.
     */
    private PBStore.Status status_;
    public boolean hasStatus() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    public PBStore.Status getStatus() {
      return status_;
    }
    
    /**
     * A response with no fields present therefore reads as PAYMENT_OK, "", 0, 0.0, USD and NEW,
     * while every has method returns false.
     */
    private void initFields() {
      result_ = ResultCode.PAYMENT_OK;
      resultStr_ = "";
      sesId_ = "";
      userId_ = 0;
      total_ = 0D;
      currency_ = PBStore.Currency.USD;
      transaction_ = "";
      authorization_ = "";
      status_ = PBStore.Status.NEW;
    }
    /**
     * Same -1, 0, 1 cache as PayRequest; only result is checked.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      if (!hasResult()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    /**
     * Writes present fields in ascending number order followed by unknown fields; enum fields go
     * out as their wire numbers.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeEnum(1, result_.getNumber());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(2, getResultStrBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBytes(3, getSesIdBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeInt32(4, userId_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        // Always 8 bytes of value after the tag, whatever the number.
        output.writeDouble(5, total_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeEnum(6, currency_.getNumber());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeBytes(7, getTransactionBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeBytes(8, getAuthorizationBytes());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeEnum(9, status_.getNumber());
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    /**
     * For result BAD_CC and total 12.5 the size is 2 (tag plus varint 4) + 9 (tag plus 8 bytes) =
     * 11 bytes, plus any unknown fields.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(1, result_.getNumber());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(2, getResultStrBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(3, getSesIdBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(4, userId_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.CodedOutputStream
          .computeDoubleSize(5, total_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(6, currency_.getNumber());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(7, getTransactionBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(8, getAuthorizationBytes());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(9, status_.getNumber());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    @java.lang.Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * Same fresh-builder, mergeFrom, buildParsed sequence as PayRequest; a response without result
     * fails with InvalidProtocolBufferException.
     */
    public static PayResponse parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static PayResponse parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static PayResponse parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static PayResponse parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static PayResponse parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static PayResponse parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    /**
     * Returns null when the stream is already at its end before a length prefix.
     */
    public static PayResponse parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static PayResponse parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static PayResponse parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static PayResponse parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies only the prototype's present fields and unknown fields.
     */
    public static Builder newBuilder(PayResponse prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    @java.lang.Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Mutable counterpart of PayResponse; setters set one bit and call onChanged, and clear
     * methods restore defaults.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder>
       implements PayResponseOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return PBPay.internal_static_com_ralretia_store_PayResponse_descriptor;
      }
      
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return PBPay.internal_static_com_ralretia_store_PayResponse_fieldAccessorTable;
      }
      
      // Construct using com.ralretia.store.pb.PBPay.PayResponse.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }
      
      private Builder(BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * Empty check: this message has no nested message fields needing sub-builders.
       */
      private void maybeForceBuilderInitialization() {
        if (PayResponse.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      /**
       * Resets all nine fields and their bits; a cleared builder fails build until setResult is
       * called.
       */
      public Builder clear() {
        super.clear();
        result_ = ResultCode.PAYMENT_OK;
        bitField0_ = (bitField0_ & ~0x00000001);
        resultStr_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        sesId_ = "";
        bitField0_ = (bitField0_ & ~0x00000004);
        userId_ = 0;
        bitField0_ = (bitField0_ & ~0x00000008);
        total_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000010);
        currency_ = PBStore.Currency.USD;
        bitField0_ = (bitField0_ & ~0x00000020);
        transaction_ = "";
        bitField0_ = (bitField0_ & ~0x00000040);
        authorization_ = "";
        bitField0_ = (bitField0_ & ~0x00000080);
        status_ = PBStore.Status.NEW;
        bitField0_ = (bitField0_ & ~0x00000100);
        return this;
      }
      
      /**
       * Snapshot via buildPartial merged into a fresh builder, preserving presence bits.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return PayResponse.getDescriptor();
      }
      
      public PayResponse getDefaultInstanceForType() {
        return PayResponse.getDefaultInstance();
      }
      
      /**
       * Throws the unchecked uninitialized-message exception when result is unset.
       */
      public PayResponse build() {
        PayResponse result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      /**
       * Parse-side variant that reports a missing result as InvalidProtocolBufferException.
       */
      private PayResponse buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        PayResponse result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return result;
      }
      
      /**
       * Copies all values but only the set bits; enum and String objects are shared, which is
       * harmless since both are immutable.
       */
      public PayResponse buildPartial() {
        PayResponse result = new PayResponse(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.result_ = result_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.resultStr_ = resultStr_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.sesId_ = sesId_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.userId_ = userId_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.total_ = total_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.currency_ = currency_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.transaction_ = transaction_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.authorization_ = authorization_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.status_ = status_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }
      
      public Builder mergeFrom(com.google.protobuf.Message other) {
        if (other instanceof PayResponse) {
          return mergeFrom((PayResponse)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Overwrites only fields that other has; the identity check skips merging the empty default
       * instance.
       */
      public Builder mergeFrom(PayResponse other) {
        if (other == PayResponse.getDefaultInstance()) return this;
        if (other.hasResult()) {
          setResult(other.getResult());
        }
        if (other.hasResultStr()) {
          setResultStr(other.getResultStr());
        }
        if (other.hasSesId()) {
          setSesId(other.getSesId());
        }
        if (other.hasUserId()) {
          setUserId(other.getUserId());
        }
        if (other.hasTotal()) {
          setTotal(other.getTotal());
        }
        if (other.hasCurrency()) {
          setCurrency(other.getCurrency());
        }
        if (other.hasTransaction()) {
          setTransaction(other.getTransaction());
        }
        if (other.hasAuthorization()) {
          setAuthorization(other.getAuthorization());
        }
        if (other.hasStatus()) {
          setStatus(other.getStatus());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Recomputed on every call because the builder is mutable.
       */
      public final boolean isInitialized() {
        if (!hasResult()) {
          
          return false;
        }
        return true;
      }
      
      /**
       * Tag loop like PayRequest's, with three enum cases that each route unrecognised numbers to
       * unknown fields.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              
              this.setUnknownFields(unknownFields.build());
              onChanged();
              return this;
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                onChanged();
                return this;
              }
              break;
            }
            // Tag 8 is field 1 as a varint; an unknown code leaves hasResult false, so buildParsed
            // then rejects the input.
            case 8: {
              int rawValue = input.readEnum();
              ResultCode value = ResultCode.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(1, rawValue);
              } else {
                bitField0_ |= 0x00000001;
                result_ = value;
              }
              break;
            }
            // Tags 18 and 26 are fields 2 and 3, length-delimited.
            case 18: {
              bitField0_ |= 0x00000002;
              resultStr_ = input.readBytes();
              break;
            }
            case 26: {
              bitField0_ |= 0x00000004;
              sesId_ = input.readBytes();
              break;
            }
            // Tag 32 is field 4 as a varint; in the request the same tag means method.
            case 32: {
              bitField0_ |= 0x00000008;
              userId_ = input.readInt32();
              break;
            }
            // Tag 41 is field 5 with wire type 1 (5 << 3 | 1), an 8-byte double.
            case 41: {
              bitField0_ |= 0x00000010;
              total_ = input.readDouble();
              break;
            }
            // Tag 48 is field 6 as a varint; when PBStore.Currency.valueOf gives null, the number
            // goes to unknown field 6 and the bit stays clear.
            case 48: {
              int rawValue = input.readEnum();
              PBStore.Currency value = PBStore.Currency.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(6, rawValue);
              } else {
                bitField0_ |= 0x00000020;
                currency_ = value;
              }
              break;
            }
            // Tags 58 and 66 are fields 7 and 8, length-delimited.
            case 58: {
              bitField0_ |= 0x00000040;
              transaction_ = input.readBytes();
              break;
            }
            case 66: {
              bitField0_ |= 0x00000080;
              authorization_ = input.readBytes();
              break;
            }
            // Tag 72 is field 9 as a varint; a number PBStore.Status.valueOf does not map is kept
            // as unknown field 9.
            case 72: {
              int rawValue = input.readEnum();
              PBStore.Status value = PBStore.Status.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(9, rawValue);
              } else {
                bitField0_ |= 0x00000100;
                status_ = value;
              }
              break;
            }
          }
        }
      }
      
      /**
       * Builder presence bits with the same layout as PayResponse's.
       */
      private int bitField0_;
      
      // required .com.ralretia.store.PayResponse.ResultCode result = 1;
      private ResultCode result_ = ResultCode.PAYMENT_OK;
      public boolean hasResult() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public ResultCode getResult() {
        return result_;
      }
      /**
       * Null is rejected; setting the bit here is what lets build succeed.
       */
      public Builder setResult(ResultCode value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        result_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears the required field, so build throws until it is set again.
       */
      public Builder clearResult() {
        bitField0_ = (bitField0_ & ~0x00000001);
        result_ = ResultCode.PAYMENT_OK;
        onChanged();
        return this;
      }
      
      // optional string result_str = 2;
      private java.lang.Object resultStr_ = "";
      public boolean hasResultStr() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * Always caches the decoded String, so the builder then holds text rather than the parsed
       * bytes.
       */
      public String getResultStr() {
        java.lang.Object ref = resultStr_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          resultStr_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public Builder setResultStr(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        resultStr_ = value;
        onChanged();
        return this;
      }
      public Builder clearResultStr() {
        bitField0_ = (bitField0_ & ~0x00000002);
        resultStr_ = getDefaultInstance().getResultStr();
        onChanged();
        return this;
      }
      /**
       * Package-private raw-bytes path with no null or UTF-8 check.
       */
      void setResultStr(ByteString value) {
        bitField0_ |= 0x00000002;
        resultStr_ = value;
        onChanged();
      }
      
      // optional string ses_id = 3;
      private java.lang.Object sesId_ = "";
      public boolean hasSesId() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public String getSesId() {
        java.lang.Object ref = sesId_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          sesId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public Builder setSesId(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        sesId_ = value;
        onChanged();
        return this;
      }
      public Builder clearSesId() {
        bitField0_ = (bitField0_ & ~0x00000004);
        sesId_ = getDefaultInstance().getSesId();
        onChanged();
        return this;
      }
      void setSesId(ByteString value) {
        bitField0_ |= 0x00000004;
        sesId_ = value;
        onChanged();
      }
      
      // optional int32 user_id = 4;
      private int userId_ ;
      public boolean hasUserId() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      public int getUserId() {
        return userId_;
      }
      public Builder setUserId(int value) {
        bitField0_ |= 0x00000008;
        userId_ = value;
        onChanged();
        return this;
      }
      public Builder clearUserId() {
        bitField0_ = (bitField0_ & ~0x00000008);
        userId_ = 0;
        onChanged();
        return this;
      }
      
      // optional double total = 5;
      private double total_ ;
      public boolean hasTotal() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      public double getTotal() {
        return total_;
      }
      /**
       * Sets the bit for any double, including 0.0.
       */
      public Builder setTotal(double value) {
        bitField0_ |= 0x00000010;
        total_ = value;
        onChanged();
        return this;
      }
      public Builder clearTotal() {
        bitField0_ = (bitField0_ & ~0x00000010);
        total_ = 0D;
        onChanged();
        return this;
      }
      
      // optional .com.ralretia.store.Currency currency = 6;
      private PBStore.Currency currency_ = PBStore.Currency.USD;
      public boolean hasCurrency() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      public PBStore.Currency getCurrency() {
        return currency_;
      }
      /**
       * Null rejected; USD must be set explicitly to be written.
       */
      public Builder setCurrency(PBStore.Currency value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000020;
        currency_ = value;
        onChanged();
        return this;
      }
      /**
       * Resets to USD and clears bit 0x20, so the field is no longer written.
       */
      public Builder clearCurrency() {
        bitField0_ = (bitField0_ & ~0x00000020);
        currency_ = PBStore.Currency.USD;
        onChanged();
        return this;
      }
      
      // optional string transaction = 7;
      private java.lang.Object transaction_ = "";
      public boolean hasTransaction() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      public String getTransaction() {
        java.lang.Object ref = transaction_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          transaction_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public Builder setTransaction(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000040;
        transaction_ = value;
        onChanged();
        return this;
      }
      public Builder clearTransaction() {
        bitField0_ = (bitField0_ & ~0x00000040);
        transaction_ = getDefaultInstance().getTransaction();
        onChanged();
        return this;
      }
      void setTransaction(ByteString value) {
        bitField0_ |= 0x00000040;
        transaction_ = value;
        onChanged();
      }
      
      // optional string authorization = 8;
      private java.lang.Object authorization_ = "";
      public boolean hasAuthorization() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      public String getAuthorization() {
        java.lang.Object ref = authorization_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          authorization_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Non-null text accepted as given under bit 0x80.
       */
      public Builder setAuthorization(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000080;
        authorization_ = value;
        onChanged();
        return this;
      }
      public Builder clearAuthorization() {
        bitField0_ = (bitField0_ & ~0x00000080);
        authorization_ = getDefaultInstance().getAuthorization();
        onChanged();
        return this;
      }
      void setAuthorization(ByteString value) {
        bitField0_ |= 0x00000080;
        authorization_ = value;
        onChanged();
      }
      
      // optional .com.ralretia.store.Status status = 9;
      private PBStore.Status status_ = PBStore.Status.NEW;
      public boolean hasStatus() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
      }
      public PBStore.Status getStatus() {
        return status_;
      }
      /**
       * Null rejected; NEW must be set explicitly to be written.
       */
      public Builder setStatus(PBStore.Status value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000100;
        status_ = value;
        onChanged();
        return this;
      }
      public Builder clearStatus() {
        bitField0_ = (bitField0_ & ~0x00000100);
        status_ = PBStore.Status.NEW;
        onChanged();
        return this;
      }
      
      // @@protoc_insertion_point(builder_scope:com.ralretia.store.PayResponse)
    }
    
    static {
      // Default instance with no bits set, filled by initFields.
      defaultInstance = new PayResponse(true);
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:com.ralretia.store.PayResponse)
  }
  
  /**
   * These four statics stay null until the descriptor assigner below runs in the static
   * initializer; every getDescriptor and accessor-table method reads them.
   */
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_com_ralretia_store_PayRequest_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_com_ralretia_store_PayRequest_fieldAccessorTable;
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_com_ralretia_store_PayResponse_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_com_ralretia_store_PayResponse_fieldAccessorTable;
  
  /**
   * Returns the file descriptor set by the assigner; the first call to this method runs the
   * class's static initializer.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized schema data, split into chunks and joined by the library; it must describe the
    // same fields, numbers and enums that the code above reads and writes.
    java.lang.String[] descriptorData = {
      "\n\tpay.proto\022\022com.ralretia.store\032\013sto" +
      "re.proto\"\334\001\n\nPayRequest\022\016\n\006ses_id\030\001 \001(\t\022" +
      "\017\n\007user_id\030\002 \001(\005\022\020\n\border_id\030\003 \002(\005\022.\n\006me" +
      "thod\030\004 \002(\0162\032.com.ralretia.store.Meth" +
      "od:\002CC\022\022\n\ncardnumber\030\005 \001(\t\022\020\n\010expmonth\030" +
      "\006 \001(\t\022\017\n\007expyear\030\007 \001(\t\022\013\n\003cvv\030\010 \001(\t\022\020\n\bc" +
      "ardname\030\t \001(\t\022\025\n\006dryrun\030\n \001(\010:\005false\"\257\003" +
      "\n\013PayResponse\022:\n\006result\030\001 \002(\0162*.com.ralr" +
      "etia.store.PayResponse.ResultCode\022\022\n" +
      "\nresult_str\030\002 \001(\t\022\016\n\006ses_id\030\003 \001(\t\022\017\n\007use",
      "r_id\030\004 \001(\005\022\r\n\005total\030\005 \001(\001\022.\n\010currency\030\006 " +
      "\001(\0162\034.com.ralretia.store.Currency\022\023\n" +
      "\013transaction\030\007 \001(\t\022\025\n\rauthorization\030\010 \001(" +
      "\t\022*\n\006status\030\t \001(\0162\032.com.ralretia.sto" +
      "re.Status\"\227\001\n\nResultCode\022\016\n\nPAYMENT_OK\020" +
      "\000\022\017\n\013BAD_SESSION\020\001\022\016\n\nBAD_METHOD\020\002\022\016\n\nCA" +
      "NNOT_PAY\020\003\022\n\n\006BAD_CC\020\004\022\022\n\016MISSING_FIELD" +
      "S\020\005\022\016\n\nBAD_FIELDS\020\006\022\t\n\005FLOOD\020\007\022\r\n\tNOT_YO" +
      "URS\020\010*\020\n\006Method\022\006\n\002CC\020\000B \n\025com.ralret" +
      "ia.store.pbB\005PBPayH\001"
    };
    // Callback run once the file descriptor is built: it stores the root, picks message
    // descriptors by position (PayRequest at 0, PayResponse at 1) and builds their accessor
    // tables.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public com.google.protobuf.ExtensionRegistry assignDescriptors(
            com.google.protobuf.Descriptors.FileDescriptor root) {
          descriptor = root;
          internal_static_com_ralretia_store_PayRequest_descriptor =
            getDescriptor().getMessageTypes().get(0);
          internal_static_com_ralretia_store_PayRequest_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_store_PayRequest_descriptor,
              new java.lang.String[] { "SesId", "UserId", "OrderId", "Method", "Cardnumber", "Expmonth", "Expyear", "Cvv", "Cardname", "Dryrun", },
              PayRequest.class,
              PayRequest.Builder.class);
          internal_static_com_ralretia_store_PayResponse_descriptor =
            getDescriptor().getMessageTypes().get(1);
          internal_static_com_ralretia_store_PayResponse_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_store_PayResponse_descriptor,
              new java.lang.String[] { "Result", "ResultStr", "SesId", "UserId", "Total", "Currency", "Transaction", "Authorization", "Status", },
              PayResponse.class,
              PayResponse.Builder.class);
          // Returning null means no extension registry is needed for this schema.
          return null;
        }
      };
    // PBStore's descriptor is passed as a dependency because PayResponse uses its Currency and
    // Status enums; evaluating PBStore.getDescriptor here initializes that class first.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          PBStore.getDescriptor(),
        }, assigner);
  }
  
  // @@protoc_insertion_point(outer_class_scope)
}
