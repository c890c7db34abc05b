/*
 * Defines the protocol buffer message types for placing an order: OrderRequest carries a session,
 * customer address, shipping choice and a list of SKU strings, and OrderResponse carries a result
 * code, money totals and a list of OrderLine messages. Shipping is an enum shared by both
 * messages. Each message is a read-only value filled from its nested Builder, which records set
 * fields in a presence bit mask and hands its values over in buildPartial. Parsing goes from
 * parseFrom through Builder.mergeFrom(CodedInputStream) to buildParsed, and writing goes through
 * writeTo, which first fills the memoized size. The static block at the end must build the file
 * descriptor before any getDescriptor or reflective access can work.
 */
package com.ralretia.store.pb;

/**
 * Outer holder type; the private constructor blocks instantiation, so it acts only as a namespace
 * for the nested types and the descriptor state they share.
 */
public final class PBOrder {
  private PBOrder() {}
  /**
   * Leaves the registry unchanged because the body is empty, so calling it costs nothing and needs
   * no ordering with other setup.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }
  /**
   * Shipping methods as wire enum numbers 0 through 37; OTHR (0) is the value getters return when
   * a message has no shipping set.
   */
  public enum Shipping
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * First argument is the position in the descriptor's value list and second is the number
     * written on the wire; the two are equal for every constant here, so index-based and
     * number-based lookups agree.
     */
    OTHR(0, 0),
    COL_FR(1, 1),
    COL_Z1(2, 2),
    COL_Z2(3, 3),
    COL_Z3(4, 4),
    COL_Z4(5, 5),
    COL_Z5(6, 6),
    COL_Z6(7, 7),
    DPD_DE(8, 8),
    DPD_Z1(9, 9),
    DPD_Z2(10, 10),
    DPD_Z3(11, 11),
    DPD_Z4(12, 12),
    DPD_Z7(13, 13),
    EUR_UPS(14, 14),
    FR_UPS(15, 15),
    POSTE_FR(16, 16),
    POSTE_Z1(17, 17),
    POSTE_Z2(18, 18),
    PRI_EUR(19, 19),
    DOW1_OWD_USPS_I_FIRST(20, 20),
    DOW1_OWD_USPS_I_PRIORITY(21, 21),
    DOW2_OWD_USPS_I_FIRST(22, 22),
    DOW2_OWD_USPS_I_PRIORITY(23, 23),
    DOW3_OWD_USPS_I_FIRST(24, 24),
    DOW3_OWD_USPS_I_PRIORITY(25, 25),
    DOW4_OWD_USPS_I_FIRST(26, 26),
    DOW4_OWD_USPS_I_PRIORITY(27, 27),
    DOW5_OWD_USPS_I_FIRST(28, 28),
    DOW5_OWD_USPS_I_PRIORITY(29, 29),
    OWD_1ST_LETTER(30, 30),
    OWD_4TH_PARCEL(31, 31),
    TANDATA_LTL_LTL_LTL(32, 32),
    UPS_2DA(33, 33),
    UPS_3DA(34, 34),
    UPS_GND(35, 35),
    UPS_NDA(36, 36),
    UPS_STDCAMX(37, 37),
    ;
    
    /**
     * Plain int copies of the wire numbers, usable as switch labels or for comparing raw numbers
     * read from the wire before they are turned into constants.
     */
    public static final int OTHR_VALUE = 0;
    public static final int COL_FR_VALUE = 1;
    public static final int COL_Z1_VALUE = 2;
    public static final int COL_Z2_VALUE = 3;
    public static final int COL_Z3_VALUE = 4;
    public static final int COL_Z4_VALUE = 5;
    public static final int COL_Z5_VALUE = 6;
    public static final int COL_Z6_VALUE = 7;
    public static final int DPD_DE_VALUE = 8;
    public static final int DPD_Z1_VALUE = 9;
    public static final int DPD_Z2_VALUE = 10;
    public static final int DPD_Z3_VALUE = 11;
    public static final int DPD_Z4_VALUE = 12;
    public static final int DPD_Z7_VALUE = 13;
    public static final int EUR_UPS_VALUE = 14;
    public static final int FR_UPS_VALUE = 15;
    public static final int POSTE_FR_VALUE = 16;
    public static final int POSTE_Z1_VALUE = 17;
    public static final int POSTE_Z2_VALUE = 18;
    public static final int PRI_EUR_VALUE = 19;
    public static final int DOW1_OWD_USPS_I_FIRST_VALUE = 20;
    public static final int DOW1_OWD_USPS_I_PRIORITY_VALUE = 21;
    public static final int DOW2_OWD_USPS_I_FIRST_VALUE = 22;
    public static final int DOW2_OWD_USPS_I_PRIORITY_VALUE = 23;
    public static final int DOW3_OWD_USPS_I_FIRST_VALUE = 24;
    public static final int DOW3_OWD_USPS_I_PRIORITY_VALUE = 25;
    public static final int DOW4_OWD_USPS_I_FIRST_VALUE = 26;
    public static final int DOW4_OWD_USPS_I_PRIORITY_VALUE = 27;
    public static final int DOW5_OWD_USPS_I_FIRST_VALUE = 28;
    public static final int DOW5_OWD_USPS_I_PRIORITY_VALUE = 29;
    public static final int OWD_1ST_LETTER_VALUE = 30;
    public static final int OWD_4TH_PARCEL_VALUE = 31;
    public static final int TANDATA_LTL_LTL_LTL_VALUE = 32;
    public static final int UPS_2DA_VALUE = 33;
    public static final int UPS_3DA_VALUE = 34;
    public static final int UPS_GND_VALUE = 35;
    public static final int UPS_NDA_VALUE = 36;
    public static final int UPS_STDCAMX_VALUE = 37;
    
    /**
     * Returns the wire number that writeTo and getSerializedSize pass to writeEnum and
     * computeEnumSize; UPS_STDCAMX gives 37, which fits in one varint byte, as does every number
     * in this enum.
     */
    public final int getNumber() { return value; }
    
    /**
     * Maps a wire number back to its constant and returns null, not an exception, for anything
     * outside 0..37; the parsers rely on that null to move unrecognised numbers into the
     * unknown-field set, so 38 would be kept as raw data and hasShipping would stay false.
     */
    public static Shipping valueOf(int value) {
      switch (value) {
        case 0: return OTHR;
        case 1: return COL_FR;
        case 2: return COL_Z1;
        case 3: return COL_Z2;
        case 4: return COL_Z3;
        case 5: return COL_Z4;
        case 6: return COL_Z5;
        case 7: return COL_Z6;
        case 8: return DPD_DE;
        case 9: return DPD_Z1;
        case 10: return DPD_Z2;
        case 11: return DPD_Z3;
        case 12: return DPD_Z4;
        case 13: return DPD_Z7;
        case 14: return EUR_UPS;
        case 15: return FR_UPS;
        case 16: return POSTE_FR;
        case 17: return POSTE_Z1;
        case 18: return POSTE_Z2;
        case 19: return PRI_EUR;
        case 20: return DOW1_OWD_USPS_I_FIRST;
        case 21: return DOW1_OWD_USPS_I_PRIORITY;
        case 22: return DOW2_OWD_USPS_I_FIRST;
        case 23: return DOW2_OWD_USPS_I_PRIORITY;
        case 24: return DOW3_OWD_USPS_I_FIRST;
        case 25: return DOW3_OWD_USPS_I_PRIORITY;
        case 26: return DOW4_OWD_USPS_I_FIRST;
        case 27: return DOW4_OWD_USPS_I_PRIORITY;
        case 28: return DOW5_OWD_USPS_I_FIRST;
        case 29: return DOW5_OWD_USPS_I_PRIORITY;
        case 30: return OWD_1ST_LETTER;
        case 31: return OWD_4TH_PARCEL;
        case 32: return TANDATA_LTL_LTL_LTL;
        case 33: return UPS_2DA;
        case 34: return UPS_3DA;
        case 35: return UPS_GND;
        case 36: return UPS_NDA;
        case 37: return UPS_STDCAMX;
        default: return null;
      }
    }
    
    /**
     * Exposes the number-to-constant lookup as an EnumLiteMap for library code that resolves enum
     * values without going through descriptors.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<Shipping>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * One shared lookup object; findValueByNumber just delegates to valueOf(int), so it also
     * yields null for unknown numbers.
     */
    private static com.google.protobuf.Internal.EnumLiteMap<Shipping>
        internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Shipping>() {
            public Shipping findValueByNumber(int number) {
              return Shipping.valueOf(number);
            }
          };
    
    /**
     * Looks up this constant's descriptor by its index, which relies on the declaration order
     * matching the descriptor's value order; the first call forces the outer file descriptor to
     * exist.
     */
    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Shipping is taken as the first top-level enum of the file descriptor, hence get(0); this
     * goes through PBOrder.getDescriptor, which returns null until PBOrder's static initializer
     * has finished.
     */
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      return com.ralretia.store.pb.PBOrder.getDescriptor().getEnumTypes().get(0);
    }
    
    /**
     * Constants in descriptor order, indexed by EnumValueDescriptor.getIndex in valueOf(desc); it
     * must hold all 38 constants in the same order as the declarations above, or reflective
     * lookups return the wrong constant.
     */
    private static final Shipping[] VALUES = {
      OTHR, COL_FR, COL_Z1, COL_Z2, COL_Z3, COL_Z4, COL_Z5, COL_Z6, DPD_DE, DPD_Z1, DPD_Z2, DPD_Z3, DPD_Z4, DPD_Z7, EUR_UPS, FR_UPS, POSTE_FR, POSTE_Z1, POSTE_Z2, PRI_EUR, DOW1_OWD_USPS_I_FIRST, DOW1_OWD_USPS_I_PRIORITY, DOW2_OWD_USPS_I_FIRST, DOW2_OWD_USPS_I_PRIORITY, DOW3_OWD_USPS_I_FIRST, DOW3_OWD_USPS_I_PRIORITY, DOW4_OWD_USPS_I_FIRST, DOW4_OWD_USPS_I_PRIORITY, DOW5_OWD_USPS_I_FIRST, DOW5_OWD_USPS_I_PRIORITY, OWD_1ST_LETTER, OWD_4TH_PARCEL, TANDATA_LTL_LTL_LTL, UPS_2DA, UPS_3DA, UPS_GND, UPS_NDA, UPS_STDCAMX, 
    };
    
    /**
     * Reflection-side conversion from a value descriptor. The identity check rejects descriptors
     * of any other enum type, which would otherwise index into VALUES and return an unrelated
     * constant or run past the end of the array.
     */
    public static Shipping valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new java.lang.IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      return VALUES[desc.getIndex()];
    }
    
    /**
     * Position in the descriptor's value list; read only by getValueDescriptor.
     */
    private final int index;
    /**
     * Wire number; read only by getNumber.
     */
    private final int value;
    private Shipping(int index, int value) {
      this.index = index;
      this.value = value;
    }
  }
  
  /**
   * Order request message. Values are copied in from a Builder in buildPartial and after that only
   * read, though string fields may switch between String and ByteString form on demand. region is
   * the only required field, so isInitialized fails and the parse methods throw when it is absent.
   */
  public static final class OrderRequest extends
      com.google.protobuf.GeneratedMessage
      implements com.ralretia.store.pb.PBOrder.OrderRequestOrBuilder {
    /**
     * Fields read from the wire that this type does not recognise, including enum numbers valueOf
     * rejected; writeTo appends them after the known fields, so they survive a parse and write
     * round trip.
     */
    private com.google.protobuf.UnknownFieldSet unknownFields = com.google.protobuf.UnknownFieldSet.getDefaultInstance();
    @java.lang.Override public com.google.protobuf.UnknownFieldSet getUnknownFields() { return unknownFields; }
    // Use OrderRequest.newBuilder() to construct.
    private OrderRequest(Builder builder) {
      // Takes the builder's unknown fields here; all other field values and the presence bits are
      // assigned afterwards by Builder.buildPartial, which can reach these private fields
      // directly.
      super(builder);
      unknownFields = builder.getUnknownFields();
    }
    /**
     * Leaves every field at its Java default (null, 0, false); used only for the default instance,
     * which the static block then fills with initFields.
     */
    private OrderRequest(boolean noInit) {}
    
    /**
     * Shared request with no field marked present; Builder.mergeFrom compares against it by
     * identity to skip a merge that would change nothing.
     */
    private static final OrderRequest defaultInstance;
    public static OrderRequest getDefaultInstance() {
      return defaultInstance;
    }
    
    public OrderRequest getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    /**
     * Returns the descriptor the outer static initializer stored; it is null if read while that
     * initializer is still running.
     */
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return com.ralretia.store.pb.PBOrder.internal_static_com_ralretia_store_OrderRequest_descriptor;
    }
    
    /**
     * Table the reflective API uses to match descriptor fields to this class's accessor methods,
     * using the camel-case names registered in the outer static block.
     */
    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.ralretia.store.pb.PBOrder.internal_static_com_ralretia_store_OrderRequest_fieldAccessorTable;
    }
    
    /**
     * Presence bits for the message: 0x1 for ses_id up through 0x10000 for ht, then 0x20000 for
     * dryrun; skus has no bit since a repeated field's presence is its size. Only
     * Builder.buildPartial writes it.
     */
    private int bitField0_;
    // optional string ses_id = 1;
    public static final int SES_ID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString; parsing stores raw bytes, and getSesId or
     * getSesIdBytes swaps the cached form so repeated calls in the same direction convert only
     * once.
     */
    private java.lang.Object sesId_;
    /**
     * True only if ses_id was set or parsed; getSesId returns the default value when it was not,
     * so this is the only way to tell an unset field from one explicitly set to that default.
     */
    public boolean hasSesId() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * When the cached value is a ByteString it is decoded as UTF-8; the decoded String replaces
     * the bytes only if they are valid UTF-8, so malformed input keeps its original bytes for
     * re-serialising and is decoded again on every call.
     */
    public String getSesId() {
      java.lang.Object ref = sesId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          sesId_ = s;
        }
        return s;
      }
    }
    /**
     * Encodes a cached String to UTF-8 once and keeps the ByteString, so getSerializedSize and the
     * following writeTo reuse the same bytes; afterwards a getSesId call has to decode again.
     */
    private com.google.protobuf.ByteString getSesIdBytes() {
      java.lang.Object ref = sesId_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        sesId_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional int32 user_id = 2;
    public static final int USER_ID_FIELD_NUMBER = 2;
    /**
     * Plain int32 written as a varint: a small positive id such as 5 costs one byte after the tag,
     * while any negative id is sign-extended to ten bytes.
     */
    private int userId_;
    /**
     * Bit 0x2; needed to tell an explicit 0 from an unset field, since getUserId returns 0 in both
     * cases.
     */
    public boolean hasUserId() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public int getUserId() {
      return userId_;
    }
    
    // required .com.ralretia.store.Region region = 3;
    public static final int REGION_FIELD_NUMBER = 3;
    /**
     * The only required field of the request; initFields gives it Region.US, but that default does
     * not set bit 0x4 and so does not count as present.
     */
    private com.ralretia.store.pb.PBStore.Region region_;
    /**
     * Read by isInitialized: a request with bit 0x4 clear is rejected by build() and makes every
     * parse method throw.
     */
    public boolean hasRegion() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public com.ralretia.store.pb.PBStore.Region getRegion() {
      return region_;
    }
    
    // optional .com.ralretia.store.Language language = 4 [default = EN];
    public static final int LANGUAGE_FIELD_NUMBER = 4;
    /**
     * Falls back to EN when unset; hasLanguage shows whether EN was actually sent or only implied.
     */
    private com.ralretia.store.pb.PBStore.Language language_;
    public boolean hasLanguage() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public com.ralretia.store.pb.PBStore.Language getLanguage() {
      return language_;
    }
    
    // optional .com.ralretia.store.Shipping shipping = 5 [default = OTHR];
    public static final int SHIPPING_FIELD_NUMBER = 5;
    /**
     * Shipping choice; numbers Shipping.valueOf does not recognise are diverted to unknownFields
     * by the parser and never stored here.
     */
    private com.ralretia.store.pb.PBOrder.Shipping shipping_;
    public boolean hasShipping() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    public com.ralretia.store.pb.PBOrder.Shipping getShipping() {
      return shipping_;
    }
    
    // optional string firstname = 6;
    public static final int FIRSTNAME_FIELD_NUMBER = 6;
    /**
     * Same String-or-ByteString storage as sesId_, with presence bit 0x20; written as field 6 with
     * tag byte 50 (6 shifted left by 3, plus wire type 2).
     */
    private java.lang.Object firstname_;
    public boolean hasFirstname() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * Decodes lazily like getSesId; for a parsed name the first call pays the UTF-8 decode, and
     * later calls return the cached String when the bytes were valid.
     */
    public String getFirstname() {
      java.lang.Object ref = firstname_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          firstname_ = s;
        }
        return s;
      }
    }
    /**
     * Called only from writeTo and getSerializedSize; after the first call the field holds bytes,
     * so a later getFirstname decodes once more.
     */
    private com.google.protobuf.ByteString getFirstnameBytes() {
      java.lang.Object ref = firstname_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        firstname_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional string lastname = 7;
    public static final int LASTNAME_FIELD_NUMBER = 7;
    /**
     * Presence bit 0x40; field 7 gives tag byte 58, which is 7 << 3 | 2.
     */
    private java.lang.Object lastname_;
    public boolean hasLastname() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * A String set through the builder is returned as is; bytes from the wire are decoded here on
     * first access.
     */
    public String getLastname() {
      java.lang.Object ref = lastname_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          lastname_ = s;
        }
        return s;
      }
    }
    /**
     * Returns bytes that may be shared with the cached field; writeTo writes them with a length
     * prefix, e.g. a 6-byte name becomes 1 tag + 1 length + 6 = 8 bytes.
     */
    private com.google.protobuf.ByteString getLastnameBytes() {
      java.lang.Object ref = lastname_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        lastname_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional string company = 8;
    public static final int COMPANY_FIELD_NUMBER = 8;
    /**
     * Presence bit 0x80; field 8, tag byte 66.
     */
    private java.lang.Object company_;
    public boolean hasCompany() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * Returns the decoded text even for malformed bytes, but caches it only when isValidUtf8
     * accepts the bytes.
     */
    public String getCompany() {
      java.lang.Object ref = company_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          company_ = s;
        }
        return s;
      }
    }
    /**
     * Converts at most once per direction change; used for both the size pass and the write pass.
     */
    private com.google.protobuf.ByteString getCompanyBytes() {
      java.lang.Object ref = company_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        company_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional string address1 = 9;
    public static final int ADDRESS1_FIELD_NUMBER = 9;
    /**
     * Presence bit 0x100; field 9, tag byte 74.
     */
    private java.lang.Object address1_;
    public boolean hasAddress1() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    /**
     * Same lazy UTF-8 conversion as the other string getters; the returned String is never null
     * because initFields and every setter store a non-null value.
     */
    public String getAddress1() {
      java.lang.Object ref = address1_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          address1_ = s;
        }
        return s;
      }
    }
    /**
     * Keeps the encoded form in address1_ so writeTo does not encode the String a second time
     * after getSerializedSize.
     */
    private com.google.protobuf.ByteString getAddress1Bytes() {
      java.lang.Object ref = address1_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        address1_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional string address2 = 10;
    public static final int ADDRESS2_FIELD_NUMBER = 10;
    /**
     * Presence bit 0x200; field 10, tag byte 82.
     */
    private java.lang.Object address2_;
    public boolean hasAddress2() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    /**
     * Decoded on demand; the cached form swaps to String only when the stored bytes are valid
     * UTF-8.
     */
    public String getAddress2() {
      java.lang.Object ref = address2_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          address2_ = s;
        }
        return s;
      }
    }
    /**
     * Caches the UTF-8 encoding; an empty value still costs two bytes when present, one tag and
     * one zero length.
     */
    private com.google.protobuf.ByteString getAddress2Bytes() {
      java.lang.Object ref = address2_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        address2_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional string city = 11;
    public static final int CITY_FIELD_NUMBER = 11;
    /**
     * Presence bit 0x400; field 11, tag byte 90.
     */
    private java.lang.Object city_;
    public boolean hasCity() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    /**
     * Lazy decode as for the other string fields; callers should check hasCity to tell unset from
     * the default.
     */
    public String getCity() {
      java.lang.Object ref = city_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          city_ = s;
        }
        return s;
      }
    }
    /**
     * Feeds computeBytesSize and writeBytes with the same cached ByteString.
     */
    private com.google.protobuf.ByteString getCityBytes() {
      java.lang.Object ref = city_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        city_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional string state = 12;
    public static final int STATE_FIELD_NUMBER = 12;
    /**
     * Presence bit 0x800; field 12, tag byte 98.
     */
    private java.lang.Object state_;
    public boolean hasState() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    /**
     * Returns the decoded text; the field keeps bytes instead when they fail the UTF-8 check.
     */
    public String getState() {
      java.lang.Object ref = state_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          state_ = s;
        }
        return s;
      }
    }
    /**
     * Encodes once and stores the bytes back, shared by the size and write passes.
     */
    private com.google.protobuf.ByteString getStateBytes() {
      java.lang.Object ref = state_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        state_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional string zipcode = 13;
    public static final int ZIPCODE_FIELD_NUMBER = 13;
    /**
     * Presence bit 0x1000; field 13, tag byte 106.
     */
    private java.lang.Object zipcode_;
    public boolean hasZipcode() {
      return ((bitField0_ & 0x00001000) == 0x00001000);
    }
    /**
     * Same on-demand conversion; the result for unset fields is the initFields default.
     */
    public String getZipcode() {
      java.lang.Object ref = zipcode_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          zipcode_ = s;
        }
        return s;
      }
    }
    /**
     * Encoded bytes reused by writeTo after getSerializedSize has computed them.
     */
    private com.google.protobuf.ByteString getZipcodeBytes() {
      java.lang.Object ref = zipcode_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        zipcode_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional string country = 14;
    public static final int COUNTRY_FIELD_NUMBER = 14;
    /**
     * Presence bit 0x2000; field 14, tag byte 114.
     */
    private java.lang.Object country_;
    public boolean hasCountry() {
      return ((bitField0_ & 0x00002000) == 0x00002000);
    }
    /**
     * Decodes bytes read from the wire only when first asked for.
     */
    public String getCountry() {
      java.lang.Object ref = country_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          country_ = s;
        }
        return s;
      }
    }
    /**
     * Caches the UTF-8 form in country_ for the size and write passes.
     */
    private com.google.protobuf.ByteString getCountryBytes() {
      java.lang.Object ref = country_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        country_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional string phone = 15;
    public static final int PHONE_FIELD_NUMBER = 15;
    /**
     * Presence bit 0x4000; field 15, tag byte 122, the last field whose tag fits in one varint
     * byte.
     */
    private java.lang.Object phone_;
    public boolean hasPhone() {
      return ((bitField0_ & 0x00004000) == 0x00004000);
    }
    /**
     * Lazy conversion as elsewhere; the text is stored exactly as given, with no format check.
     */
    public String getPhone() {
      java.lang.Object ref = phone_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          phone_ = s;
        }
        return s;
      }
    }
    /**
     * Encodes once and reuses; size is 1 tag + length varint + bytes.
     */
    private com.google.protobuf.ByteString getPhoneBytes() {
      java.lang.Object ref = phone_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        phone_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional string email = 16;
    public static final int EMAIL_FIELD_NUMBER = 16;
    /**
     * Presence bit 0x8000; field 16 needs a two-byte tag (130), so a present email costs one byte
     * more than the fields before it.
     */
    private java.lang.Object email_;
    public boolean hasEmail() {
      return ((bitField0_ & 0x00008000) == 0x00008000);
    }
    /**
     * Decoded on demand like the other strings; nothing here checks the address format.
     */
    public String getEmail() {
      java.lang.Object ref = email_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          email_ = s;
        }
        return s;
      }
    }
    /**
     * Caches the encoded bytes; computeBytesSize adds the two tag bytes for field 16.
     */
    private com.google.protobuf.ByteString getEmailBytes() {
      java.lang.Object ref = email_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        email_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional bool ht = 17 [default = false];
    public static final int HT_FIELD_NUMBER = 17;
    /**
     * Presence bit 0x10000; field 17, tag 136 in two bytes plus one byte of value, 3 bytes when
     * present.
     */
    private boolean ht_;
    public boolean hasHt() {
      return ((bitField0_ & 0x00010000) == 0x00010000);
    }
    public boolean getHt() {
      return ht_;
    }
    
    // repeated string skus = 18;
    public static final int SKUS_FIELD_NUMBER = 18;
    /**
     * Repeated strings in a LazyStringList, which keeps elements as bytes until read; after
     * buildPartial it is an unmodifiable wrapper or the shared EMPTY list, so getSkusList hands it
     * out without copying.
     */
    private com.google.protobuf.LazyStringList skus_;
    public java.util.List<String>
        getSkusList() {
      return skus_;
    }
    /**
     * Zero for the default instance and for any request that carried no field-18 entries.
     */
    public int getSkusCount() {
      return skus_.size();
    }
    /**
     * Throws IndexOutOfBoundsException outside 0..count-1; a parsed element is decoded from bytes
     * by the lazy list on first access.
     */
    public String getSkus(int index) {
      return skus_.get(index);
    }
    
    // optional bool dryrun = 19 [default = false];
    public static final int DRYRUN_FIELD_NUMBER = 19;
    /**
     * Message presence bit 0x20000; the Builder uses 0x40000 for dryrun because its 0x20000 marks
     * the skus list as mutable, and buildPartial translates between the two.
     */
    private boolean dryrun_;
    public boolean hasDryrun() {
      return ((bitField0_ & 0x00020000) == 0x00020000);
    }
    public boolean getDryrun() {
      return dryrun_;
    }
    
    /**
     * Default values the getters return for unset fields; called only from the static block on the
     * default instance, whose bitField0_ stays 0 so every has-method is false.
     */
    private void initFields() {
      sesId_ = "";
      userId_ = 0;
      region_ = com.ralretia.store.pb.PBStore.Region.US;
      language_ = com.ralretia.store.pb.PBStore.Language.EN;
      shipping_ = com.ralretia.store.pb.PBOrder.Shipping.OTHR;
      firstname_ = "";
      lastname_ = "";
      company_ = "";
      address1_ = "";
      address2_ = "";
      city_ = "";
      state_ = "";
      zipcode_ = "";
      country_ = "";
      phone_ = "";
      email_ = "";
      ht_ = false;
      skus_ = com.google.protobuf.LazyStringArrayList.EMPTY;
      dryrun_ = false;
    }
    /**
     * -1 means not yet computed, 0 means a required field is missing, 1 means complete; caching
     * holds because field values are not reassigned after buildPartial.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      // region is the only required field, so its absence is the only way this returns false.
      if (!hasRegion()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    /**
     * Writes present fields in field-number order, then each SKU in list order, with dryrun after
     * the SKUs and unknown fields last.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fills the memoized size and, through the getXBytes calls, converts every present string
      // field to bytes, so the writes below reuse those cached ByteStrings.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(1, getSesIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, userId_);
      }
      // Writes the enum's number; region is written only when its bit is set, so a partial message
      // from buildPartial is written without it.
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeEnum(3, region_.getNumber());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeEnum(4, language_.getNumber());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeEnum(5, shipping_.getNumber());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBytes(6, getFirstnameBytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeBytes(7, getLastnameBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeBytes(8, getCompanyBytes());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeBytes(9, getAddress1Bytes());
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeBytes(10, getAddress2Bytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.writeBytes(11, getCityBytes());
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.writeBytes(12, getStateBytes());
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        output.writeBytes(13, getZipcodeBytes());
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        output.writeBytes(14, getCountryBytes());
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        output.writeBytes(15, getPhoneBytes());
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        output.writeBytes(16, getEmailBytes());
      }
      if (((bitField0_ & 0x00010000) == 0x00010000)) {
        output.writeBool(17, ht_);
      }
      // Each element becomes its own field-18 record with tag 146; an empty list writes nothing.
      // getByteString avoids decoding elements still held as bytes.
      for (int i = 0; i < skus_.size(); i++) {
        output.writeBytes(18, skus_.getByteString(i));
      }
      if (((bitField0_ & 0x00020000) == 0x00020000)) {
        output.writeBool(19, dryrun_);
      }
      // Unrecognised data is re-emitted after all known fields, whatever its position in the
      // original input.
      getUnknownFields().writeTo(output);
    }
    
    /**
     * -1 means the size has not been computed yet.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Sums tag, length and payload for each present field. Example: a 2-byte ses_id costs 1 tag +
     * 1 length + 2 = 4 bytes, and a region whose number is below 128 costs 2, so a request with
     * just those is 6 bytes plus unknown fields.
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
          .computeEnumSize(3, region_.getNumber());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(4, language_.getNumber());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(5, shipping_.getNumber());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(6, getFirstnameBytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(7, getLastnameBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(8, getCompanyBytes());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(9, getAddress1Bytes());
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(10, getAddress2Bytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(11, getCityBytes());
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(12, getStateBytes());
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(13, getZipcodeBytes());
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(14, getCountryBytes());
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(15, getPhoneBytes());
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(16, getEmailBytes());
      }
      if (((bitField0_ & 0x00010000) == 0x00010000)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(17, ht_);
      }
      {
        // Payload sizes of all SKUs, each including its length prefix but not its tag.
        int dataSize = 0;
        for (int i = 0; i < skus_.size(); i++) {
          dataSize += com.google.protobuf.CodedOutputStream
            .computeBytesSizeNoTag(skus_.getByteString(i));
        }
        size += dataSize;
        // Adds tag bytes separately: field 18 encodes to tag 146, which takes two varint bytes, so
        // three 5-byte SKUs cost 3 × (1 + 5) + 2 × 3 = 24 bytes.
        size += 2 * getSkusList().size();
      }
      if (((bitField0_ & 0x00020000) == 0x00020000)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(19, dryrun_);
      }
      // Unknown fields count toward the size because writeTo writes them too.
      size += getUnknownFields().getSerializedSize();
      // Cached so the getSerializedSize call inside writeTo, and callers computing length
      // prefixes, do not repeat the sum.
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    /**
     * Java serialization goes through the superclass's replacement object rather than writing
     * these private fields directly.
     */
    @java.lang.Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * Every parse overload takes the same path: a fresh Builder merges the input, then buildParsed
     * throws InvalidProtocolBufferException if region is missing. Malformed bytes fail earlier,
     * inside mergeFrom.
     */
    public static com.ralretia.store.pb.PBOrder.OrderRequest parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    /**
     * Same path, with the registry passed on to the parseUnknownField calls in Builder.mergeFrom.
     */
    public static com.ralretia.store.pb.PBOrder.OrderRequest parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static com.ralretia.store.pb.PBOrder.OrderRequest parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static com.ralretia.store.pb.PBOrder.OrderRequest parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    /**
     * Reads the stream to its end, so only one message can come from the stream;
     * parseDelimitedFrom handles several messages in sequence.
     */
    public static com.ralretia.store.pb.PBOrder.OrderRequest parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static com.ralretia.store.pb.PBOrder.OrderRequest parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    /**
     * Reads a varint length and then that many bytes; returns null when mergeDelimitedFrom reports
     * the stream was already at its end, which is how callers looping over a stream know to stop.
     */
    public static com.ralretia.store.pb.PBOrder.OrderRequest parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static com.ralretia.store.pb.PBOrder.OrderRequest parseDelimitedFrom(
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
    /**
     * Reads until tag 0 or an end-group tag and leaves the stream positioned after the consumed
     * data.
     */
    public static com.ralretia.store.pb.PBOrder.OrderRequest parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static com.ralretia.store.pb.PBOrder.OrderRequest parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * Starts from the initFields defaults with no presence bits set.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies only the fields present in prototype; passing the default instance returns an empty
     * builder because of mergeFrom's identity shortcut.
     */
    public static Builder newBuilder(com.ralretia.store.pb.PBOrder.OrderRequest prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Copy of this message as an editable builder; edits to it do not affect this message.
     */
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Builder attached to a parent, so that edits are reported upward through onChanged when this
     * message is being edited inside another builder.
     */
    @java.lang.Override
    protected Builder newBuilderForType(
        com.google.protobuf.GeneratedMessage.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Mutable counterpart of OrderRequest. Setters mark a bit in the builder's own bitField0_ and
     * call onChanged; buildPartial copies values into a new message and freezes the skus list,
     * while build and buildParsed add the region check on top.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder>
       implements com.ralretia.store.pb.PBOrder.OrderRequestOrBuilder {
      public static final com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return com.ralretia.store.pb.PBOrder.internal_static_com_ralretia_store_OrderRequest_descriptor;
      }
      
      protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.ralretia.store.pb.PBOrder.internal_static_com_ralretia_store_OrderRequest_fieldAccessorTable;
      }
      
      // Construct using com.ralretia.store.pb.PBOrder.OrderRequest.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }
      
      private Builder(BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * Body is empty for this type because no field holds a nested message, so there is no field
       * builder to create.
       */
      private void maybeForceBuilderInitialization() {
        if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
        }
      }
      /**
       * Private factory used by newBuilder and clone.
       */
      private static Builder create() {
        return new Builder();
      }
      
      /**
       * Resets every field to its initFields value and clears its bit; skus goes back to the
       * shared EMPTY list with bit 0x20000 cleared so the next add copies, and dryrun's builder
       * bit 0x40000 is cleared last.
       */
      public Builder clear() {
        super.clear();
        sesId_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        userId_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        region_ = com.ralretia.store.pb.PBStore.Region.US;
        bitField0_ = (bitField0_ & ~0x00000004);
        language_ = com.ralretia.store.pb.PBStore.Language.EN;
        bitField0_ = (bitField0_ & ~0x00000008);
        shipping_ = com.ralretia.store.pb.PBOrder.Shipping.OTHR;
        bitField0_ = (bitField0_ & ~0x00000010);
        firstname_ = "";
        bitField0_ = (bitField0_ & ~0x00000020);
        lastname_ = "";
        bitField0_ = (bitField0_ & ~0x00000040);
        company_ = "";
        bitField0_ = (bitField0_ & ~0x00000080);
        address1_ = "";
        bitField0_ = (bitField0_ & ~0x00000100);
        address2_ = "";
        bitField0_ = (bitField0_ & ~0x00000200);
        city_ = "";
        bitField0_ = (bitField0_ & ~0x00000400);
        state_ = "";
        bitField0_ = (bitField0_ & ~0x00000800);
        zipcode_ = "";
        bitField0_ = (bitField0_ & ~0x00001000);
        country_ = "";
        bitField0_ = (bitField0_ & ~0x00002000);
        phone_ = "";
        bitField0_ = (bitField0_ & ~0x00004000);
        email_ = "";
        bitField0_ = (bitField0_ & ~0x00008000);
        ht_ = false;
        bitField0_ = (bitField0_ & ~0x00010000);
        skus_ = com.google.protobuf.LazyStringArrayList.EMPTY;
        bitField0_ = (bitField0_ & ~0x00020000);
        dryrun_ = false;
        bitField0_ = (bitField0_ & ~0x00040000);
        return this;
      }
      
      /**
       * Copies through buildPartial, so it skips the region check; as a side effect this builder's
       * skus list is frozen and shared with the clone until either side edits it.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.ralretia.store.pb.PBOrder.OrderRequest.getDescriptor();
      }
      
      public com.ralretia.store.pb.PBOrder.OrderRequest getDefaultInstanceForType() {
        return com.ralretia.store.pb.PBOrder.OrderRequest.getDefaultInstance();
      }
      
      /**
       * Throws the unchecked UninitializedMessageException when region is unset; buildPartial
       * returns the incomplete message instead.
       */
      public com.ralretia.store.pb.PBOrder.OrderRequest build() {
        com.ralretia.store.pb.PBOrder.OrderRequest result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      /**
       * Same check for the parse paths, converted to the checked InvalidProtocolBufferException
       * those methods declare.
       */
      private com.ralretia.store.pb.PBOrder.OrderRequest buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        com.ralretia.store.pb.PBOrder.OrderRequest result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
        }
        return result;
      }
      
      /**
       * Copies every field into a new message and translates presence bits into the message
       * layout; no required-field check happens here.
       */
      public com.ralretia.store.pb.PBOrder.OrderRequest buildPartial() {
        com.ralretia.store.pb.PBOrder.OrderRequest result = new com.ralretia.store.pb.PBOrder.OrderRequest(this);
        // from_ is a snapshot of the builder bits and to_ collects the message bits; the two
        // layouts agree for fields 1 through 17.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        // Values are copied whether or not present, so unset fields carry their defaults and only
        // the bit decides what hasSesId reports.
        result.sesId_ = sesId_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.userId_ = userId_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.region_ = region_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.language_ = language_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.shipping_ = shipping_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.firstname_ = firstname_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.lastname_ = lastname_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.company_ = company_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.address1_ = address1_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000200;
        }
        result.address2_ = address2_;
        if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
          to_bitField0_ |= 0x00000400;
        }
        result.city_ = city_;
        if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
          to_bitField0_ |= 0x00000800;
        }
        result.state_ = state_;
        if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
          to_bitField0_ |= 0x00001000;
        }
        result.zipcode_ = zipcode_;
        if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
          to_bitField0_ |= 0x00002000;
        }
        result.country_ = country_;
        if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
          to_bitField0_ |= 0x00004000;
        }
        result.phone_ = phone_;
        if (((from_bitField0_ & 0x00008000) == 0x00008000)) {
          to_bitField0_ |= 0x00008000;
        }
        result.email_ = email_;
        if (((from_bitField0_ & 0x00010000) == 0x00010000)) {
          to_bitField0_ |= 0x00010000;
        }
        result.ht_ = ht_;
        // Uses the live bitField0_ rather than the snapshot because it clears the mutability bit:
        // the list is wrapped as unmodifiable and given to the message, so any later builder edit
        // goes through ensureSkusIsMutable and copies first instead of changing the built message.
        if (((bitField0_ & 0x00020000) == 0x00020000)) {
          skus_ = new com.google.protobuf.UnmodifiableLazyStringList(
              skus_);
          bitField0_ = (bitField0_ & ~0x00020000);
        }
        result.skus_ = skus_;
        // Builder bit 0x40000 for dryrun becomes message bit 0x20000, the bit the message's
        // hasDryrun reads.
        if (((from_bitField0_ & 0x00040000) == 0x00040000)) {
          to_bitField0_ |= 0x00020000;
        }
        result.dryrun_ = dryrun_;
        result.bitField0_ = to_bitField0_;
        // Marks the builder as clean so a later edit notifies a parent builder again.
        onBuilt();
        return result;
      }
      
      /**
       * Takes the typed path for an OrderRequest; any other message is merged reflectively by the
       * superclass, field by field through descriptors.
       */
      public Builder mergeFrom(com.google.protobuf.Message other) {
        if (other instanceof com.ralretia.store.pb.PBOrder.OrderRequest) {
          return mergeFrom((com.ralretia.store.pb.PBOrder.OrderRequest)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Fields present in other overwrite this builder's values, absent ones leave them untouched,
       * and SKUs are appended rather than replaced.
       */
      public Builder mergeFrom(com.ralretia.store.pb.PBOrder.OrderRequest other) {
        // Identity check against the default instance, which has nothing present, skips all
        // per-field work.
        if (other == com.ralretia.store.pb.PBOrder.OrderRequest.getDefaultInstance()) return this;
        if (other.hasSesId()) {
          // Goes through getSesId, so a ByteString held by other is decoded to a String before
          // being stored here.
          setSesId(other.getSesId());
        }
        if (other.hasUserId()) {
          setUserId(other.getUserId());
        }
        if (other.hasRegion()) {
          // Copying region sets this builder's bit 0x4, which is enough to make a later build()
          // succeed.
          setRegion(other.getRegion());
        }
        if (other.hasLanguage()) {
          setLanguage(other.getLanguage());
        }
        if (other.hasShipping()) {
          setShipping(other.getShipping());
        }
        if (other.hasFirstname()) {
          setFirstname(other.getFirstname());
        }
        if (other.hasLastname()) {
          setLastname(other.getLastname());
        }
        if (other.hasCompany()) {
          setCompany(other.getCompany());
        }
        if (other.hasAddress1()) {
          setAddress1(other.getAddress1());
        }
        if (other.hasAddress2()) {
          setAddress2(other.getAddress2());
        }
        if (other.hasCity()) {
          setCity(other.getCity());
        }
        if (other.hasState()) {
          setState(other.getState());
        }
        if (other.hasZipcode()) {
          setZipcode(other.getZipcode());
        }
        if (other.hasCountry()) {
          setCountry(other.getCountry());
        }
        if (other.hasPhone()) {
          setPhone(other.getPhone());
        }
        if (other.hasEmail()) {
          setEmail(other.getEmail());
        }
        if (other.hasHt()) {
          setHt(other.getHt());
        }
        // If this builder has no SKUs it shares other's list without copying and clears its own
        // mutability bit, so a later add copies first; otherwise it makes its list private and
        // appends, e.g. [a] merged with [b, c] gives [a, b, c].
        if (!other.skus_.isEmpty()) {
          if (skus_.isEmpty()) {
            skus_ = other.skus_;
            bitField0_ = (bitField0_ & ~0x00020000);
          } else {
            ensureSkusIsMutable();
            skus_.addAll(other.skus_);
          }
          onChanged();
        }
        if (other.hasDryrun()) {
          setDryrun(other.getDryrun());
        }
        // Unknown fields are merged last, after all known fields.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Uncached version of the message's check, since builder fields can still change between
       * calls.
       */
      public final boolean isInitialized() {
        if (!hasRegion()) {
          
          return false;
        }
        return true;
      }
      
      /**
       * Reads tags until 0 or an end-group tag. Each known tag sets its presence bit and value; a
       * repeated occurrence of a singular field overwrites the earlier one, and unknown tags go
       * into unknownFields.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Starts from the builder's existing unknown fields so a merge adds to them instead of
        // discarding them.
        com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 at end of input, the normal way out of the loop.
            case 0:
              this.setUnknownFields(unknownFields.build());
              onChanged();
              return this;
            default: {
              // parseUnknownField stores the field and returns true, or returns false at an
              // end-group tag, which ends this message.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                onChanged();
                return this;
              }
              break;
            }
            // Tag 10 is field 1 << 3 | wire type 2 (length-delimited); the value is kept as raw
            // bytes and decoded only when getSesId is called.
            case 10: {
              bitField0_ |= 0x00000001;
              sesId_ = input.readBytes();
              break;
            }
            // Tag 16 is field 2 as a varint.
            case 16: {
              bitField0_ |= 0x00000002;
              userId_ = input.readInt32();
              break;
            }
            // Tag 24 is field 3 as a varint. A number Region.valueOf rejects is stored under field
            // 3 in unknownFields, so hasRegion stays false and buildParsed fails for that request.
            case 24: {
              int rawValue = input.readEnum();
              com.ralretia.store.pb.PBStore.Region value = com.ralretia.store.pb.PBStore.Region.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(3, rawValue);
              } else {
                bitField0_ |= 0x00000004;
                region_ = value;
              }
              break;
            }
            // Tag 32 is language, field 4; unknown numbers are kept rather than dropped, and
            // language_ keeps its earlier value.
            case 32: {
              int rawValue = input.readEnum();
              com.ralretia.store.pb.PBStore.Language value = com.ralretia.store.pb.PBStore.Language.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(4, rawValue);
              } else {
                bitField0_ |= 0x00000008;
                language_ = value;
              }
              break;
            }
            // Tag 40 is shipping, field 5; a number such as 38 is not in Shipping, so it is kept
            // as an unknown varint and shipping_ is left unchanged.
            case 40: {
              int rawValue = input.readEnum();
              com.ralretia.store.pb.PBOrder.Shipping value = com.ralretia.store.pb.PBOrder.Shipping.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(5, rawValue);
              } else {
                bitField0_ |= 0x00000010;
                shipping_ = value;
              }
              break;
            }
            // Tags 50 through 122 go up in steps of 8 and cover the string fields 6 to 15, each
            // read as length-delimited bytes.
            case 50: {
              bitField0_ |= 0x00000020;
              firstname_ = input.readBytes();
              break;
            }
            case 58: {
              bitField0_ |= 0x00000040;
              lastname_ = input.readBytes();
              break;
            }
            case 66: {
              bitField0_ |= 0x00000080;
              company_ = input.readBytes();
              break;
            }
            case 74: {
              bitField0_ |= 0x00000100;
              address1_ = input.readBytes();
              break;
            }
            case 82: {
              bitField0_ |= 0x00000200;
              address2_ = input.readBytes();
              break;
            }
            case 90: {
              bitField0_ |= 0x00000400;
              city_ = input.readBytes();
              break;
            }
            case 98: {
              bitField0_ |= 0x00000800;
              state_ = input.readBytes();
              break;
            }
            case 106: {
              bitField0_ |= 0x00001000;
              zipcode_ = input.readBytes();
              break;
            }
            case 114: {
              bitField0_ |= 0x00002000;
              country_ = input.readBytes();
              break;
            }
            case 122: {
              bitField0_ |= 0x00004000;
              phone_ = input.readBytes();
              break;
            }
            // From field 16 onward tags exceed 127 and take two varint bytes; readTag returns the
            // decoded value 130.
            case 130: {
              bitField0_ |= 0x00008000;
              email_ = input.readBytes();
              break;
            }
            // Tag 136 is field 17 << 3 | 0, a varint read as a bool.
            case 136: {
              bitField0_ |= 0x00010000;
              ht_ = input.readBool();
              break;
            }
            // Tag 146: each occurrence appends one SKU, copying the list first if it is still
            // EMPTY or shared; no presence bit changes, since repeated fields have none.
            case 146: {
              ensureSkusIsMutable();
              skus_.add(input.readBytes());
              break;
            }
            // Tag 152 is dryrun, recorded with builder bit 0x40000.
            case 152: {
              bitField0_ |= 0x00040000;
              dryrun_ = input.readBool();
              break;
            }
          }
        }
      }
      
      /**
       * Builder presence bits: same layout as the message up to 0x10000, then 0x20000 means skus_
       * is a private mutable list and 0x40000 marks dryrun.
       */
      private int bitField0_;
      
      // optional string ses_id = 1;
      private java.lang.Object sesId_ = "";
      public boolean hasSesId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * Unlike the message getter, this replaces a ByteString with its decoded String without
       * checking validity, so after the call the builder holds the decoded text rather than the
       * original bytes.
       */
      public String getSesId() {
        java.lang.Object ref = sesId_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          sesId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Rejects null with NullPointerException before touching the bit; clearSesId is the way to
       * unset the field.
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
       * Clears bit 0x1 and restores the default instance's value, so hasSesId becomes false.
       */
      public Builder clearSesId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        sesId_ = getDefaultInstance().getSesId();
        onChanged();
        return this;
      }
      /**
       * Package-private raw-bytes setter with no null check and no UTF-8 validation; the bytes are
       * decoded only when getSesId is called.
       */
      void setSesId(com.google.protobuf.ByteString value) {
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
       * Any int, including 0, sets the presence bit, so setUserId(0) makes hasUserId true.
       */
      public Builder setUserId(int value) {
        bitField0_ |= 0x00000002;
        userId_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x2 and resets to 0.
       */
      public Builder clearUserId() {
        bitField0_ = (bitField0_ & ~0x00000002);
        userId_ = 0;
        onChanged();
        return this;
      }
      
      // required .com.ralretia.store.Region region = 3;
      private com.ralretia.store.pb.PBStore.Region region_ = com.ralretia.store.pb.PBStore.Region.US;
      public boolean hasRegion() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public com.ralretia.store.pb.PBStore.Region getRegion() {
        return region_;
      }
      /**
       * Setting region is what lets build() succeed; a null is rejected before the bit changes, so
       * a failed call leaves the builder as it was.
       */
      public Builder setRegion(com.ralretia.store.pb.PBStore.Region value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000004;
        region_ = value;
        onChanged();
        return this;
      }
      /**
       * After this build() throws until setRegion is called again, even though getRegion still
       * returns US.
       */
      public Builder clearRegion() {
        bitField0_ = (bitField0_ & ~0x00000004);
        region_ = com.ralretia.store.pb.PBStore.Region.US;
        onChanged();
        return this;
      }
      
      // optional .com.ralretia.store.Language language = 4 [default = EN];
      private com.ralretia.store.pb.PBStore.Language language_ = com.ralretia.store.pb.PBStore.Language.EN;
      public boolean hasLanguage() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      public com.ralretia.store.pb.PBStore.Language getLanguage() {
        return language_;
      }
      /**
       * Stores the constant and marks it present; writeTo then sends its number even when it is
       * EN.
       */
      public Builder setLanguage(com.ralretia.store.pb.PBStore.Language value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000008;
        language_ = value;
        onChanged();
        return this;
      }
      /**
       * Returns to EN with the bit cleared, so the field is no longer written.
       */
      public Builder clearLanguage() {
        bitField0_ = (bitField0_ & ~0x00000008);
        language_ = com.ralretia.store.pb.PBStore.Language.EN;
        onChanged();
        return this;
      }
      
      // optional .com.ralretia.store.Shipping shipping = 5 [default = OTHR];
      private com.ralretia.store.pb.PBOrder.Shipping shipping_ = com.ralretia.store.pb.PBOrder.Shipping.OTHR;
      public boolean hasShipping() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      public com.ralretia.store.pb.PBOrder.Shipping getShipping() {
        return shipping_;
      }
      /**
       * Marks shipping present; setting OTHR explicitly still writes field 5, whereas
       * clearShipping omits it.
       */
      public Builder setShipping(com.ralretia.store.pb.PBOrder.Shipping value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000010;
        shipping_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x10 and restores OTHR.
       */
      public Builder clearShipping() {
        bitField0_ = (bitField0_ & ~0x00000010);
        shipping_ = com.ralretia.store.pb.PBOrder.Shipping.OTHR;
        onChanged();
        return this;
      }
      
      // optional string firstname = 6;
      private java.lang.Object firstname_ = "";
      public boolean hasFirstname() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      /**
       * Decodes a ByteString held from parsing and keeps the String in its place.
       */
      public String getFirstname() {
        java.lang.Object ref = firstname_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          firstname_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Rejects null; any other String, including an empty one, sets bit 0x20.
       */
      public Builder setFirstname(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000020;
        firstname_ = value;
        onChanged();
        return this;
      }
      /**
       * Restores the default instance's value and clears bit 0x20.
       */
      public Builder clearFirstname() {
        bitField0_ = (bitField0_ & ~0x00000020);
        firstname_ = getDefaultInstance().getFirstname();
        onChanged();
        return this;
      }
      /**
       * Stores raw bytes without validation; they become text on the next getFirstname.
       */
      void setFirstname(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00000020;
        firstname_ = value;
        onChanged();
      }
      
      // optional string lastname = 7;
      private java.lang.Object lastname_ = "";
      public boolean hasLastname() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      /**
       * Same conversion as getFirstname, caching the decoded String in lastname_.
       */
      public String getLastname() {
        java.lang.Object ref = lastname_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          lastname_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Rejects null, then marks field 7 present.
       */
      public Builder setLastname(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000040;
        lastname_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x40 and restores the default value.
       */
      public Builder clearLastname() {
        bitField0_ = (bitField0_ & ~0x00000040);
        lastname_ = getDefaultInstance().getLastname();
        onChanged();
        return this;
      }
      /**
       * Raw-bytes setter used inside the package; no null check.
       */
      void setLastname(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00000040;
        lastname_ = value;
        onChanged();
      }
      
      // optional string company = 8;
      private java.lang.Object company_ = "";
      public boolean hasCompany() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      /**
       * Decodes and caches on first access after parsing.
       */
      public String getCompany() {
        java.lang.Object ref = company_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          company_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Rejects null, then marks field 8 present.
       */
      public Builder setCompany(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000080;
        company_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x80 and restores the default value.
       */
      public Builder clearCompany() {
        bitField0_ = (bitField0_ & ~0x00000080);
        company_ = getDefaultInstance().getCompany();
        onChanged();
        return this;
      }
      /**
       * Stores bytes directly; decoding waits for getCompany.
       */
      void setCompany(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00000080;
        company_ = value;
        onChanged();
      }
      
      // optional string address1 = 9;
      private java.lang.Object address1_ = "";
      public boolean hasAddress1() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
      }
      /**
       * Decodes and caches on first access after parsing.
       */
      public String getAddress1() {
        java.lang.Object ref = address1_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          address1_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Rejects null, then marks field 9 present.
       */
      public Builder setAddress1(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000100;
        address1_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x100 and restores the default value.
       */
      public Builder clearAddress1() {
        bitField0_ = (bitField0_ & ~0x00000100);
        address1_ = getDefaultInstance().getAddress1();
        onChanged();
        return this;
      }
      /**
       * Stores bytes directly; decoding waits for getAddress1.
       */
      void setAddress1(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00000100;
        address1_ = value;
        onChanged();
      }
      
      // optional string address2 = 10;
      private java.lang.Object address2_ = "";
      public boolean hasAddress2() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
      }
      /**
       * Decodes and caches on first access after parsing.
       */
      public String getAddress2() {
        java.lang.Object ref = address2_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          address2_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Rejects null, then marks field 10 present.
       */
      public Builder setAddress2(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000200;
        address2_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x200 and restores the default value.
       */
      public Builder clearAddress2() {
        bitField0_ = (bitField0_ & ~0x00000200);
        address2_ = getDefaultInstance().getAddress2();
        onChanged();
        return this;
      }
      /**
       * Stores bytes directly; decoding waits for getAddress2.
       */
      void setAddress2(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00000200;
        address2_ = value;
        onChanged();
      }
      
      // optional string city = 11;
      private java.lang.Object city_ = "";
      public boolean hasCity() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
      }
      /**
       * Decodes and caches on first access after parsing.
       */
      public String getCity() {
        java.lang.Object ref = city_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          city_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Rejects null, then marks field 11 present.
       */
      public Builder setCity(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000400;
        city_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x400 and restores the default value.
       */
      public Builder clearCity() {
        bitField0_ = (bitField0_ & ~0x00000400);
        city_ = getDefaultInstance().getCity();
        onChanged();
        return this;
      }
      /**
       * Stores bytes directly; decoding waits for getCity.
       */
      void setCity(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00000400;
        city_ = value;
        onChanged();
      }
      
      // optional string state = 12;
      private java.lang.Object state_ = "";
      public boolean hasState() {
        return ((bitField0_ & 0x00000800) == 0x00000800);
      }
      /**
       * Decodes and caches on first access after parsing.
       */
      public String getState() {
        java.lang.Object ref = state_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          state_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Rejects null, then marks field 12 present.
       */
      public Builder setState(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000800;
        state_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x800 and restores the default value.
       */
      public Builder clearState() {
        bitField0_ = (bitField0_ & ~0x00000800);
        state_ = getDefaultInstance().getState();
        onChanged();
        return this;
      }
      /**
       * Stores bytes directly; decoding waits for getState.
       */
      void setState(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00000800;
        state_ = value;
        onChanged();
      }
      
      // optional string zipcode = 13;
      private java.lang.Object zipcode_ = "";
      public boolean hasZipcode() {
        return ((bitField0_ & 0x00001000) == 0x00001000);
      }
      /**
       * Decodes and caches on first access after parsing.
       */
      public String getZipcode() {
        java.lang.Object ref = zipcode_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          zipcode_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Rejects null; the text is stored as given, with no format check.
       */
      public Builder setZipcode(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00001000;
        zipcode_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x1000 and restores the default value.
       */
      public Builder clearZipcode() {
        bitField0_ = (bitField0_ & ~0x00001000);
        zipcode_ = getDefaultInstance().getZipcode();
        onChanged();
        return this;
      }
      /**
       * Stores bytes directly; decoding waits for getZipcode.
       */
      void setZipcode(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00001000;
        zipcode_ = value;
        onChanged();
      }
      
      // optional string country = 14;
      private java.lang.Object country_ = "";
      public boolean hasCountry() {
        return ((bitField0_ & 0x00002000) == 0x00002000);
      }
      /**
       * Decodes and caches on first access after parsing.
       */
      public String getCountry() {
        java.lang.Object ref = country_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          country_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Rejects null, then marks field 14 present.
       */
      public Builder setCountry(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00002000;
        country_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x2000 and restores the default value.
       */
      public Builder clearCountry() {
        bitField0_ = (bitField0_ & ~0x00002000);
        country_ = getDefaultInstance().getCountry();
        onChanged();
        return this;
      }
      /**
       * Stores bytes directly; decoding waits for getCountry.
       */
      void setCountry(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00002000;
        country_ = value;
        onChanged();
      }
      
      // optional string phone = 15;
      private java.lang.Object phone_ = "";
      public boolean hasPhone() {
        return ((bitField0_ & 0x00004000) == 0x00004000);
      }
      /**
       * Decodes and caches on first access after parsing.
       */
      public String getPhone() {
        java.lang.Object ref = phone_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          phone_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Rejects null; the value is kept as plain text.
       */
      public Builder setPhone(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00004000;
        phone_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x4000 and restores the default value.
       */
      public Builder clearPhone() {
        bitField0_ = (bitField0_ & ~0x00004000);
        phone_ = getDefaultInstance().getPhone();
        onChanged();
        return this;
      }
      /**
       * Stores bytes directly; decoding waits for getPhone.
       */
      void setPhone(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00004000;
        phone_ = value;
        onChanged();
      }
      
      // optional string email = 16;
      private java.lang.Object email_ = "";
      public boolean hasEmail() {
        return ((bitField0_ & 0x00008000) == 0x00008000);
      }
      /**
       * Decodes and caches on first access after parsing.
       */
      public String getEmail() {
        java.lang.Object ref = email_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          email_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Rejects null, then marks field 16 present.
       */
      public Builder setEmail(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00008000;
        email_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x8000 and restores the default value.
       */
      public Builder clearEmail() {
        bitField0_ = (bitField0_ & ~0x00008000);
        email_ = getDefaultInstance().getEmail();
        onChanged();
        return this;
      }
      /**
       * Stores bytes directly; decoding waits for getEmail.
       */
      void setEmail(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00008000;
        email_ = value;
        onChanged();
      }
      
      // optional bool ht = 17 [default = false];
      private boolean ht_ ;
      public boolean hasHt() {
        return ((bitField0_ & 0x00010000) == 0x00010000);
      }
      public boolean getHt() {
        return ht_;
      }
      /**
       * ht uses bit 0x10000 in both the builder and the message, so buildPartial copies it
       * unchanged.
       */
      public Builder setHt(boolean value) {
        bitField0_ |= 0x00010000;
        ht_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears the bit and resets to false, so the field is omitted on write.
       */
      public Builder clearHt() {
        bitField0_ = (bitField0_ & ~0x00010000);
        ht_ = false;
        onChanged();
        return this;
      }
      
      // repeated string skus = 18;
      private com.google.protobuf.LazyStringList skus_ = com.google.protobuf.LazyStringArrayList.EMPTY;
      /**
       * Copy-on-write guard: while bit 0x20000 is clear the current list may be EMPTY, another
       * message's list, or one already handed to a built message, so it is copied into a fresh
       * LazyStringArrayList before any change.
       */
      private void ensureSkusIsMutable() {
        if (!((bitField0_ & 0x00020000) == 0x00020000)) {
          skus_ = new com.google.protobuf.LazyStringArrayList(skus_);
          bitField0_ |= 0x00020000;
         }
      }
      /**
       * Read-only view over the live list, so it reflects later adds on this builder rather than
       * being a snapshot.
       */
      public java.util.List<String>
          getSkusList() {
        return java.util.Collections.unmodifiableList(skus_);
      }
      /**
       * Counts elements in whichever list is current, shared or private.
       */
      public int getSkusCount() {
        return skus_.size();
      }
      public String getSkus(int index) {
        return skus_.get(index);
      }
      /**
       * Replaces one element after making the list private; an index outside 0..count-1 makes the
       * list throw.
       */
      public Builder setSkus(
          int index, String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  ensureSkusIsMutable();
        skus_.set(index, value);
        onChanged();
        return this;
      }
      /**
       * Rejects null, makes the list private, then appends at the end.
       */
      public Builder addSkus(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  ensureSkusIsMutable();
        skus_.add(value);
        onChanged();
        return this;
      }
      /**
       * Makes the list private, then appends every value in iteration order through the superclass
       * helper.
       */
      public Builder addAllSkus(
          java.lang.Iterable<String> values) {
        ensureSkusIsMutable();
        super.addAll(values, skus_);
        onChanged();
        return this;
      }
      /**
       * Points at the shared EMPTY list instead of clearing the old one, since the old list may
       * belong to a built message.
       */
      public Builder clearSkus() {
        skus_ = com.google.protobuf.LazyStringArrayList.EMPTY;
        bitField0_ = (bitField0_ & ~0x00020000);
        onChanged();
        return this;
      }
      /**
       * Package-private raw-bytes append, no null check; the lazy list decodes the element when
       * read.
       */
      void addSkus(com.google.protobuf.ByteString value) {
        ensureSkusIsMutable();
        skus_.add(value);
        onChanged();
      }
      
      // optional bool dryrun = 19 [default = false];
      private boolean dryrun_ ;
      /**
       * Reads builder bit 0x40000, not 0x20000, which belongs to the skus list here.
       */
      public boolean hasDryrun() {
        return ((bitField0_ & 0x00040000) == 0x00040000);
      }
      public boolean getDryrun() {
        return dryrun_;
      }
      /**
       * Uses builder bit 0x40000; buildPartial turns it into message bit 0x20000.
       */
      public Builder setDryrun(boolean value) {
        bitField0_ |= 0x00040000;
        dryrun_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x40000 and resets to false.
       */
      public Builder clearDryrun() {
        bitField0_ = (bitField0_ & ~0x00040000);
        dryrun_ = false;
        onChanged();
        return this;
      }
    }
    
    static {
      // Creates the shared default instance through the no-init constructor and fills its defaults
      // when OrderRequest is first loaded.
      defaultInstance = new OrderRequest(true);
      defaultInstance.initFields();
    }
  }
  
  /**
   * Read access shared by OrderRequest and its Builder, so code can inspect either one without
   * building.
   */
  public interface OrderRequestOrBuilder
      extends com.google.protobuf.MessageOrBuilder {
    
    // optional string ses_id = 1;
    boolean hasSesId();
    String getSesId();
    
    // optional int32 user_id = 2;
    boolean hasUserId();
    int getUserId();
    
    // required .com.ralretia.store.Region region = 3;
    boolean hasRegion();
    com.ralretia.store.pb.PBStore.Region getRegion();
    
    // optional .com.ralretia.store.Language language = 4 [default = EN];
    boolean hasLanguage();
    com.ralretia.store.pb.PBStore.Language getLanguage();
    
    // optional .com.ralretia.store.Shipping shipping = 5 [default = OTHR];
    boolean hasShipping();
    com.ralretia.store.pb.PBOrder.Shipping getShipping();
    
    // optional string firstname = 6;
    boolean hasFirstname();
    String getFirstname();
    
    // optional string lastname = 7;
    boolean hasLastname();
    String getLastname();
    
    // optional string company = 8;
    boolean hasCompany();
    String getCompany();
    
    // optional string address1 = 9;
    boolean hasAddress1();
    String getAddress1();
    
    // optional string address2 = 10;
    boolean hasAddress2();
    String getAddress2();
    
    // optional string city = 11;
    boolean hasCity();
    String getCity();
    
    // optional string state = 12;
    boolean hasState();
    String getState();
    
    // optional string zipcode = 13;
    boolean hasZipcode();
    String getZipcode();
    
    // optional string country = 14;
    boolean hasCountry();
    String getCountry();
    
    // optional string phone = 15;
    boolean hasPhone();
    String getPhone();
    
    // optional string email = 16;
    boolean hasEmail();
    String getEmail();
    
    // optional bool ht = 17 [default = false];
    boolean hasHt();
    boolean getHt();
    
    // repeated string skus = 18;
    java.util.List<String> getSkusList();
    int getSkusCount();
    String getSkus(int index);
    
    // optional bool dryrun = 19 [default = false];
    boolean hasDryrun();
    boolean getDryrun();
  }
  
  /**
   * Order response message: a required result code plus optional session, order id, status, totals
   * and a repeated list of OrderLine messages. Its Builder can hold the lines as a plain list or
   * switch them to a RepeatedFieldBuilder for editing nested lines in place.
   */
  public static final class OrderResponse extends
      com.google.protobuf.GeneratedMessage
      implements com.ralretia.store.pb.PBOrder.OrderResponseOrBuilder {
    private com.google.protobuf.UnknownFieldSet unknownFields = com.google.protobuf.UnknownFieldSet.getDefaultInstance();
    @java.lang.Override public com.google.protobuf.UnknownFieldSet getUnknownFields() { return unknownFields; }
    // Use OrderResponse.newBuilder() to construct.
    private OrderResponse(Builder builder) {
      // Takes the builder's unknown fields; buildPartial assigns the rest.
      super(builder);
      unknownFields = builder.getUnknownFields();
    }
    /**
     * Leaves fields at Java defaults; used only for the default instance before initFields runs.
     */
    private OrderResponse(boolean noInit) {}
    
    /**
     * Shared response with nothing present; mergeFrom skips it by identity.
     */
    private static final OrderResponse defaultInstance;
    public static OrderResponse getDefaultInstance() {
      return defaultInstance;
    }
    
    public OrderResponse getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return com.ralretia.store.pb.PBOrder.internal_static_com_ralretia_store_OrderResponse_descriptor;
    }
    
    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.ralretia.store.pb.PBOrder.internal_static_com_ralretia_store_OrderResponse_fieldAccessorTable;
    }
    
    /**
     * Outcome codes 0 through 6 carried in the required result field; ORDER_OK (0) is what
     * getResult returns when none was set.
     */
    public enum ResultCode
        implements com.google.protobuf.ProtocolMessageEnum {
      /**
       * Index and wire number are equal for each of the seven constants.
       */
      ORDER_OK(0, 0),
      BAD_SESSION(1, 1),
      TOO_MANY_SKUS(2, 2),
      MISSING_FIELDS(3, 3),
      BAD_FIELDS(4, 4),
      FLOOD(5, 5),
      ORDER_ERROR(6, 6),
      ;
      
      public static final int ORDER_OK_VALUE = 0;
      public static final int BAD_SESSION_VALUE = 1;
      public static final int TOO_MANY_SKUS_VALUE = 2;
      public static final int MISSING_FIELDS_VALUE = 3;
      public static final int BAD_FIELDS_VALUE = 4;
      public static final int FLOOD_VALUE = 5;
      public static final int ORDER_ERROR_VALUE = 6;
      
      
      public final int getNumber() { return value; }
      
      /**
       * Returns null for any number outside 0..6; for example 7 gives null, and the parser keeps
       * it as an unknown varint, leaving hasResult false.
       */
      public static ResultCode valueOf(int value) {
        switch (value) {
          case 0: return ORDER_OK;
          case 1: return BAD_SESSION;
          case 2: return TOO_MANY_SKUS;
          case 3: return MISSING_FIELDS;
          case 4: return BAD_FIELDS;
          case 5: return FLOOD;
          case 6: return ORDER_ERROR;
          default: return null;
        }
      }
      
      public static com.google.protobuf.Internal.EnumLiteMap<ResultCode>
          internalGetValueMap() {
        return internalValueMap;
      }
      /**
       * Shared lookup delegating to valueOf(int), so unknown numbers also map to null here.
       */
      private static com.google.protobuf.Internal.EnumLiteMap<ResultCode>
          internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<ResultCode>() {
              public ResultCode findValueByNumber(int number) {
                return ResultCode.valueOf(number);
              }
            };
      
      /**
       * Index-based lookup that relies on declaration order matching the descriptor's order.
       */
      public final com.google.protobuf.Descriptors.EnumValueDescriptor
          getValueDescriptor() {
        return getDescriptor().getValues().get(index);
      }
      public final com.google.protobuf.Descriptors.EnumDescriptor
          getDescriptorForType() {
        return getDescriptor();
      }
      /**
       * First enum nested inside OrderResponse, so the lookup starts from the message descriptor
       * rather than the file descriptor.
       */
      public static final com.google.protobuf.Descriptors.EnumDescriptor
          getDescriptor() {
        return com.ralretia.store.pb.PBOrder.OrderResponse.getDescriptor().getEnumTypes().get(0);
      }
      
      /**
       * Seven constants in descriptor order, indexed by getIndex in valueOf(desc).
       */
      private static final ResultCode[] VALUES = {
        ORDER_OK, BAD_SESSION, TOO_MANY_SKUS, MISSING_FIELDS, BAD_FIELDS, FLOOD, ORDER_ERROR, 
      };
      
      /**
       * Rejects a descriptor of another enum type before indexing VALUES with it.
       */
      public static ResultCode valueOf(
          com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
        if (desc.getType() != getDescriptor()) {
          throw new java.lang.IllegalArgumentException(
            "EnumValueDescriptor is not for this type.");
        }
        return VALUES[desc.getIndex()];
      }
      
      /**
       * Position in the descriptor's value list, read by getValueDescriptor.
       */
      private final int index;
      private final int value;
      private ResultCode(int index, int value) {
        this.index = index;
        this.value = value;
      }
    }
    
    /**
     * Presence bits 0x1 for result through 0x4000 for total; lines has no bit.
     */
    private int bitField0_;
    // required .com.ralretia.store.OrderResponse.ResultCode result = 1;
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * The only required field of the response; the ORDER_OK default does not count as present.
     */
    private com.ralretia.store.pb.PBOrder.OrderResponse.ResultCode result_;
    /**
     * Read by isInitialized; unlike getResult, which returns ORDER_OK when unset, it shows whether
     * a code was actually sent.
     */
    public boolean hasResult() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public com.ralretia.store.pb.PBOrder.OrderResponse.ResultCode getResult() {
      return result_;
    }
    
    // optional string result_str = 2;
    public static final int RESULT_STR_FIELD_NUMBER = 2;
    /**
     * String-or-ByteString storage as in OrderRequest; field 2, tag 18.
     */
    private java.lang.Object resultStr_;
    public boolean hasResultStr() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * Decodes bytes from the wire on demand and caches the String only for valid UTF-8.
     */
    public String getResultStr() {
      java.lang.Object ref = resultStr_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          resultStr_ = s;
        }
        return s;
      }
    }
    /**
     * Caches the encoded form for the size and write passes.
     */
    private com.google.protobuf.ByteString getResultStrBytes() {
      java.lang.Object ref = resultStr_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        resultStr_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional string ses_id = 3;
    public static final int SES_ID_FIELD_NUMBER = 3;
    /**
     * Field number 3 here rather than 1 as in the request, so its tag byte is 26 rather than 10.
     */
    private java.lang.Object sesId_;
    public boolean hasSesId() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * Same lazy decoding as the other string getters.
     */
    public String getSesId() {
      java.lang.Object ref = sesId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          sesId_ = s;
        }
        return s;
      }
    }
    /**
     * Encodes once and keeps the bytes for writeTo.
     */
    private com.google.protobuf.ByteString getSesIdBytes() {
      java.lang.Object ref = sesId_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        sesId_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional int32 user_id = 4;
    public static final int USER_ID_FIELD_NUMBER = 4;
    /**
     * Field 4 here, tag 32; negative values cost ten varint bytes.
     */
    private int userId_;
    public boolean hasUserId() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public int getUserId() {
      return userId_;
    }
    
    // optional int32 id = 5;
    public static final int ID_FIELD_NUMBER = 5;
    /**
     * Field 5, tag 40, presence bit 0x10; getId returns 0 when unset, so hasId tells whether an id
     * was sent.
     */
    private int id_;
    public boolean hasId() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    public int getId() {
      return id_;
    }
    
    // optional .com.ralretia.store.Status status = 6 [default = NEW];
    public static final int STATUS_FIELD_NUMBER = 6;
    /**
     * Defaults to NEW when unset; hasStatus distinguishes an explicit NEW.
     */
    private com.ralretia.store.pb.PBStore.Status status_;
    public boolean hasStatus() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    public com.ralretia.store.pb.PBStore.Status getStatus() {
      return status_;
    }
    
    // optional .com.ralretia.store.Shipping shipping = 7 [default = OTHR];
    public static final int SHIPPING_FIELD_NUMBER = 7;
    /**
     * Field 7 here rather than 5 as in the request, tag 56; both messages use the same Shipping
     * enum.
     */
    private com.ralretia.store.pb.PBOrder.Shipping shipping_;
    public boolean hasShipping() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    public com.ralretia.store.pb.PBOrder.Shipping getShipping() {
      return shipping_;
    }
    
    // optional bool ht = 8 [default = false];
    public static final int HT_FIELD_NUMBER = 8;
    /**
     * Field 8, tag 64; bool written as one varint byte.
     */
    private boolean ht_;
    public boolean hasHt() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    public boolean getHt() {
      return ht_;
    }
    
    // optional .com.ralretia.store.Currency currency = 9;
    public static final int CURRENCY_FIELD_NUMBER = 9;
    /**
     * Defaults to USD when unset; hasCurrency distinguishes an explicit USD.
     */
    private com.ralretia.store.pb.PBStore.Currency currency_;
    public boolean hasCurrency() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    public com.ralretia.store.pb.PBStore.Currency getCurrency() {
      return currency_;
    }
    
    // optional double exttotal0 = 10;
    public static final int EXTTOTAL0_FIELD_NUMBER = 10;
    /**
     * Doubles are written as fixed 8-byte values with wire type 1; field 10's tag is 81 (10 << 3 |
     * 1), so a present value costs 9 bytes.
     */
    private double exttotal0_;
    public boolean hasExttotal0() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    public double getExttotal0() {
      return exttotal0_;
    }
    
    // optional double shipcost = 11;
    public static final int SHIPCOST_FIELD_NUMBER = 11;
    /**
     * Field 11, tag 89; 9 bytes when present.
     */
    private double shipcost_;
    public boolean hasShipcost() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    public double getShipcost() {
      return shipcost_;
    }
    
    // optional double exttotal = 12;
    public static final int EXTTOTAL_FIELD_NUMBER = 12;
    /**
     * Field 12, tag 97; 9 bytes when present.
     */
    private double exttotal_;
    public boolean hasExttotal() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    public double getExttotal() {
      return exttotal_;
    }
    
    // optional double salestax = 13;
    public static final int SALESTAX_FIELD_NUMBER = 13;
    /**
     * Field 13, tag 105; 9 bytes when present.
     */
    private double salestax_;
    public boolean hasSalestax() {
      return ((bitField0_ & 0x00001000) == 0x00001000);
    }
    public double getSalestax() {
      return salestax_;
    }
    
    // optional double vattax = 14;
    public static final int VATTAX_FIELD_NUMBER = 14;
    /**
     * Field 14, tag 113; 9 bytes when present.
     */
    private double vattax_;
    public boolean hasVattax() {
      return ((bitField0_ & 0x00002000) == 0x00002000);
    }
    public double getVattax() {
      return vattax_;
    }
    
    // optional double total = 15;
    public static final int TOTAL_FIELD_NUMBER = 15;
    /**
     * Field 15, tag 121, still a one-byte tag, so 9 bytes; nothing here checks it against the
     * other amounts.
     */
    private double total_;
    public boolean hasTotal() {
      return ((bitField0_ & 0x00004000) == 0x00004000);
    }
    public double getTotal() {
      return total_;
    }
    
    // repeated .com.ralretia.store.OrderLine lines = 16;
    public static final int LINES_FIELD_NUMBER = 16;
    /**
     * Nested line messages; after buildPartial this is an unmodifiable wrapper, the empty list, or
     * the list built by the field builder, so getLinesList returns it without copying.
     */
    private java.util.List<com.ralretia.store.pb.PBOrder.OrderLine> lines_;
    public java.util.List<com.ralretia.store.pb.PBOrder.OrderLine> getLinesList() {
      return lines_;
    }
    /**
     * Returns the same list, since each OrderLine is its own read-only view.
     */
    public java.util.List<? extends com.ralretia.store.pb.PBOrder.OrderLineOrBuilder>
        getLinesOrBuilderList() {
      return lines_;
    }
    public int getLinesCount() {
      return lines_.size();
    }
    /**
     * Throws IndexOutOfBoundsException outside 0..count-1.
     */
    public com.ralretia.store.pb.PBOrder.OrderLine getLines(int index) {
      return lines_.get(index);
    }
    public com.ralretia.store.pb.PBOrder.OrderLineOrBuilder getLinesOrBuilder(
        int index) {
      return lines_.get(index);
    }
    
    /**
     * Getter defaults for unset fields, applied only to the default instance.
     */
    private void initFields() {
      result_ = com.ralretia.store.pb.PBOrder.OrderResponse.ResultCode.ORDER_OK;
      resultStr_ = "";
      sesId_ = "";
      userId_ = 0;
      id_ = 0;
      status_ = com.ralretia.store.pb.PBStore.Status.NEW;
      shipping_ = com.ralretia.store.pb.PBOrder.Shipping.OTHR;
      ht_ = false;
      currency_ = com.ralretia.store.pb.PBStore.Currency.USD;
      exttotal0_ = 0D;
      shipcost_ = 0D;
      exttotal_ = 0D;
      salestax_ = 0D;
      vattax_ = 0D;
      total_ = 0D;
      lines_ = java.util.Collections.emptyList();
    }
    /**
     * Same -1/0/1 cache as in OrderRequest; only result is checked, and the nested lines need no
     * check because OrderLine.isInitialized always returns true.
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
     * Writes present fields in field-number order, then each line as a nested message, then
     * unknown fields.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Computes and caches this message's size; writeMessage prefixes each line with that line's
      // size, which OrderLine caches the same way.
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
        output.writeInt32(5, id_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeEnum(6, status_.getNumber());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeEnum(7, shipping_.getNumber());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeBool(8, ht_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeEnum(9, currency_.getNumber());
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeDouble(10, exttotal0_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.writeDouble(11, shipcost_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.writeDouble(12, exttotal_);
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        output.writeDouble(13, salestax_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        output.writeDouble(14, vattax_);
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        output.writeDouble(15, total_);
      }
      // Each line becomes field 16 with a length prefix; tag 130 takes two bytes.
      for (int i = 0; i < lines_.size(); i++) {
        output.writeMessage(16, lines_.get(i));
      }
      getUnknownFields().writeTo(output);
    }
    
    /**
     * -1 means the size has not been computed yet.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Example: a response with only result set to code 0 is tag 8 plus one byte, 2 bytes; adding
     * total makes it 2 + 9 = 11 bytes.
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
          .computeInt32Size(5, id_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(6, status_.getNumber());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(7, shipping_.getNumber());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(8, ht_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(9, currency_.getNumber());
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += com.google.protobuf.CodedOutputStream
          .computeDoubleSize(10, exttotal0_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += com.google.protobuf.CodedOutputStream
          .computeDoubleSize(11, shipcost_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += com.google.protobuf.CodedOutputStream
          .computeDoubleSize(12, exttotal_);
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        size += com.google.protobuf.CodedOutputStream
          .computeDoubleSize(13, salestax_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        size += com.google.protobuf.CodedOutputStream
          .computeDoubleSize(14, vattax_);
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        size += com.google.protobuf.CodedOutputStream
          .computeDoubleSize(15, total_);
      }
      // computeMessageSize counts tag, length varint and the line's size; a line holding only qty
      // 3 is 2 bytes, so it adds 2 + 1 + 2 = 5.
      for (int i = 0; i < lines_.size(); i++) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(16, lines_.get(i));
      }
      // Unknown fields are included because writeTo writes them.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    /**
     * Java serialization goes through the superclass's replacement object.
     */
    @java.lang.Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * Parse overloads fail with InvalidProtocolBufferException when the bytes carry no recognised
     * result code, or when they are malformed.
     */
    public static com.ralretia.store.pb.PBOrder.OrderResponse parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static com.ralretia.store.pb.PBOrder.OrderResponse parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static com.ralretia.store.pb.PBOrder.OrderResponse parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static com.ralretia.store.pb.PBOrder.OrderResponse parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    /**
     * Consumes the stream to its end, so only one response can come from it.
     */
    public static com.ralretia.store.pb.PBOrder.OrderResponse parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static com.ralretia.store.pb.PBOrder.OrderResponse parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    /**
     * Returns null when the stream is already at its end before a length prefix.
     */
    public static com.ralretia.store.pb.PBOrder.OrderResponse parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static com.ralretia.store.pb.PBOrder.OrderResponse parseDelimitedFrom(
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
    public static com.ralretia.store.pb.PBOrder.OrderResponse parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static com.ralretia.store.pb.PBOrder.OrderResponse parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * Starts with an empty lines list and no presence bits.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(com.ralretia.store.pb.PBOrder.OrderResponse prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Builder attached to a parent builder for change notification.
     */
    @java.lang.Override
    protected Builder newBuilderForType(
        com.google.protobuf.GeneratedMessage.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Holds lines either as a plain list (lines_, while linesBuilder_ is null) or inside a
     * RepeatedFieldBuilder once getLinesFieldBuilder has run; every lines accessor branches on
     * which form is active, and lines_ is null in the second form.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder>
       implements com.ralretia.store.pb.PBOrder.OrderResponseOrBuilder {
      public static final com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return com.ralretia.store.pb.PBOrder.internal_static_com_ralretia_store_OrderResponse_descriptor;
      }
      
      protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.ralretia.store.pb.PBOrder.internal_static_com_ralretia_store_OrderResponse_fieldAccessorTable;
      }
      
      // Construct using com.ralretia.store.pb.PBOrder.OrderResponse.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }
      
      private Builder(BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * When the library flag alwaysUseFieldBuilders is on, the lines field builder is created up
       * front, so only the RepeatedFieldBuilder branches are used.
       */
      private void maybeForceBuilderInitialization() {
        if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
          getLinesFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      /**
       * Resets scalar fields to their initFields values and clears their bits; lines is reset
       * either by swapping in an empty list and clearing mutability bit 0x8000, or by clearing the
       * field builder in place.
       */
      public Builder clear() {
        super.clear();
        result_ = com.ralretia.store.pb.PBOrder.OrderResponse.ResultCode.ORDER_OK;
        bitField0_ = (bitField0_ & ~0x00000001);
        resultStr_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        sesId_ = "";
        bitField0_ = (bitField0_ & ~0x00000004);
        userId_ = 0;
        bitField0_ = (bitField0_ & ~0x00000008);
        id_ = 0;
        bitField0_ = (bitField0_ & ~0x00000010);
        status_ = com.ralretia.store.pb.PBStore.Status.NEW;
        bitField0_ = (bitField0_ & ~0x00000020);
        shipping_ = com.ralretia.store.pb.PBOrder.Shipping.OTHR;
        bitField0_ = (bitField0_ & ~0x00000040);
        ht_ = false;
        bitField0_ = (bitField0_ & ~0x00000080);
        currency_ = com.ralretia.store.pb.PBStore.Currency.USD;
        bitField0_ = (bitField0_ & ~0x00000100);
        exttotal0_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000200);
        shipcost_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000400);
        exttotal_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000800);
        salestax_ = 0D;
        bitField0_ = (bitField0_ & ~0x00001000);
        vattax_ = 0D;
        bitField0_ = (bitField0_ & ~0x00002000);
        total_ = 0D;
        bitField0_ = (bitField0_ & ~0x00004000);
        if (linesBuilder_ == null) {
          lines_ = java.util.Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00008000);
        } else {
          linesBuilder_.clear();
        }
        return this;
      }
      
      /**
       * Copies through buildPartial, skipping the result check; this builder's plain lines list is
       * frozen as a side effect.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.ralretia.store.pb.PBOrder.OrderResponse.getDescriptor();
      }
      
      public com.ralretia.store.pb.PBOrder.OrderResponse getDefaultInstanceForType() {
        return com.ralretia.store.pb.PBOrder.OrderResponse.getDefaultInstance();
      }
      
      /**
       * Throws UninitializedMessageException when result is unset.
       */
      public com.ralretia.store.pb.PBOrder.OrderResponse build() {
        com.ralretia.store.pb.PBOrder.OrderResponse result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      /**
       * Same check for the parse paths, as InvalidProtocolBufferException.
       */
      private com.ralretia.store.pb.PBOrder.OrderResponse buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        com.ralretia.store.pb.PBOrder.OrderResponse result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
        }
        return result;
      }
      
      /**
       * Copies scalar fields with their presence bits, which share one layout for 0x1 through
       * 0x4000.
       */
      public com.ralretia.store.pb.PBOrder.OrderResponse buildPartial() {
        com.ralretia.store.pb.PBOrder.OrderResponse result = new com.ralretia.store.pb.PBOrder.OrderResponse(this);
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
        result.id_ = id_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.status_ = status_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.shipping_ = shipping_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.ht_ = ht_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.currency_ = currency_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000200;
        }
        result.exttotal0_ = exttotal0_;
        if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
          to_bitField0_ |= 0x00000400;
        }
        result.shipcost_ = shipcost_;
        if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
          to_bitField0_ |= 0x00000800;
        }
        result.exttotal_ = exttotal_;
        if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
          to_bitField0_ |= 0x00001000;
        }
        result.salestax_ = salestax_;
        if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
          to_bitField0_ |= 0x00002000;
        }
        result.vattax_ = vattax_;
        if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
          to_bitField0_ |= 0x00004000;
        }
        result.total_ = total_;
        // On the plain-list path an owned mutable list is wrapped as unmodifiable and its bit
        // cleared, so later builder edits copy first; on the field-builder path build() produces
        // the list from the child builders.
        if (linesBuilder_ == null) {
          if (((bitField0_ & 0x00008000) == 0x00008000)) {
            lines_ = java.util.Collections.unmodifiableList(lines_);
            bitField0_ = (bitField0_ & ~0x00008000);
          }
          result.lines_ = lines_;
        } else {
          result.lines_ = linesBuilder_.build();
        }
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }
      
      /**
       * Typed path for OrderResponse; other message types are merged reflectively.
       */
      public Builder mergeFrom(com.google.protobuf.Message other) {
        if (other instanceof com.ralretia.store.pb.PBOrder.OrderResponse) {
          return mergeFrom((com.ralretia.store.pb.PBOrder.OrderResponse)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Present scalar fields of other overwrite this builder's values; lines are appended.
       */
      public Builder mergeFrom(com.ralretia.store.pb.PBOrder.OrderResponse other) {
        // Identity shortcut for the default instance, which has nothing to merge.
        if (other == com.ralretia.store.pb.PBOrder.OrderResponse.getDefaultInstance()) return this;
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
        if (other.hasId()) {
          setId(other.getId());
        }
        if (other.hasStatus()) {
          setStatus(other.getStatus());
        }
        if (other.hasShipping()) {
          setShipping(other.getShipping());
        }
        if (other.hasHt()) {
          setHt(other.getHt());
        }
        if (other.hasCurrency()) {
          setCurrency(other.getCurrency());
        }
        if (other.hasExttotal0()) {
          setExttotal0(other.getExttotal0());
        }
        if (other.hasShipcost()) {
          setShipcost(other.getShipcost());
        }
        if (other.hasExttotal()) {
          setExttotal(other.getExttotal());
        }
        if (other.hasSalestax()) {
          setSalestax(other.getSalestax());
        }
        if (other.hasVattax()) {
          setVattax(other.getVattax());
        }
        if (other.hasTotal()) {
          setTotal(other.getTotal());
        }
        // Plain-list path: share other's list when this one is empty, clearing the mutability bit
        // so the next edit copies; otherwise make the list private and append.
        if (linesBuilder_ == null) {
          if (!other.lines_.isEmpty()) {
            if (lines_.isEmpty()) {
              lines_ = other.lines_;
              bitField0_ = (bitField0_ & ~0x00008000);
            } else {
              ensureLinesIsMutable();
              lines_.addAll(other.lines_);
            }
            onChanged();
          }
        } else {
          // Field-builder path: an empty field builder is discarded and replaced by other's list,
          // then recreated only if the library flag forces field builders; a non-empty one appends
          // other's lines.
          if (!other.lines_.isEmpty()) {
            if (linesBuilder_.isEmpty()) {
              linesBuilder_.dispose();
              linesBuilder_ = null;
              lines_ = other.lines_;
              bitField0_ = (bitField0_ & ~0x00008000);
              linesBuilder_ = 
                com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders ?
                   getLinesFieldBuilder() : null;
            } else {
              linesBuilder_.addAllMessages(other.lines_);
            }
          }
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Uncached check of the single required field.
       */
      public final boolean isInitialized() {
        if (!hasResult()) {
          
          return false;
        }
        return true;
      }
      
      /**
       * Same tag loop as the request parser; singular fields overwrite, lines accumulate in wire
       * order.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Keeps existing unknown fields so they are added to, not replaced.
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
            // Tag 8 is field 1 as a varint; a number ResultCode.valueOf rejects is stored as
            // unknown, and hasResult stays false so buildParsed fails.
            case 8: {
              int rawValue = input.readEnum();
              com.ralretia.store.pb.PBOrder.OrderResponse.ResultCode value = com.ralretia.store.pb.PBOrder.OrderResponse.ResultCode.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(1, rawValue);
              } else {
                bitField0_ |= 0x00000001;
                result_ = value;
              }
              break;
            }
            // Tag 18, result_str, kept as bytes until read.
            case 18: {
              bitField0_ |= 0x00000002;
              resultStr_ = input.readBytes();
              break;
            }
            // Tag 26, ses_id as field 3.
            case 26: {
              bitField0_ |= 0x00000004;
              sesId_ = input.readBytes();
              break;
            }
            case 32: {
              bitField0_ |= 0x00000008;
              userId_ = input.readInt32();
              break;
            }
            // Tag 40 is id here, where in OrderRequest the same tag means shipping.
            case 40: {
              bitField0_ |= 0x00000010;
              id_ = input.readInt32();
              break;
            }
            // Tag 48, status; unknown numbers go to unknownFields.
            case 48: {
              int rawValue = input.readEnum();
              com.ralretia.store.pb.PBStore.Status value = com.ralretia.store.pb.PBStore.Status.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(6, rawValue);
              } else {
                bitField0_ |= 0x00000020;
                status_ = value;
              }
              break;
            }
            // Tag 56, shipping as field 7; unknown numbers go to unknownFields.
            case 56: {
              int rawValue = input.readEnum();
              com.ralretia.store.pb.PBOrder.Shipping value = com.ralretia.store.pb.PBOrder.Shipping.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(7, rawValue);
              } else {
                bitField0_ |= 0x00000040;
                shipping_ = value;
              }
              break;
            }
            case 64: {
              bitField0_ |= 0x00000080;
              ht_ = input.readBool();
              break;
            }
            // Tag 72, currency; unknown numbers go to unknownFields.
            case 72: {
              int rawValue = input.readEnum();
              com.ralretia.store.pb.PBStore.Currency value = com.ralretia.store.pb.PBStore.Currency.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(9, rawValue);
              } else {
                bitField0_ |= 0x00000100;
                currency_ = value;
              }
              break;
            }
            // Tag 81 is field 10 << 3 | 1: eight little-endian bytes read as a double.
            case 81: {
              bitField0_ |= 0x00000200;
              exttotal0_ = input.readDouble();
              break;
            }
            case 89: {
              bitField0_ |= 0x00000400;
              shipcost_ = input.readDouble();
              break;
            }
            case 97: {
              bitField0_ |= 0x00000800;
              exttotal_ = input.readDouble();
              break;
            }
            case 105: {
              bitField0_ |= 0x00001000;
              salestax_ = input.readDouble();
              break;
            }
            case 113: {
              bitField0_ |= 0x00002000;
              vattax_ = input.readDouble();
              break;
            }
            // Tags 89 through 121 are fields 11 to 15, all fixed 64-bit doubles read the same way.
            case 121: {
              bitField0_ |= 0x00004000;
              total_ = input.readDouble();
              break;
            }
            // Tag 130 is field 16, length-delimited: the nested bytes are parsed into a fresh
            // OrderLine builder and appended with buildPartial, so each line in the stream becomes
            // one list element, in order.
            case 130: {
              com.ralretia.store.pb.PBOrder.OrderLine.Builder subBuilder = com.ralretia.store.pb.PBOrder.OrderLine.newBuilder();
              input.readMessage(subBuilder, extensionRegistry);
              addLines(subBuilder.buildPartial());
              break;
            }
          }
        }
      }
      
      /**
       * 0x1 through 0x4000 match the message bits; 0x8000 means lines_ is a private mutable
       * ArrayList.
       */
      private int bitField0_;
      
      // required .com.ralretia.store.OrderResponse.ResultCode result = 1;
      private com.ralretia.store.pb.PBOrder.OrderResponse.ResultCode result_ = com.ralretia.store.pb.PBOrder.OrderResponse.ResultCode.ORDER_OK;
      public boolean hasResult() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public com.ralretia.store.pb.PBOrder.OrderResponse.ResultCode getResult() {
        return result_;
      }
      /**
       * Setting result is what lets build() succeed; null is rejected first.
       */
      public Builder setResult(com.ralretia.store.pb.PBOrder.OrderResponse.ResultCode value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        result_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x1 so build() fails until a code is set again.
       */
      public Builder clearResult() {
        bitField0_ = (bitField0_ & ~0x00000001);
        result_ = com.ralretia.store.pb.PBOrder.OrderResponse.ResultCode.ORDER_OK;
        onChanged();
        return this;
      }
      
      // optional string result_str = 2;
      private java.lang.Object resultStr_ = "";
      public boolean hasResultStr() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * Decodes a parsed ByteString and caches the String without a validity check.
       */
      public String getResultStr() {
        java.lang.Object ref = resultStr_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          resultStr_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Rejects null, then marks field 2 present.
       */
      public Builder setResultStr(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        resultStr_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x2 and restores the default value.
       */
      public Builder clearResultStr() {
        bitField0_ = (bitField0_ & ~0x00000002);
        resultStr_ = getDefaultInstance().getResultStr();
        onChanged();
        return this;
      }
      /**
       * Raw-bytes setter without checks; decoding waits for getResultStr.
       */
      void setResultStr(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00000002;
        resultStr_ = value;
        onChanged();
      }
      
      // optional string ses_id = 3;
      private java.lang.Object sesId_ = "";
      public boolean hasSesId() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * Decodes and caches on first access after parsing.
       */
      public String getSesId() {
        java.lang.Object ref = sesId_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          sesId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Rejects null, then marks field 3 present.
       */
      public Builder setSesId(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        sesId_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x4 and restores the default value.
       */
      public Builder clearSesId() {
        bitField0_ = (bitField0_ & ~0x00000004);
        sesId_ = getDefaultInstance().getSesId();
        onChanged();
        return this;
      }
      /**
       * Stores bytes directly; decoding waits for getSesId.
       */
      void setSesId(com.google.protobuf.ByteString value) {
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
      /**
       * Any int, including 0, marks field 4 present.
       */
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
      
      // optional int32 id = 5;
      private int id_ ;
      public boolean hasId() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      public int getId() {
        return id_;
      }
      /**
       * Any int, including 0, marks field 5 present.
       */
      public Builder setId(int value) {
        bitField0_ |= 0x00000010;
        id_ = value;
        onChanged();
        return this;
      }
      public Builder clearId() {
        bitField0_ = (bitField0_ & ~0x00000010);
        id_ = 0;
        onChanged();
        return this;
      }
      
      // optional .com.ralretia.store.Status status = 6 [default = NEW];
      private com.ralretia.store.pb.PBStore.Status status_ = com.ralretia.store.pb.PBStore.Status.NEW;
      public boolean hasStatus() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      public com.ralretia.store.pb.PBStore.Status getStatus() {
        return status_;
      }
      /**
       * Null is rejected before the bit changes; NEW set explicitly is written, unlike the cleared
       * default.
       */
      public Builder setStatus(com.ralretia.store.pb.PBStore.Status value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000020;
        status_ = value;
        onChanged();
        return this;
      }
      public Builder clearStatus() {
        bitField0_ = (bitField0_ & ~0x00000020);
        status_ = com.ralretia.store.pb.PBStore.Status.NEW;
        onChanged();
        return this;
      }
      
      // optional .com.ralretia.store.Shipping shipping = 7 [default = OTHR];
      private com.ralretia.store.pb.PBOrder.Shipping shipping_ = com.ralretia.store.pb.PBOrder.Shipping.OTHR;
      public boolean hasShipping() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      public com.ralretia.store.pb.PBOrder.Shipping getShipping() {
        return shipping_;
      }
      /**
       * Marks field 7 present even for OTHR.
       */
      public Builder setShipping(com.ralretia.store.pb.PBOrder.Shipping value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000040;
        shipping_ = value;
        onChanged();
        return this;
      }
      public Builder clearShipping() {
        bitField0_ = (bitField0_ & ~0x00000040);
        shipping_ = com.ralretia.store.pb.PBOrder.Shipping.OTHR;
        onChanged();
        return this;
      }
      
      // optional bool ht = 8 [default = false];
      private boolean ht_ ;
      public boolean hasHt() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      public boolean getHt() {
        return ht_;
      }
      /**
       * Marks field 8 present even for false.
       */
      public Builder setHt(boolean value) {
        bitField0_ |= 0x00000080;
        ht_ = value;
        onChanged();
        return this;
      }
      public Builder clearHt() {
        bitField0_ = (bitField0_ & ~0x00000080);
        ht_ = false;
        onChanged();
        return this;
      }
      
      // optional .com.ralretia.store.Currency currency = 9;
      private com.ralretia.store.pb.PBStore.Currency currency_ = com.ralretia.store.pb.PBStore.Currency.USD;
      public boolean hasCurrency() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
      }
      public com.ralretia.store.pb.PBStore.Currency getCurrency() {
        return currency_;
      }
      /**
       * Marks field 9 present even for USD.
       */
      public Builder setCurrency(com.ralretia.store.pb.PBStore.Currency value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000100;
        currency_ = value;
        onChanged();
        return this;
      }
      public Builder clearCurrency() {
        bitField0_ = (bitField0_ & ~0x00000100);
        currency_ = com.ralretia.store.pb.PBStore.Currency.USD;
        onChanged();
        return this;
      }
      
      // optional double exttotal0 = 10;
      private double exttotal0_ ;
      public boolean hasExttotal0() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
      }
      public double getExttotal0() {
        return exttotal0_;
      }
      /**
       * Any double, including NaN or negative zero, is stored and marked present; writeTo writes
       * its raw 8 bytes.
       */
      public Builder setExttotal0(double value) {
        bitField0_ |= 0x00000200;
        exttotal0_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x200 and resets to 0.
       */
      public Builder clearExttotal0() {
        bitField0_ = (bitField0_ & ~0x00000200);
        exttotal0_ = 0D;
        onChanged();
        return this;
      }
      
      // optional double shipcost = 11;
      private double shipcost_ ;
      public boolean hasShipcost() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
      }
      public double getShipcost() {
        return shipcost_;
      }
      /**
       * Stored as given and marked present with bit 0x400.
       */
      public Builder setShipcost(double value) {
        bitField0_ |= 0x00000400;
        shipcost_ = value;
        onChanged();
        return this;
      }
      public Builder clearShipcost() {
        bitField0_ = (bitField0_ & ~0x00000400);
        shipcost_ = 0D;
        onChanged();
        return this;
      }
      
      // optional double exttotal = 12;
      private double exttotal_ ;
      public boolean hasExttotal() {
        return ((bitField0_ & 0x00000800) == 0x00000800);
      }
      public double getExttotal() {
        return exttotal_;
      }
      /**
       * Stored as given and marked present with bit 0x800.
       */
      public Builder setExttotal(double value) {
        bitField0_ |= 0x00000800;
        exttotal_ = value;
        onChanged();
        return this;
      }
      public Builder clearExttotal() {
        bitField0_ = (bitField0_ & ~0x00000800);
        exttotal_ = 0D;
        onChanged();
        return this;
      }
      
      // optional double salestax = 13;
      private double salestax_ ;
      public boolean hasSalestax() {
        return ((bitField0_ & 0x00001000) == 0x00001000);
      }
      public double getSalestax() {
        return salestax_;
      }
      /**
       * Stored as given and marked present with bit 0x1000.
       */
      public Builder setSalestax(double value) {
        bitField0_ |= 0x00001000;
        salestax_ = value;
        onChanged();
        return this;
      }
      public Builder clearSalestax() {
        bitField0_ = (bitField0_ & ~0x00001000);
        salestax_ = 0D;
        onChanged();
        return this;
      }
      
      // optional double vattax = 14;
      private double vattax_ ;
      public boolean hasVattax() {
        return ((bitField0_ & 0x00002000) == 0x00002000);
      }
      public double getVattax() {
        return vattax_;
      }
      /**
       * Stored as given and marked present with bit 0x2000.
       */
      public Builder setVattax(double value) {
        bitField0_ |= 0x00002000;
        vattax_ = value;
        onChanged();
        return this;
      }
      public Builder clearVattax() {
        bitField0_ = (bitField0_ & ~0x00002000);
        vattax_ = 0D;
        onChanged();
        return this;
      }
      
      // optional double total = 15;
      private double total_ ;
      public boolean hasTotal() {
        return ((bitField0_ & 0x00004000) == 0x00004000);
      }
      public double getTotal() {
        return total_;
      }
      /**
       * Stored as given; nothing here derives it from, or checks it against, the other amounts.
       */
      public Builder setTotal(double value) {
        bitField0_ |= 0x00004000;
        total_ = value;
        onChanged();
        return this;
      }
      public Builder clearTotal() {
        bitField0_ = (bitField0_ & ~0x00004000);
        total_ = 0D;
        onChanged();
        return this;
      }
      
      // repeated .com.ralretia.store.OrderLine lines = 16;
      private java.util.List<com.ralretia.store.pb.PBOrder.OrderLine> lines_ =
        java.util.Collections.emptyList();
      /**
       * Copy-on-write guard: while bit 0x8000 is clear the list may be the empty list, another
       * message's list, or one given to a built message, so it is copied into a new ArrayList
       * first.
       */
      private void ensureLinesIsMutable() {
        if (!((bitField0_ & 0x00008000) == 0x00008000)) {
          lines_ = new java.util.ArrayList<com.ralretia.store.pb.PBOrder.OrderLine>(lines_);
          bitField0_ |= 0x00008000;
         }
      }
      
      /**
       * Null until getLinesFieldBuilder runs; once set it owns the lines and lines_ is null.
       */
      private com.google.protobuf.RepeatedFieldBuilder<
          com.ralretia.store.pb.PBOrder.OrderLine, com.ralretia.store.pb.PBOrder.OrderLine.Builder, com.ralretia.store.pb.PBOrder.OrderLineOrBuilder> linesBuilder_;
      
      /**
       * Plain path gives a read-only view of the live list; the field-builder path returns its own
       * message list.
       */
      public java.util.List<com.ralretia.store.pb.PBOrder.OrderLine> getLinesList() {
        if (linesBuilder_ == null) {
          return java.util.Collections.unmodifiableList(lines_);
        } else {
          return linesBuilder_.getMessageList();
        }
      }
      public int getLinesCount() {
        if (linesBuilder_ == null) {
          return lines_.size();
        } else {
          return linesBuilder_.getCount();
        }
      }
      public com.ralretia.store.pb.PBOrder.OrderLine getLines(int index) {
        if (linesBuilder_ == null) {
          return lines_.get(index);
        } else {
          return linesBuilder_.getMessage(index);
        }
      }
      /**
       * The null check runs only on the plain-list path; in field-builder mode the field builder
       * handles the value.
       */
      public Builder setLines(
          int index, com.ralretia.store.pb.PBOrder.OrderLine value) {
        if (linesBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureLinesIsMutable();
          lines_.set(index, value);
          onChanged();
        } else {
          linesBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * Builds builderForValue at once, so later changes to it do not reach the stored line;
       * OrderLine has no required fields, so that build cannot fail.
       */
      public Builder setLines(
          int index, com.ralretia.store.pb.PBOrder.OrderLine.Builder builderForValue) {
        if (linesBuilder_ == null) {
          ensureLinesIsMutable();
          lines_.set(index, builderForValue.build());
          onChanged();
        } else {
          linesBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * Rejects null on the plain path, then appends after making the list private.
       */
      public Builder addLines(com.ralretia.store.pb.PBOrder.OrderLine value) {
        if (linesBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureLinesIsMutable();
          lines_.add(value);
          onChanged();
        } else {
          linesBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * Inserts at index, shifting later lines up; the index may equal the current count.
       */
      public Builder addLines(
          int index, com.ralretia.store.pb.PBOrder.OrderLine value) {
        if (linesBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureLinesIsMutable();
          lines_.add(index, value);
          onChanged();
        } else {
          linesBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * Appends the built line; the given builder stays separate from the stored message.
       */
      public Builder addLines(
          com.ralretia.store.pb.PBOrder.OrderLine.Builder builderForValue) {
        if (linesBuilder_ == null) {
          ensureLinesIsMutable();
          lines_.add(builderForValue.build());
          onChanged();
        } else {
          linesBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      public Builder addLines(
          int index, com.ralretia.store.pb.PBOrder.OrderLine.Builder builderForValue) {
        if (linesBuilder_ == null) {
          ensureLinesIsMutable();
          lines_.add(index, builderForValue.build());
          onChanged();
        } else {
          linesBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * Appends every value in iteration order, through the superclass helper or the field
       * builder.
       */
      public Builder addAllLines(
          java.lang.Iterable<? extends com.ralretia.store.pb.PBOrder.OrderLine> values) {
        if (linesBuilder_ == null) {
          ensureLinesIsMutable();
          super.addAll(values, lines_);
          onChanged();
        } else {
          linesBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * Plain path swaps in an empty list instead of clearing the old one, which may be shared
       * with a built message.
       */
      public Builder clearLines() {
        if (linesBuilder_ == null) {
          lines_ = java.util.Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00008000);
          onChanged();
        } else {
          linesBuilder_.clear();
        }
        return this;
      }
      /**
       * Removes one line and shifts later ones down; an index outside 0..count-1 throws.
       */
      public Builder removeLines(int index) {
        if (linesBuilder_ == null) {
          ensureLinesIsMutable();
          lines_.remove(index);
          onChanged();
        } else {
          linesBuilder_.remove(index);
        }
        return this;
      }
      /**
       * Switches to field-builder mode if needed and returns a live child builder; its edits
       * appear in the next buildPartial and notify this builder.
       */
      public com.ralretia.store.pb.PBOrder.OrderLine.Builder getLinesBuilder(
          int index) {
        return getLinesFieldBuilder().getBuilder(index);
      }
      /**
       * Returns the stored message on the plain path, or the child builder if one exists, without
       * switching modes.
       */
      public com.ralretia.store.pb.PBOrder.OrderLineOrBuilder getLinesOrBuilder(
          int index) {
        if (linesBuilder_ == null) {
          return lines_.get(index);
        } else {
          return linesBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * Read-only list of lines or their builders, matching the current mode.
       */
      public java.util.List<? extends com.ralretia.store.pb.PBOrder.OrderLineOrBuilder>
           getLinesOrBuilderList() {
        if (linesBuilder_ != null) {
          return linesBuilder_.getMessageOrBuilderList();
        } else {
          return java.util.Collections.unmodifiableList(lines_);
        }
      }
      /**
       * Appends a new empty line and returns its builder for filling in; this forces field-builder
       * mode.
       */
      public com.ralretia.store.pb.PBOrder.OrderLine.Builder addLinesBuilder() {
        return getLinesFieldBuilder().addBuilder(
            com.ralretia.store.pb.PBOrder.OrderLine.getDefaultInstance());
      }
      /**
       * Inserts a new empty line at index and returns its builder.
       */
      public com.ralretia.store.pb.PBOrder.OrderLine.Builder addLinesBuilder(
          int index) {
        return getLinesFieldBuilder().addBuilder(
            index, com.ralretia.store.pb.PBOrder.OrderLine.getDefaultInstance());
      }
      /**
       * Forces field-builder mode and returns the builders of all lines.
       */
      public java.util.List<com.ralretia.store.pb.PBOrder.OrderLine.Builder>
           getLinesBuilderList() {
        return getLinesFieldBuilder().getBuilderList();
      }
      /**
       * One-way switch: the current list is handed to a RepeatedFieldBuilder along with whether it
       * is privately owned (bit 0x8000), so it can avoid a needless copy, plus the parent for
       * change notification and the current clean state.
       */
      private com.google.protobuf.RepeatedFieldBuilder<
          com.ralretia.store.pb.PBOrder.OrderLine, com.ralretia.store.pb.PBOrder.OrderLine.Builder, com.ralretia.store.pb.PBOrder.OrderLineOrBuilder>
          getLinesFieldBuilder() {
        if (linesBuilder_ == null) {
          linesBuilder_ = new com.google.protobuf.RepeatedFieldBuilder<
              com.ralretia.store.pb.PBOrder.OrderLine, com.ralretia.store.pb.PBOrder.OrderLine.Builder, com.ralretia.store.pb.PBOrder.OrderLineOrBuilder>(
                  lines_,
                  ((bitField0_ & 0x00008000) == 0x00008000),
                  getParentForChildren(),
                  isClean());
          // lines_ is set to null so only the field builder holds the lines from now on; every
          // accessor checks linesBuilder_ first.
          lines_ = null;
        }
        return linesBuilder_;
      }
    }
    
    static {
      // Creates the shared default response and fills its defaults when the class is first loaded.
      defaultInstance = new OrderResponse(true);
      defaultInstance.initFields();
    }
  }
  
  /**
   * Read access shared by OrderResponse and its Builder, including the lines.
   */
  public interface OrderResponseOrBuilder
      extends com.google.protobuf.MessageOrBuilder {
    
    // required .com.ralretia.store.OrderResponse.ResultCode result = 1;
    boolean hasResult();
    com.ralretia.store.pb.PBOrder.OrderResponse.ResultCode getResult();
    
    // optional string result_str = 2;
    boolean hasResultStr();
    String getResultStr();
    
    // optional string ses_id = 3;
    boolean hasSesId();
    String getSesId();
    
    // optional int32 user_id = 4;
    boolean hasUserId();
    int getUserId();
    
    // optional int32 id = 5;
    boolean hasId();
    int getId();
    
    // optional .com.ralretia.store.Status status = 6 [default = NEW];
    boolean hasStatus();
    com.ralretia.store.pb.PBStore.Status getStatus();
    
    // optional .com.ralretia.store.Shipping shipping = 7 [default = OTHR];
    boolean hasShipping();
    com.ralretia.store.pb.PBOrder.Shipping getShipping();
    
    // optional bool ht = 8 [default = false];
    boolean hasHt();
    boolean getHt();
    
    // optional .com.ralretia.store.Currency currency = 9;
    boolean hasCurrency();
    com.ralretia.store.pb.PBStore.Currency getCurrency();
    
    // optional double exttotal0 = 10;
    boolean hasExttotal0();
    double getExttotal0();
    
    // optional double shipcost = 11;
    boolean hasShipcost();
    double getShipcost();
    
    // optional double exttotal = 12;
    boolean hasExttotal();
    double getExttotal();
    
    // optional double salestax = 13;
    boolean hasSalestax();
    double getSalestax();
    
    // optional double vattax = 14;
    boolean hasVattax();
    double getVattax();
    
    // optional double total = 15;
    boolean hasTotal();
    double getTotal();
    
    // repeated .com.ralretia.store.OrderLine lines = 16;
    java.util.List<com.ralretia.store.pb.PBOrder.OrderLine> 
        getLinesList();
    com.ralretia.store.pb.PBOrder.OrderLine getLines(int index);
    int getLinesCount();
    java.util.List<? extends com.ralretia.store.pb.PBOrder.OrderLineOrBuilder> 
        getLinesOrBuilderList();
    com.ralretia.store.pb.PBOrder.OrderLineOrBuilder getLinesOrBuilder(
        int index);
  }
  
  /**
   * One order line with product ID, quantity, unit price and extended price, all optional; with no
   * required fields, isInitialized is always true and build never throws.
   */
  public static final class OrderLine extends
      com.google.protobuf.GeneratedMessage
      implements com.ralretia.store.pb.PBOrder.OrderLineOrBuilder {
    private com.google.protobuf.UnknownFieldSet unknownFields = com.google.protobuf.UnknownFieldSet.getDefaultInstance();
    @java.lang.Override public com.google.protobuf.UnknownFieldSet getUnknownFields() { return unknownFields; }
    // Use OrderLine.newBuilder() to construct.
    private OrderLine(Builder builder) {
      super(builder);
      unknownFields = builder.getUnknownFields();
    }
    private OrderLine(boolean noInit) {}
    
    private static final OrderLine defaultInstance;
    public static OrderLine getDefaultInstance() {
      return defaultInstance;
    }
    
    public OrderLine getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return com.ralretia.store.pb.PBOrder.internal_static_com_ralretia_store_OrderLine_descriptor;
    }
    
    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.ralretia.store.pb.PBOrder.internal_static_com_ralretia_store_OrderLine_fieldAccessorTable;
    }
    
    /**
     * Presence bits 0x1 through 0x8 for the four fields in declaration order.
     */
    private int bitField0_;
    // optional string productID = 1;
    public static final int PRODUCTID_FIELD_NUMBER = 1;
    /**
     * String-or-ByteString storage; field 1, tag 10.
     */
    private java.lang.Object productID_;
    public boolean hasProductID() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * Decodes on demand and caches the String only for valid UTF-8.
     */
    public String getProductID() {
      java.lang.Object ref = productID_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          productID_ = s;
        }
        return s;
      }
    }
    /**
     * Caches the encoded form for the size and write passes.
     */
    private com.google.protobuf.ByteString getProductIDBytes() {
      java.lang.Object ref = productID_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        productID_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    // optional int32 qty = 2;
    public static final int QTY_FIELD_NUMBER = 2;
    /**
     * int32 field 2, tag 16; negative quantities can be stored and cost ten varint bytes.
     */
    private int qty_;
    public boolean hasQty() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public int getQty() {
      return qty_;
    }
    
    // optional double uprice = 3;
    public static final int UPRICE_FIELD_NUMBER = 3;
    /**
     * Field 3 double, tag 25 (3 << 3 | 1); 9 bytes when present.
     */
    private double uprice_;
    public boolean hasUprice() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public double getUprice() {
      return uprice_;
    }
    
    // optional double extprice = 4;
    public static final int EXTPRICE_FIELD_NUMBER = 4;
    /**
     * Field 4 double, tag 33; stored as sent, not derived from qty and uprice in this code.
     */
    private double extprice_;
    public boolean hasExtprice() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public double getExtprice() {
      return extprice_;
    }
    
    /**
     * Getter defaults, applied only to the default instance.
     */
    private void initFields() {
      productID_ = "";
      qty_ = 0;
      uprice_ = 0D;
      extprice_ = 0D;
    }
    /**
     * Nothing is required, so the first call caches 1 and every call returns true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      memoizedIsInitialized = 1;
      return true;
    }
    
    /**
     * Writes the present fields in order 1 to 4, then unknown fields.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(1, getProductIDBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, qty_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeDouble(3, uprice_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeDouble(4, extprice_);
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    /**
     * Example: productID "A1" (1 + 1 + 2 = 4) plus qty 2 (2 bytes) plus both prices (9 each) gives
     * 24 bytes, plus unknown fields.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(1, getProductIDBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(2, qty_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeDoubleSize(3, uprice_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeDoubleSize(4, extprice_);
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
     * buildParsed cannot fail for a missing field here; errors come only from malformed input.
     */
    public static com.ralretia.store.pb.PBOrder.OrderLine parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static com.ralretia.store.pb.PBOrder.OrderLine parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static com.ralretia.store.pb.PBOrder.OrderLine parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static com.ralretia.store.pb.PBOrder.OrderLine parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static com.ralretia.store.pb.PBOrder.OrderLine parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static com.ralretia.store.pb.PBOrder.OrderLine parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    /**
     * Returns null when the stream is already at its end.
     */
    public static com.ralretia.store.pb.PBOrder.OrderLine parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static com.ralretia.store.pb.PBOrder.OrderLine parseDelimitedFrom(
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
    public static com.ralretia.store.pb.PBOrder.OrderLine parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static com.ralretia.store.pb.PBOrder.OrderLine parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * Starts from defaults with no presence bits.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(com.ralretia.store.pb.PBOrder.OrderLine prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    @java.lang.Override
    protected Builder newBuilderForType(
        com.google.protobuf.GeneratedMessage.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Builder for OrderLine whose bits 0x1 to 0x8 map to the message bits one to one.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder>
       implements com.ralretia.store.pb.PBOrder.OrderLineOrBuilder {
      public static final com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return com.ralretia.store.pb.PBOrder.internal_static_com_ralretia_store_OrderLine_descriptor;
      }
      
      protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.ralretia.store.pb.PBOrder.internal_static_com_ralretia_store_OrderLine_fieldAccessorTable;
      }
      
      // Construct using com.ralretia.store.pb.PBOrder.OrderLine.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }
      
      private Builder(BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * Empty body: no field holds a nested message.
       */
      private void maybeForceBuilderInitialization() {
        if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      /**
       * Resets all four fields and clears their bits.
       */
      public Builder clear() {
        super.clear();
        productID_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        qty_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        uprice_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000004);
        extprice_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000008);
        return this;
      }
      
      /**
       * Copies through buildPartial into a fresh builder.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.ralretia.store.pb.PBOrder.OrderLine.getDescriptor();
      }
      
      public com.ralretia.store.pb.PBOrder.OrderLine getDefaultInstanceForType() {
        return com.ralretia.store.pb.PBOrder.OrderLine.getDefaultInstance();
      }
      
      /**
       * Never throws in practice, since isInitialized always returns true.
       */
      public com.ralretia.store.pb.PBOrder.OrderLine build() {
        com.ralretia.store.pb.PBOrder.OrderLine result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      private com.ralretia.store.pb.PBOrder.OrderLine buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        com.ralretia.store.pb.PBOrder.OrderLine result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
        }
        return result;
      }
      
      /**
       * Bits map across unchanged, as there is no repeated field needing a mutability flag.
       */
      public com.ralretia.store.pb.PBOrder.OrderLine buildPartial() {
        com.ralretia.store.pb.PBOrder.OrderLine result = new com.ralretia.store.pb.PBOrder.OrderLine(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.productID_ = productID_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.qty_ = qty_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.uprice_ = uprice_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.extprice_ = extprice_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }
      
      public Builder mergeFrom(com.google.protobuf.Message other) {
        if (other instanceof com.ralretia.store.pb.PBOrder.OrderLine) {
          return mergeFrom((com.ralretia.store.pb.PBOrder.OrderLine)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Present fields of other overwrite this builder's values; absent ones are left alone.
       */
      public Builder mergeFrom(com.ralretia.store.pb.PBOrder.OrderLine other) {
        if (other == com.ralretia.store.pb.PBOrder.OrderLine.getDefaultInstance()) return this;
        if (other.hasProductID()) {
          setProductID(other.getProductID());
        }
        if (other.hasQty()) {
          setQty(other.getQty());
        }
        if (other.hasUprice()) {
          setUprice(other.getUprice());
        }
        if (other.hasExtprice()) {
          setExtprice(other.getExtprice());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * No required fields, so always true.
       */
      public final boolean isInitialized() {
        return true;
      }
      
      /**
       * Tag loop for the four line fields; everything else is kept as unknown.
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
            // Tag 10, productID kept as bytes until read.
            case 10: {
              bitField0_ |= 0x00000001;
              productID_ = input.readBytes();
              break;
            }
            // Tag 16, qty as a varint.
            case 16: {
              bitField0_ |= 0x00000002;
              qty_ = input.readInt32();
              break;
            }
            // Tag 25 is field 3 << 3 | 1, a fixed 64-bit double.
            case 25: {
              bitField0_ |= 0x00000004;
              uprice_ = input.readDouble();
              break;
            }
            // Tag 33 is field 4, also a double.
            case 33: {
              bitField0_ |= 0x00000008;
              extprice_ = input.readDouble();
              break;
            }
          }
        }
      }
      
      /**
       * Builder presence bits, same layout as the message.
       */
      private int bitField0_;
      
      // optional string productID = 1;
      private java.lang.Object productID_ = "";
      public boolean hasProductID() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * Decodes and caches on first access after parsing, without a validity check.
       */
      public String getProductID() {
        java.lang.Object ref = productID_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          productID_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Rejects null, then marks field 1 present.
       */
      public Builder setProductID(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        productID_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x1 and restores the default value.
       */
      public Builder clearProductID() {
        bitField0_ = (bitField0_ & ~0x00000001);
        productID_ = getDefaultInstance().getProductID();
        onChanged();
        return this;
      }
      /**
       * Raw-bytes setter; decoding waits for getProductID.
       */
      void setProductID(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00000001;
        productID_ = value;
        onChanged();
      }
      
      // optional int32 qty = 2;
      private int qty_ ;
      public boolean hasQty() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public int getQty() {
        return qty_;
      }
      /**
       * Any int, including 0 or a negative number, marks qty present.
       */
      public Builder setQty(int value) {
        bitField0_ |= 0x00000002;
        qty_ = value;
        onChanged();
        return this;
      }
      public Builder clearQty() {
        bitField0_ = (bitField0_ & ~0x00000002);
        qty_ = 0;
        onChanged();
        return this;
      }
      
      // optional double uprice = 3;
      private double uprice_ ;
      public boolean hasUprice() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public double getUprice() {
        return uprice_;
      }
      /**
       * Stored as given and marked present.
       */
      public Builder setUprice(double value) {
        bitField0_ |= 0x00000004;
        uprice_ = value;
        onChanged();
        return this;
      }
      public Builder clearUprice() {
        bitField0_ = (bitField0_ & ~0x00000004);
        uprice_ = 0D;
        onChanged();
        return this;
      }
      
      // optional double extprice = 4;
      private double extprice_ ;
      public boolean hasExtprice() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      public double getExtprice() {
        return extprice_;
      }
      /**
       * Stored as given and marked present.
       */
      public Builder setExtprice(double value) {
        bitField0_ |= 0x00000008;
        extprice_ = value;
        onChanged();
        return this;
      }
      public Builder clearExtprice() {
        bitField0_ = (bitField0_ & ~0x00000008);
        extprice_ = 0D;
        onChanged();
        return this;
      }
    }
    
    static {
      // Creates the shared default line when the class is first loaded.
      defaultInstance = new OrderLine(true);
      defaultInstance.initFields();
    }
  }
  
  /**
   * Read access shared by OrderLine and its Builder.
   */
  public interface OrderLineOrBuilder
      extends com.google.protobuf.MessageOrBuilder {
    
    // optional string productID = 1;
    boolean hasProductID();
    String getProductID();
    
    // optional int32 qty = 2;
    boolean hasQty();
    int getQty();
    
    // optional double uprice = 3;
    boolean hasUprice();
    double getUprice();
    
    // optional double extprice = 4;
    boolean hasExtprice();
    double getExtprice();
  }
  
  /**
   * Descriptor and accessor table for each message type, set once by the assigner in the static
   * block and read by the nested classes' getDescriptor and internalGetFieldAccessorTable.
   */
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_com_ralretia_store_OrderRequest_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_com_ralretia_store_OrderRequest_fieldAccessorTable;
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_com_ralretia_store_OrderResponse_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_com_ralretia_store_OrderResponse_fieldAccessorTable;
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_com_ralretia_store_OrderLine_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_com_ralretia_store_OrderLine_fieldAccessorTable;
  
  /**
   * File-level descriptor; Shipping and the three messages find themselves in it by position.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor of this file, split into string pieces and parsed by the library in
    // internalBuildGeneratedFileFrom below; its field numbers and enum values must stay consistent
    // with the ones used by the classes above.
    java.lang.String[] descriptorData = {
      "\n\013order.proto\022\022com.ralretia.store\032\013st" +
      "ore.proto\"\264\003\n\014OrderRequest\022\016\n\006ses_id\030\001 \001(" +
      "\t\022\017\n\007user_id\030\002 \001(\005\022*\n\006region\030\003 \002(\0162\032.com" +
      ".ralretia.store.Region\0222\n\010language\030\004" +
      " \001(\0162\034.com.ralretia.store.Language:\002E" +
      "N\0224\n\010shipping\030\005 \001(\0162\034.com.ralretia.st" +
      "ore.Shipping:\004OTHR\022\021\n\tfirstname\030\006 \001(\t\022\020\n" +
      "\010lastname\030\007 \001(\t\022\017\n\007company\030\010 \001(\t\022\020\n\010addr" +
      "ess1\030\t \001(\t\022\020\n\010address2\030\n \001(\t\022\f\n\004city\030\013 \001" +
      "(\t\022\r\n\005state\030\014 \001(\t\022\017\n\007zipcode\030\r \001(\t\022\017\n\007co" +
      "untry\030\016 \001(\t\022\r\n\005phone\030\017 \001(\t\022\r\n\005email\030\020 \001(" +
      "\t\022\021\n\002ht\030\021 \001(\010:\005false\022\014\n\004skus\030\022 \003(\t\022\025\n\006dr" +
      "yrun\030\023 \001(\010:\005false\"\316\004\n\rOrderResponse\022<\n\006r" +
      "esult\030\001 \002(\0162,.com.ralretia.store.Ord" +
      "erResponse.ResultCode\022\022\n\nresult_str\030\002 \001(" +
      "\t\022\016\n\006ses_id\030\003 \001(\t\022\017\n\007user_id\030\004 \001(\005\022\n\n\002id\030" +
      "\005 \001(\005\022/\n\006status\030\006 \001(\0162\032.com.ralretia" +
      ".store.Status:\003NEW\0224\n\010shipping\030\007 \001(\0162\034.co" +
      "m.ralretia.store.Shipping:\004OTHR\022\021\n\002h" +
      "t\030\010 \001(\010:\005false\022.\n\010currency\030\t \001(\0162\034.com.r" +
      "alretia.store.Currency\022\021\n\texttotal0\030" +
      "\n \001(\001\022\020\n\010shipcost\030\013 \001(\001\022\020\n\010exttotal\030\014 \001(\001" +
      "\022\020\n\010salestax\030\r \001(\001\022\016\n\006vattax\030\016 \001(\001\022\r\n\005to" +
      "tal\030\017 \001(\001\022,\n\005lines\030\020 \003(\0132\035.com.ralretia" +
      ".store.OrderLine\"~\n\nResultCode\022\014\n\010ORD" +
      "ER_OK\020\000\022\017\n\013BAD_SESSION\020\001\022\021\n\rTOO_MANY_SKU" +
      "S\020\002\022\022\n\016MISSING_FIELDS\020\003\022\016\n\nBAD_FIELDS\020\004\022" +
      "\t\n\005FLOOD\020\005\022\017\n\013ORDER_ERROR\020\006\"M\n\tOrderLine" +
      "\022\021\n\tproductID\030\001 \001(\t\022\013\n\003qty\030\002 \001(\005\022\016\n\006uprice" +
      "\030\003 \001(\001\022\020\n\010extprice\030\004 \001(\001*\243\005\n\010Shipping\022\010\n" +
      "\004OTHR\020\000\022\n\n\006COL_FR\020\001\022\n\n\006COL_Z1\020\002\022\n\n\006COL_Z2" +
      "\020\003\022\n\n\006COL_Z3\020\004\022\n\n\006COL_Z4\020\005\022\n\n\006COL_Z5\020\006\022\n" +
      "\n\006COL_Z6\020\007\022\n\n\006DPD_DE\020\010\022\n\n\006DPD_Z1\020\t\022\n\n\006DP" +
      "D_Z2\020\n\022\n\n\006DPD_Z3\020\013\022\n\n\006DPD_Z4\020\014\022\n\n\006DPD_Z" +
      "7\020\r\022\013\n\007EUR_UPS\020\016\022\n\n\006FR_UPS\020\017\022\014\n\010POSTE_FR" +
      "\020\020\022\014\n\010POSTE_Z1\020\021\022\014\n\010POSTE_Z2\020\022\022\013\n\007PRI_EU" +
      "R\020\023\022\031\n\025DOW1_OWD_USPS_I_FIRST\020\024\022\034\n\030DOW1_O" +
      "WD_USPS_I_PRIORITY\020\025\022\031\n\025DOW2_OWD_USPS_I_" +
      "FIRST\020\026\022\034\n\030DOW2_OWD_USPS_I_PRIORITY\020\027\022\031\n" +
      "\025DOW3_OWD_USPS_I_FIRST\020\030\022\034\n\030DOW3_OWD_USPS" +
      "_I_PRIORITY\020\031\022\031\n\025DOW4_OWD_USPS_I_FIRST\020\032" +
      "\022\034\n\030DOW4_OWD_USPS_I_PRIORITY\020\033\022\031\n\025DOW5_O" +
      "WD_USPS_I_FIRST\020\034\022\034\n\030DOW5_OWD_USPS_I_PRIO" +
      "RITY\020\035\022\022\n\016OWD_1ST_LETTER\020\036\022\022\n\016OWD_4TH_PA" +
      "RCEL\020\037\022\027\n\023TANDATA_LTL_LTL_LTL\020 \022\013\n\007UPS_2" +
      "DA\020!\022\013\n\007UPS_3DA\020\"\022\013\n\007UPS_GND\020#\022\013\n\007UPS_NDA" +
      "\020$\022\017\n\013UPS_STDCAMX\020%B\"\n\025com.ralretia.s" +
      "tore.pbB\007PBOrderH\001"
    };
    // Callback run once the descriptor has been built and its dependency resolved; it stores the
    // root and wires up each message type.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
      public com.google.protobuf.ExtensionRegistry assignDescriptors(
          com.google.protobuf.Descriptors.FileDescriptor root) {
        // Stored first because the lookups below go through getDescriptor.
        descriptor = root;
        // Message types are taken by position, 0 for OrderRequest, 1 for OrderResponse and 2 for
        // OrderLine, so the order in the descriptor must match these indexes.
        internal_static_com_ralretia_store_OrderRequest_descriptor =
          getDescriptor().getMessageTypes().get(0);
        // Names are matched with the descriptor's fields in order and used to find the accessor
        // methods reflectively, so renaming an accessor breaks reflective access.
        internal_static_com_ralretia_store_OrderRequest_fieldAccessorTable = new
          com.google.protobuf.GeneratedMessage.FieldAccessorTable(
            internal_static_com_ralretia_store_OrderRequest_descriptor,
            new java.lang.String[] { "SesId", "UserId", "Region", "Language", "Shipping", "Firstname", "Lastname", "Company", "Address1", "Address2", "City", "State", "Zipcode", "Country", "Phone", "Email", "Ht", "Skus", "Dryrun", },
            com.ralretia.store.pb.PBOrder.OrderRequest.class,
            com.ralretia.store.pb.PBOrder.OrderRequest.Builder.class);
        internal_static_com_ralretia_store_OrderResponse_descriptor =
          getDescriptor().getMessageTypes().get(1);
        internal_static_com_ralretia_store_OrderResponse_fieldAccessorTable = new
          com.google.protobuf.GeneratedMessage.FieldAccessorTable(
            internal_static_com_ralretia_store_OrderResponse_descriptor,
            new java.lang.String[] { "Result", "ResultStr", "SesId", "UserId", "Id", "Status", "Shipping", "Ht", "Currency", "Exttotal0", "Shipcost", "Exttotal", "Salestax", "Vattax", "Total", "Lines", },
            com.ralretia.store.pb.PBOrder.OrderResponse.class,
            com.ralretia.store.pb.PBOrder.OrderResponse.Builder.class);
        internal_static_com_ralretia_store_OrderLine_descriptor =
          getDescriptor().getMessageTypes().get(2);
        internal_static_com_ralretia_store_OrderLine_fieldAccessorTable = new
          com.google.protobuf.GeneratedMessage.FieldAccessorTable(
            internal_static_com_ralretia_store_OrderLine_descriptor,
            new java.lang.String[] { "ProductID", "Qty", "Uprice", "Extprice", },
            com.ralretia.store.pb.PBOrder.OrderLine.class,
            com.ralretia.store.pb.PBOrder.OrderLine.Builder.class);
        // Returning null means there are no extensions to register.
        return null;
      }
    };
    // Builds the file descriptor with PBStore's descriptor as its only dependency, which supplies
    // the Region, Language, Status and Currency types used by the fields; calling
    // PBStore.getDescriptor here initialises PBStore first.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.ralretia.store.pb.PBStore.getDescriptor(),
        }, assigner);
  }
}
