package com.ralretia.game.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holder class that is never instantiated, since its only constructor is private. It namespaces
 * the seven message classes and owns the static descriptor fields each of them reads through
 * getDescriptor and internalGetFieldAccessorTable.
 */
public final class DowConnectAPI {
  private DowConnectAPI() {}
  /**
   * Leaves the registry unchanged. The descriptor assigner at the end of the class also returns
   * null, so no extension registration is done anywhere in the shown code.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }
  /**
   * Message with thirteen optional string fields numbered 1 to 13. DowAccount carries a repeated
   * list of these as field 7. No field is required, so an instance with nothing set is valid and
   * encodes to zero bytes plus any unknown fields.
   */
  public static final class OLFeature extends
      GeneratedMessage {
    /**
     * Used by Builder.create and Builder.clear to make the mutable instance a builder fills in.
     * Only the shared default instance skips initFields here, and it gets that call from the
     * static block at the end of the class.
     */
    private OLFeature() {
      initFields();
    }
    private OLFeature(boolean noInit) {}
    
    /**
     * Shared empty instance built with the constructor that skips initFields; every presence flag
     * is false and every string is "". Builder.mergeFrom(OLFeature) compares against this object
     * by identity, and clear methods read their reset values from it.
     */
    private static final OLFeature defaultInstance = new OLFeature(true);
    public static OLFeature getDefaultInstance() {
      return defaultInstance;
    }
    
    public OLFeature getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Reads a static field of the outer class that is null until the outer static block has run
      // the descriptor assigner. The static block of this class calls internalForceInit, so by the
      // time an OLFeature exists the field is filled.
      return DowConnectAPI.internal_static_com_ralretia_mm_OLFeature_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Returns the table the reflective GeneratedMessage accessors use. It pairs each descriptor
      // field with the has/get/set methods named by the strings listed for this message in the
      // assigner.
      return DowConnectAPI.internal_static_com_ralretia_mm_OLFeature_fieldAccessorTable;
    }
    
    // optional string profile = 1;
    public static final int PROFILE_FIELD_NUMBER = 1;
    /**
     * Presence is tracked apart from the value. A field explicitly set to "" has this flag true
     * and is still written as two bytes (tag 10, length 0). A field never set also reads as "",
     * but writeTo and getSerializedSize skip it.
     */
    private boolean hasProfile;
    /**
     * Starts as "" so the getter cannot return null. The builder setters reject null and the clear
     * methods restore the default instance's "", so the field never holds null.
     */
    private String profile_ = "";
    public boolean hasProfile() { return hasProfile; }
    public String getProfile() { return profile_; }
    
    // optional string community = 2;
    public static final int COMMUNITY_FIELD_NUMBER = 2;
    private boolean hasCommunity;
    private String community_ = "";
    public boolean hasCommunity() { return hasCommunity; }
    public String getCommunity() { return community_; }
    
    // optional string userpages = 3;
    public static final int USERPAGES_FIELD_NUMBER = 3;
    private boolean hasUserpages;
    private String userpages_ = "";
    public boolean hasUserpages() { return hasUserpages; }
    public String getUserpages() { return userpages_; }
    
    // optional string queensnecklace = 4;
    public static final int QUEENSNECKLACE_FIELD_NUMBER = 4;
    private boolean hasQueensnecklace;
    private String queensnecklace_ = "";
    public boolean hasQueensnecklace() { return hasQueensnecklace; }
    public String getQueensnecklace() { return queensnecklace_; }
    
    // optional string fistofdragonstones = 5;
    public static final int FISTOFDRAGONSTONES_FIELD_NUMBER = 5;
    private boolean hasFistofdragonstones;
    private String fistofdragonstones_ = "";
    public boolean hasFistofdragonstones() { return hasFistofdragonstones; }
    public String getFistofdragonstones() { return fistofdragonstones_; }
    
    // optional string tickettorideUSA = 6;
    public static final int TICKETTORIDEUSA_FIELD_NUMBER = 6;
    private boolean hasTickettorideUSA;
    private String tickettorideUSA_ = "";
    public boolean hasTickettorideUSA() { return hasTickettorideUSA; }
    public String getTickettorideUSA() { return tickettorideUSA_; }
    
    // optional string tickettorideEuro = 7;
    public static final int TICKETTORIDEEURO_FIELD_NUMBER = 7;
    private boolean hasTickettorideEuro;
    private String tickettorideEuro_ = "";
    public boolean hasTickettorideEuro() { return hasTickettorideEuro; }
    public String getTickettorideEuro() { return tickettorideEuro_; }
    
    // optional string tickettorideSwiss = 8;
    public static final int TICKETTORIDESWISS_FIELD_NUMBER = 8;
    private boolean hasTickettorideSwiss;
    private String tickettorideSwiss_ = "";
    public boolean hasTickettorideSwiss() { return hasTickettorideSwiss; }
    public String getTickettorideSwiss() { return tickettorideSwiss_; }
    
    // optional string tickettoride1910 = 9;
    public static final int TICKETTORIDE1910_FIELD_NUMBER = 9;
    private boolean hasTickettoride1910;
    private String tickettoride1910_ = "";
    public boolean hasTickettoride1910() { return hasTickettoride1910; }
    public String getTickettoride1910() { return tickettoride1910_; }
    
    // optional string gangoffour = 10;
    public static final int GANGOFFOUR_FIELD_NUMBER = 10;
    private boolean hasGangoffour;
    private String gangoffour_ = "";
    public boolean hasGangoffour() { return hasGangoffour; }
    public String getGangoffour() { return gangoffour_; }
    
    // optional string sed = 11;
    public static final int SED_FIELD_NUMBER = 11;
    private boolean hasSed;
    private String sed_ = "";
    public boolean hasSed() { return hasSed; }
    public String getSed() { return sed_; }
    
    // optional string mmonline = 12;
    public static final int MMONLINE_FIELD_NUMBER = 12;
    private boolean hasMmonline;
    private String mmonline_ = "";
    public boolean hasMmonline() { return hasMmonline; }
    public String getMmonline() { return mmonline_; }
    
    // optional string mmonlineExpert = 13;
    public static final int MMONLINEEXPERT_FIELD_NUMBER = 13;
    private boolean hasMmonlineExpert;
    private String mmonlineExpert_ = "";
    public boolean hasMmonlineExpert() { return hasMmonlineExpert; }
    public String getMmonlineExpert() { return mmonlineExpert_; }
    
    /**
     * Empty because every field already gets its default in its declaration. Both the normal
     * constructor and the default instance's static block still call it, so a default added here
     * would reach fresh and default instances alike.
     */
    private void initFields() {
    }
    /**
     * Returns true unconditionally because the message has no required fields. As a result, build
     * and buildParsed never raise an uninitialized-message error for this type.
     */
    public final boolean isInitialized() {
      return true;
    }
    
    /**
     * Emits each set field as a tag followed by its payload, in field order 1 to 13, then appends
     * the kept unknown fields unchanged. Because of that last step, fields this class does not
     * know survive a parse-then-write round trip.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      // Called only for its side effect of filling memoizedSerializedSize, and the result is
      // discarded. When this message is nested in a DowAccount, the parent's writeMessage takes
      // the length prefix from this same cached size.
      getSerializedSize();
      if (hasProfile()) {
        // Field 1 with wire type 2 is written as tag byte 10 (1 << 3 | 2), a varint byte length,
        // and then the UTF-8 bytes. For example, "abc" is written as 10, 3 and three data bytes,
        // five bytes in all.
        output.writeString(1, getProfile());
      }
      if (hasCommunity()) {
        output.writeString(2, getCommunity());
      }
      if (hasUserpages()) {
        output.writeString(3, getUserpages());
      }
      if (hasQueensnecklace()) {
        output.writeString(4, getQueensnecklace());
      }
      if (hasFistofdragonstones()) {
        output.writeString(5, getFistofdragonstones());
      }
      if (hasTickettorideUSA()) {
        output.writeString(6, getTickettorideUSA());
      }
      if (hasTickettorideEuro()) {
        output.writeString(7, getTickettorideEuro());
      }
      if (hasTickettorideSwiss()) {
        output.writeString(8, getTickettorideSwiss());
      }
      if (hasTickettoride1910()) {
        output.writeString(9, getTickettoride1910());
      }
      if (hasGangoffour()) {
        output.writeString(10, getGangoffour());
      }
      if (hasSed()) {
        output.writeString(11, getSed());
      }
      if (hasMmonline()) {
        output.writeString(12, getMmonline());
      }
      if (hasMmonlineExpert()) {
        output.writeString(13, getMmonlineExpert());
      }
      // Unknown fields collected during parsing are written last, after every known field.
      getUnknownFields().writeTo(output);
    }
    
    /**
     * The value -1 marks a size not yet computed. Zero cannot be the marker because a message with
     * nothing set really encodes to 0 bytes. Once computed, the value is kept for the life of the
     * instance.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Sums exactly the fields writeTo emits, so the cached value matches the bytes actually
     * written. For example, field 1 "abc" plus field 2 set to "" gives (1 + 1 + 3) + (1 + 1 + 0) =
     * 7 bytes when there are no unknown fields.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      // Later calls return the cached sum without walking the fields again. This holds because a
      // built instance no longer changes once its builder has released it.
      if (size != -1) return size;
    
      size = 0;
      if (hasProfile()) {
        size += CodedOutputStream
          .computeStringSize(1, getProfile());
      }
      if (hasCommunity()) {
        size += CodedOutputStream
          .computeStringSize(2, getCommunity());
      }
      if (hasUserpages()) {
        size += CodedOutputStream
          .computeStringSize(3, getUserpages());
      }
      if (hasQueensnecklace()) {
        size += CodedOutputStream
          .computeStringSize(4, getQueensnecklace());
      }
      if (hasFistofdragonstones()) {
        size += CodedOutputStream
          .computeStringSize(5, getFistofdragonstones());
      }
      if (hasTickettorideUSA()) {
        size += CodedOutputStream
          .computeStringSize(6, getTickettorideUSA());
      }
      if (hasTickettorideEuro()) {
        size += CodedOutputStream
          .computeStringSize(7, getTickettorideEuro());
      }
      if (hasTickettorideSwiss()) {
        size += CodedOutputStream
          .computeStringSize(8, getTickettorideSwiss());
      }
      if (hasTickettoride1910()) {
        size += CodedOutputStream
          .computeStringSize(9, getTickettoride1910());
      }
      if (hasGangoffour()) {
        size += CodedOutputStream
          .computeStringSize(10, getGangoffour());
      }
      if (hasSed()) {
        size += CodedOutputStream
          .computeStringSize(11, getSed());
      }
      if (hasMmonline()) {
        size += CodedOutputStream
          .computeStringSize(12, getMmonline());
      }
      if (hasMmonlineExpert()) {
        size += CodedOutputStream
          .computeStringSize(13, getMmonlineExpert());
      }
      // Unknown fields add their own encoded size, so the total stays equal to what writeTo
      // produces.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    public static OLFeature parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      // Creates a fresh builder, lets the library's mergeFrom(ByteString) wrap the bytes in a
      // CodedInputStream and call the stream mergeFrom below, then buildParsed hands back the
      // filled instance. Malformed bytes surface as InvalidProtocolBufferException from the read
      // calls.
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static OLFeature parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // The registry is handed to the stream mergeFrom, which passes it to parseUnknownField for
      // every tag it does not match.
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static OLFeature parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      // Same path as the ByteString form, reading over the whole array.
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static OLFeature parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static OLFeature parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Consumes the stream up to its end as a single message. To read several messages from one
      // stream, use parseDelimitedFrom, because this form would merge all of them into one
      // instance.
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static OLFeature parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    public static OLFeature parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads a varint length prefix and then exactly that many bytes. It returns null rather than
      // throwing when the stream is already at its end before any prefix, so a caller can loop
      // until null to read a sequence of messages.
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static OLFeature parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // Same as the form above, with the registry forwarded to the parse.
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static OLFeature parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      // Reads until readTag returns 0, which happens at the end of the stream or of a limit the
      // caller has pushed. The caller therefore controls how many bytes are consumed.
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static OLFeature parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * Each call gives a builder that owns its own new mutable instance. A builder is single-use;
     * see buildPartial.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(OLFeature prototype) {
      // Copies only the prototype's set fields and its unknown fields into a new builder. The
      // prototype itself is only read, not changed.
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Builds by writing straight into one private OLFeature held in result, with no separate
     * builder fields. The has and get methods read that instance, and buildPartial gives it away
     * and sets result to null.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> {
      private OLFeature result;
      
      // Construct using DowConnectAPI.OLFeature.newBuilder()
      private Builder() {}
      
      /**
       * The only place a Builder receives its first instance. The private constructor alone would
       * leave result null, and every setter dereferences it.
       */
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new OLFeature();
        return builder;
      }
      
      /**
       * Hands the superclass the in-progress instance. It returns null once the builder has been
       * built.
       */
      protected OLFeature internalGetResult() {
        return result;
      }
      
      /**
       * Swaps in a fresh instance instead of resetting fields one by one, so everything set so far
       * goes in one step. After a build, result is null and this call throws rather than reviving
       * the builder.
       */
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new OLFeature();
        return this;
      }
      
      public Builder clone() {
        // Makes an independent builder and copies the current set fields into it through
        // mergeFrom. The string values are shared, which causes no aliasing because strings are
        // immutable.
        return create().mergeFrom(result);
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return OLFeature.getDescriptor();
      }
      
      public OLFeature getDefaultInstanceForType() {
        return OLFeature.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        // Delegates to the instance, so for this type it is always true while result is non-null.
        return result.isInitialized();
      }
      public OLFeature build() {
        // Checking for null first means a second build skips isInitialized, which would
        // dereference null, and reaches buildPartial. buildPartial then throws the clearer
        // IllegalStateException.
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      private OLFeature buildParsed()
          throws InvalidProtocolBufferException {
        // Used only by the parse methods. It makes the same check as build, but reports failure as
        // InvalidProtocolBufferException so parse callers see a single exception type. Since
        // isInitialized is always true here, the throw is never reached.
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      /**
       * Transfers ownership: the returned object is the very instance the setters wrote into.
       * Setting result to null means no later setter can change a message someone now holds, which
       * also keeps its cached size valid. Afterwards, clear and build throw IllegalStateException
       * and the setters throw NullPointerException.
       */
      public OLFeature buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        OLFeature returnMe = result;
        result = null;
        return returnMe;
      }
      
      public Builder mergeFrom(Message other) {
        // Dispatches on the runtime type. Another OLFeature takes the field-by-field path below,
        // while any other Message is handed to the superclass's generic merge.
        if (other instanceof OLFeature) {
          return mergeFrom((OLFeature)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Copies only the fields that are set on other, overwriting this builder's value for each
       * one. For example, merging an other that has only field 2 set into a builder holding fields
       * 1 and 2 keeps field 1 and replaces field 2.
       */
      public Builder mergeFrom(OLFeature other) {
        // The shared default has nothing set, so merging it would change nothing, and the identity
        // test skips the work. An equal but distinct empty instance still goes through every check
        // below.
        if (other == OLFeature.getDefaultInstance()) return this;
        if (other.hasProfile()) {
          setProfile(other.getProfile());
        }
        if (other.hasCommunity()) {
          setCommunity(other.getCommunity());
        }
        if (other.hasUserpages()) {
          setUserpages(other.getUserpages());
        }
        if (other.hasQueensnecklace()) {
          setQueensnecklace(other.getQueensnecklace());
        }
        if (other.hasFistofdragonstones()) {
          setFistofdragonstones(other.getFistofdragonstones());
        }
        if (other.hasTickettorideUSA()) {
          setTickettorideUSA(other.getTickettorideUSA());
        }
        if (other.hasTickettorideEuro()) {
          setTickettorideEuro(other.getTickettorideEuro());
        }
        if (other.hasTickettorideSwiss()) {
          setTickettorideSwiss(other.getTickettorideSwiss());
        }
        if (other.hasTickettoride1910()) {
          setTickettoride1910(other.getTickettoride1910());
        }
        if (other.hasGangoffour()) {
          setGangoffour(other.getGangoffour());
        }
        if (other.hasSed()) {
          setSed(other.getSed());
        }
        if (other.hasMmonline()) {
          setMmonline(other.getMmonline());
        }
        if (other.hasMmonlineExpert()) {
          setMmonlineExpert(other.getMmonlineExpert());
        }
        // Other's unknown fields are combined with this builder's own, so data from both appears
        // in a later writeTo.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Starting from the builder's existing unknown fields makes repeated merges add to that
        // unknown data instead of replacing it.
        UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        // Each tag is the field number shifted left three bits, ORed with the wire type. Only the
        // exact tag for a field's declared wire type reaches a setter; the loop ends only through
        // one of the two returns.
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 at the end of input or at the current limit. Unknown fields are
            // stored before returning because they were gathered in a separate builder and would
            // otherwise be lost.
            case 0:
              this.setUnknownFields(unknownFields.build());
              return this;
            // Collects every other tag, including a known field number sent with a different wire
            // type: tag 8 (field 1 as a varint) is kept as unknown data, not as field 1.
            // parseUnknownField returns false only for an end-group tag, which ends this message.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                return this;
              }
              break;
            }
            // Tag 10 is 1 << 3 | 2. A later occurrence of the same tag overwrites the earlier
            // value, so the last value on the wire wins for a singular field.
            case 10: {
              setProfile(input.readString());
              break;
            }
            case 18: {
              setCommunity(input.readString());
              break;
            }
            case 26: {
              setUserpages(input.readString());
              break;
            }
            case 34: {
              setQueensnecklace(input.readString());
              break;
            }
            case 42: {
              setFistofdragonstones(input.readString());
              break;
            }
            case 50: {
              setTickettorideUSA(input.readString());
              break;
            }
            case 58: {
              setTickettorideEuro(input.readString());
              break;
            }
            case 66: {
              setTickettorideSwiss(input.readString());
              break;
            }
            case 74: {
              setTickettoride1910(input.readString());
              break;
            }
            case 82: {
              setGangoffour(input.readString());
              break;
            }
            case 90: {
              setSed(input.readString());
              break;
            }
            case 98: {
              setMmonline(input.readString());
              break;
            }
            // Tag 106 is 13 << 3 | 2, the highest tag here. Field numbers up to 15 keep their
            // whole tag within one byte.
            case 106: {
              setMmonlineExpert(input.readString());
              break;
            }
          }
        }
      }
      
      
      // optional string profile = 1;
      public boolean hasProfile() {
        // Builder accessors read straight through to the in-progress instance, so they reflect
        // every setter call at once. After a build they throw NullPointerException because result
        // is null.
        return result.hasProfile();
      }
      public String getProfile() {
        return result.getProfile();
      }
      /**
       * Rejects null before touching any state, so a failed call leaves the field as it was.
       * Otherwise it sets the flag and the value together, and even "" counts as set.
       */
      public Builder setProfile(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasProfile = true;
        result.profile_ = value;
        return this;
      }
      /**
       * Clears the flag and restores the default instance's "", so the field reads as unset again
       * and is left out of the output.
       */
      public Builder clearProfile() {
        result.hasProfile = false;
        result.profile_ = getDefaultInstance().getProfile();
        return this;
      }
      
      // optional string community = 2;
      public boolean hasCommunity() {
        return result.hasCommunity();
      }
      public String getCommunity() {
        return result.getCommunity();
      }
      /**
       * Same pattern as the field 1 setter: a null check, then the presence flag and the value.
       * Field 2's tag is 18 (2 << 3 | 2).
       */
      public Builder setCommunity(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasCommunity = true;
        result.community_ = value;
        return this;
      }
      public Builder clearCommunity() {
        result.hasCommunity = false;
        result.community_ = getDefaultInstance().getCommunity();
        return this;
      }
      
      // optional string userpages = 3;
      public boolean hasUserpages() {
        return result.hasUserpages();
      }
      public String getUserpages() {
        return result.getUserpages();
      }
      public Builder setUserpages(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasUserpages = true;
        result.userpages_ = value;
        return this;
      }
      public Builder clearUserpages() {
        result.hasUserpages = false;
        result.userpages_ = getDefaultInstance().getUserpages();
        return this;
      }
      
      // optional string queensnecklace = 4;
      public boolean hasQueensnecklace() {
        return result.hasQueensnecklace();
      }
      public String getQueensnecklace() {
        return result.getQueensnecklace();
      }
      /**
       * Field 4's setter, reached from tag 34 (4 << 3 | 2) during parsing. Like the other string
       * setters, a null value throws before anything changes.
       */
      public Builder setQueensnecklace(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasQueensnecklace = true;
        result.queensnecklace_ = value;
        return this;
      }
      public Builder clearQueensnecklace() {
        result.hasQueensnecklace = false;
        result.queensnecklace_ = getDefaultInstance().getQueensnecklace();
        return this;
      }
      
      // optional string fistofdragonstones = 5;
      public boolean hasFistofdragonstones() {
        return result.hasFistofdragonstones();
      }
      public String getFistofdragonstones() {
        return result.getFistofdragonstones();
      }
      public Builder setFistofdragonstones(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasFistofdragonstones = true;
        result.fistofdragonstones_ = value;
        return this;
      }
      public Builder clearFistofdragonstones() {
        result.hasFistofdragonstones = false;
        result.fistofdragonstones_ = getDefaultInstance().getFistofdragonstones();
        return this;
      }
      
      // optional string tickettorideUSA = 6;
      public boolean hasTickettorideUSA() {
        return result.hasTickettorideUSA();
      }
      public String getTickettorideUSA() {
        return result.getTickettorideUSA();
      }
      public Builder setTickettorideUSA(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasTickettorideUSA = true;
        result.tickettorideUSA_ = value;
        return this;
      }
      public Builder clearTickettorideUSA() {
        result.hasTickettorideUSA = false;
        result.tickettorideUSA_ = getDefaultInstance().getTickettorideUSA();
        return this;
      }
      
      // optional string tickettorideEuro = 7;
      public boolean hasTickettorideEuro() {
        return result.hasTickettorideEuro();
      }
      public String getTickettorideEuro() {
        return result.getTickettorideEuro();
      }
      public Builder setTickettorideEuro(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasTickettorideEuro = true;
        result.tickettorideEuro_ = value;
        return this;
      }
      public Builder clearTickettorideEuro() {
        result.hasTickettorideEuro = false;
        result.tickettorideEuro_ = getDefaultInstance().getTickettorideEuro();
        return this;
      }
      
      // optional string tickettorideSwiss = 8;
      public boolean hasTickettorideSwiss() {
        return result.hasTickettorideSwiss();
      }
      public String getTickettorideSwiss() {
        return result.getTickettorideSwiss();
      }
      /**
       * Field 8's setter, reached from tag 66 (8 << 3 | 2). Setting the field again simply
       * replaces the earlier value.
       */
      public Builder setTickettorideSwiss(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasTickettorideSwiss = true;
        result.tickettorideSwiss_ = value;
        return this;
      }
      public Builder clearTickettorideSwiss() {
        result.hasTickettorideSwiss = false;
        result.tickettorideSwiss_ = getDefaultInstance().getTickettorideSwiss();
        return this;
      }
      
      // optional string tickettoride1910 = 9;
      public boolean hasTickettoride1910() {
        return result.hasTickettoride1910();
      }
      public String getTickettoride1910() {
        return result.getTickettoride1910();
      }
      public Builder setTickettoride1910(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasTickettoride1910 = true;
        result.tickettoride1910_ = value;
        return this;
      }
      public Builder clearTickettoride1910() {
        result.hasTickettoride1910 = false;
        result.tickettoride1910_ = getDefaultInstance().getTickettoride1910();
        return this;
      }
      
      // optional string gangoffour = 10;
      public boolean hasGangoffour() {
        return result.hasGangoffour();
      }
      public String getGangoffour() {
        return result.getGangoffour();
      }
      public Builder setGangoffour(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasGangoffour = true;
        result.gangoffour_ = value;
        return this;
      }
      public Builder clearGangoffour() {
        result.hasGangoffour = false;
        result.gangoffour_ = getDefaultInstance().getGangoffour();
        return this;
      }
      
      // optional string sed = 11;
      public boolean hasSed() {
        return result.hasSed();
      }
      public String getSed() {
        return result.getSed();
      }
      public Builder setSed(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasSed = true;
        result.sed_ = value;
        return this;
      }
      public Builder clearSed() {
        result.hasSed = false;
        result.sed_ = getDefaultInstance().getSed();
        return this;
      }
      
      // optional string mmonline = 12;
      public boolean hasMmonline() {
        return result.hasMmonline();
      }
      public String getMmonline() {
        return result.getMmonline();
      }
      public Builder setMmonline(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasMmonline = true;
        result.mmonline_ = value;
        return this;
      }
      public Builder clearMmonline() {
        result.hasMmonline = false;
        result.mmonline_ = getDefaultInstance().getMmonline();
        return this;
      }
      
      // optional string mmonlineExpert = 13;
      public boolean hasMmonlineExpert() {
        return result.hasMmonlineExpert();
      }
      public String getMmonlineExpert() {
        return result.getMmonlineExpert();
      }
      /**
       * Field 13's setter, reached from tag 106, the last string case in the parse loop.
       */
      public Builder setMmonlineExpert(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasMmonlineExpert = true;
        result.mmonlineExpert_ = value;
        return this;
      }
      /**
       * Resets the highest-numbered field. As with every clear method, the value comes from the
       * default instance and so is always "".
       */
      public Builder clearMmonlineExpert() {
        result.hasMmonlineExpert = false;
        result.mmonlineExpert_ = getDefaultInstance().getMmonlineExpert();
        return this;
      }
    }
    
    static {
      // Runs when OLFeature is first initialized. internalForceInit makes sure the outer class's
      // descriptor setup has already run; then the default instance gets the initFields call its
      // constructor skipped.
      DowConnectAPI.internalForceInit();
      defaultInstance.initFields();
    }
  }
  
  /**
   * Reply holding a bool status (field 1), an int32 error code (field 2) and an error message
   * string (field 3). The same three fields, under the same numbers, open DowAccount,
   * LoginConnectionKey and InitializePurchaseResponse.
   */
  public static final class DowConnectResponse extends
      GeneratedMessage {
    private DowConnectResponse() {
      initFields();
    }
    private DowConnectResponse(boolean noInit) {}
    
    /**
     * Empty shared instance: status false, error 0, message "", and no flag set.
     */
    private static final DowConnectResponse defaultInstance = new DowConnectResponse(true);
    public static DowConnectResponse getDefaultInstance() {
      return defaultInstance;
    }
    
    public DowConnectResponse getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Reads the descriptor slot the outer assigner filled from the second message type in the
      // file descriptor.
      return DowConnectAPI.internal_static_com_ralretia_mm_DowConnectResponse_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return DowConnectAPI.internal_static_com_ralretia_mm_DowConnectResponse_fieldAccessorTable;
    }
    
    // optional bool status = 1;
    public static final int STATUS_FIELD_NUMBER = 1;
    /**
     * A set false and a never-set status are told apart only by this flag. A set false is still
     * written, as the two bytes 8 and 0.
     */
    private boolean hasStatus;
    private boolean status_ = false;
    public boolean hasStatus() { return hasStatus; }
    public boolean getStatus() { return status_; }
    
    // optional int32 error = 2;
    public static final int ERROR_FIELD_NUMBER = 2;
    private boolean hasError;
    /**
     * Defaults to 0 and, like status, is written only when its flag is set. An explicit 0
     * therefore costs two bytes, while an unset error costs none.
     */
    private int error_ = 0;
    public boolean hasError() { return hasError; }
    public int getError() { return error_; }
    
    // optional string error_message = 3;
    public static final int ERROR_MESSAGE_FIELD_NUMBER = 3;
    private boolean hasErrorMessage;
    private String errorMessage_ = "";
    public boolean hasErrorMessage() { return hasErrorMessage; }
    public String getErrorMessage() { return errorMessage_; }
    
    private void initFields() {
    }
    /**
     * Always true, so an instance with none of the three fields set still builds and parses.
     */
    public final boolean isInitialized() {
      return true;
    }
    
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      // Fills the size cache before writing, the same way OLFeature's writeTo does.
      getSerializedSize();
      if (hasStatus()) {
        // A bool is encoded as a one-byte varint after tag 8: 1 for true, 0 for false.
        output.writeBool(1, getStatus());
      }
      if (hasError()) {
        // int32 is written as a plain varint, so a negative value is sign-extended to 64 bits and
        // needs ten bytes. Error -1 costs 1 tag byte plus 10 bytes, while error 5 costs 2 bytes.
        output.writeInt32(2, getError());
      }
      if (hasErrorMessage()) {
        output.writeString(3, getErrorMessage());
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    /**
     * Adds up the same three optional fields writeTo emits. For example, status true, error 5 and
     * message "ok" give 2 + 2 + (1 + 1 + 2) = 8 bytes.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (hasStatus()) {
        size += CodedOutputStream
          .computeBoolSize(1, getStatus());
      }
      if (hasError()) {
        size += CodedOutputStream
          .computeInt32Size(2, getError());
      }
      if (hasErrorMessage()) {
        size += CodedOutputStream
          .computeStringSize(3, getErrorMessage());
      }
      // Unknown fields add their own size; the cache is then set once and reused.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    public static DowConnectResponse parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      // Parses through a fresh builder and buildParsed, the same path OLFeature uses.
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static DowConnectResponse parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static DowConnectResponse parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static DowConnectResponse parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static DowConnectResponse parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static DowConnectResponse parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    public static DowConnectResponse parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Returns null only when the stream ends before a length prefix. A prefix followed by too
      // few bytes throws instead.
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static DowConnectResponse parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static DowConnectResponse parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static DowConnectResponse parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(DowConnectResponse prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Writes into one private DowConnectResponse instance. buildPartial hands that instance over
     * and disables the builder.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> {
      private DowConnectResponse result;
      
      // Construct using DowConnectAPI.DowConnectResponse.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new DowConnectResponse();
        return builder;
      }
      
      protected DowConnectResponse internalGetResult() {
        return result;
      }
      
      /**
       * Only allowed before build; it swaps in a fresh, fully unset instance.
       */
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new DowConnectResponse();
        return this;
      }
      
      public Builder clone() {
        // Copies the current set fields into a new builder so the two can diverge.
        return create().mergeFrom(result);
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return DowConnectResponse.getDescriptor();
      }
      
      public DowConnectResponse getDefaultInstanceForType() {
        return DowConnectResponse.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      public DowConnectResponse build() {
        // Checking for null first lets a repeated build reach buildPartial's IllegalStateException
        // instead of failing inside isInitialized.
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      private DowConnectResponse buildParsed()
          throws InvalidProtocolBufferException {
        // Reports failure as a parse exception for the parse methods; it is never reached because
        // isInitialized is always true.
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      /**
       * Same hand-over as OLFeature: return the instance and set result to null so the built
       * message cannot change afterwards.
       */
      public DowConnectResponse buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        DowConnectResponse returnMe = result;
        result = null;
        return returnMe;
      }
      
      public Builder mergeFrom(Message other) {
        if (other instanceof DowConnectResponse) {
          return mergeFrom((DowConnectResponse)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Presence, not value, drives each copy. An other whose status is set to false therefore
       * overwrites a true status here, while an other with status unset leaves it untouched.
       */
      public Builder mergeFrom(DowConnectResponse other) {
        if (other == DowConnectResponse.getDefaultInstance()) return this;
        if (other.hasStatus()) {
          setStatus(other.getStatus());
        }
        if (other.hasError()) {
          setError(other.getError());
        }
        if (other.hasErrorMessage()) {
          setErrorMessage(other.getErrorMessage());
        }
        // Other's unknown fields are added to this builder's, not swapped in for them.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Existing unknown fields are carried over so that repeated merges add to them.
        UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              this.setUnknownFields(unknownFields.build());
              return this;
            // Covers unlisted field numbers and known numbers sent with another wire type. For
            // example, tag 10 (field 1 as length-delimited) is kept as unknown data rather than
            // read as a bool.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                return this;
              }
              break;
            }
            // Tag 8 is 1 << 3 | 0, a varint. readBool treats any nonzero varint as true.
            case 8: {
              setStatus(input.readBool());
              break;
            }
            // Tag 16 is 2 << 3 | 0. readInt32 keeps the low 32 bits of the varint, which reverses
            // the ten-byte sign-extended form writeInt32 produces for negative values.
            case 16: {
              setError(input.readInt32());
              break;
            }
            // Tag 26 is 3 << 3 | 2, a length-delimited UTF-8 string.
            case 26: {
              setErrorMessage(input.readString());
              break;
            }
          }
        }
      }
      
      
      // optional bool status = 1;
      public boolean hasStatus() {
        return result.hasStatus();
      }
      public boolean getStatus() {
        return result.getStatus();
      }
      /**
       * Primitive setters need no null check. Setting false still marks the field present, so it
       * is then written.
       */
      public Builder setStatus(boolean value) {
        result.hasStatus = true;
        result.status_ = value;
        return this;
      }
      /**
       * Resets to the literal false rather than reading the default instance; the value is the
       * same either way.
       */
      public Builder clearStatus() {
        result.hasStatus = false;
        result.status_ = false;
        return this;
      }
      
      // optional int32 error = 2;
      public boolean hasError() {
        return result.hasError();
      }
      public int getError() {
        return result.getError();
      }
      /**
       * Any int value is accepted without a range check, including negatives, which then encode to
       * ten bytes.
       */
      public Builder setError(int value) {
        result.hasError = true;
        result.error_ = value;
        return this;
      }
      public Builder clearError() {
        result.hasError = false;
        result.error_ = 0;
        return this;
      }
      
      // optional string error_message = 3;
      public boolean hasErrorMessage() {
        return result.hasErrorMessage();
      }
      public String getErrorMessage() {
        return result.getErrorMessage();
      }
      /**
       * A null message throws before any state changes, which keeps the getter from ever returning
       * null.
       */
      public Builder setErrorMessage(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasErrorMessage = true;
        result.errorMessage_ = value;
        return this;
      }
      public Builder clearErrorMessage() {
        result.hasErrorMessage = false;
        result.errorMessage_ = getDefaultInstance().getErrorMessage();
        return this;
      }
    }
    
    static {
      DowConnectAPI.internalForceInit();
      defaultInstance.initFields();
    }
  }
  
  /**
   * Account record: the three status fields, an int32 dow_id (field 4), login (field 5) and
   * password (field 6) strings, and a repeated list of OLFeature messages (field 7). The list is
   * the only field without a presence flag; an empty list means there is nothing to write.
   */
  public static final class DowAccount extends
      GeneratedMessage {
    private DowAccount() {
      initFields();
    }
    private DowAccount(boolean noInit) {}
    
    /**
     * Empty shared instance whose feature list is the shared immutable empty list.
     */
    private static final DowAccount defaultInstance = new DowAccount(true);
    public static DowAccount getDefaultInstance() {
      return defaultInstance;
    }
    
    public DowAccount getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      return DowConnectAPI.internal_static_com_ralretia_mm_DowAccount_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return DowConnectAPI.internal_static_com_ralretia_mm_DowAccount_fieldAccessorTable;
    }
    
    // optional bool status = 1;
    public static final int STATUS_FIELD_NUMBER = 1;
    private boolean hasStatus;
    private boolean status_ = false;
    public boolean hasStatus() { return hasStatus; }
    public boolean getStatus() { return status_; }
    
    // optional int32 error = 2;
    public static final int ERROR_FIELD_NUMBER = 2;
    private boolean hasError;
    private int error_ = 0;
    public boolean hasError() { return hasError; }
    public int getError() { return error_; }
    
    // optional string error_message = 3;
    public static final int ERROR_MESSAGE_FIELD_NUMBER = 3;
    private boolean hasErrorMessage;
    private String errorMessage_ = "";
    public boolean hasErrorMessage() { return hasErrorMessage; }
    public String getErrorMessage() { return errorMessage_; }
    
    // optional int32 dow_id = 4;
    public static final int DOW_ID_FIELD_NUMBER = 4;
    private boolean hasDowId;
    /**
     * dow_id defaults to 0 and, like error, uses the varint int32 encoding under tag 32 (4 << 3 |
     * 0).
     */
    private int dowId_ = 0;
    public boolean hasDowId() { return hasDowId; }
    public int getDowId() { return dowId_; }
    
    // optional string login = 5;
    public static final int LOGIN_FIELD_NUMBER = 5;
    private boolean hasLogin;
    private String login_ = "";
    public boolean hasLogin() { return hasLogin; }
    public String getLogin() { return login_; }
    
    // optional string password = 6;
    public static final int PASSWORD_FIELD_NUMBER = 6;
    private boolean hasPassword;
    private String password_ = "";
    public boolean hasPassword() { return hasPassword; }
    public String getPassword() { return password_; }
    
    // repeated .com.ralretia.mm.OLFeature feature = 7;
    public static final int FEATURE_FIELD_NUMBER = 7;
    /**
     * Starts as the shared immutable empty list. The builder swaps in an ArrayList on the first
     * add, and buildPartial wraps that list read-only, so a built message's list cannot be changed
     * through getFeatureList.
     */
    private List<OLFeature> feature_ =
      Collections.emptyList();
    public List<OLFeature> getFeatureList() { return feature_; }
    public int getFeatureCount() { return feature_.size(); }
    /**
     * Throws IndexOutOfBoundsException for any index outside 0 to getFeatureCount() - 1, and for
     * every index when the list is empty.
     */
    public OLFeature getFeature(int index) {
      return feature_.get(index);
    }
    
    private void initFields() {
    }
    public final boolean isInitialized() {
      return true;
    }
    
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      // Besides this message's own size, the call caches each feature element's size through
      // computeMessageSize. The writeMessage calls below then reuse those cached values as length
      // prefixes.
      getSerializedSize();
      if (hasStatus()) {
        output.writeBool(1, getStatus());
      }
      if (hasError()) {
        output.writeInt32(2, getError());
      }
      if (hasErrorMessage()) {
        output.writeString(3, getErrorMessage());
      }
      if (hasDowId()) {
        // Written only when set, so dow_id 0 that was never set produces no bytes, while an
        // explicitly set 0 produces two.
        output.writeInt32(4, getDowId());
      }
      if (hasLogin()) {
        output.writeString(5, getLogin());
      }
      if (hasPassword()) {
        output.writeString(6, getPassword());
      }
      // Each element becomes its own field-7 entry (tag 58, a length prefix, then the element's
      // bytes) in list order. Singular fields 1 to 6 always come first in the output.
      for (OLFeature element : getFeatureList()) {
        output.writeMessage(7, element);
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (hasStatus()) {
        size += CodedOutputStream
          .computeBoolSize(1, getStatus());
      }
      if (hasError()) {
        size += CodedOutputStream
          .computeInt32Size(2, getError());
      }
      if (hasErrorMessage()) {
        size += CodedOutputStream
          .computeStringSize(3, getErrorMessage());
      }
      if (hasDowId()) {
        size += CodedOutputStream
          .computeInt32Size(4, getDowId());
      }
      if (hasLogin()) {
        size += CodedOutputStream
          .computeStringSize(5, getLogin());
      }
      if (hasPassword()) {
        size += CodedOutputStream
          .computeStringSize(6, getPassword());
      }
      // Each element costs one tag byte, a varint length and its own size. For example, a 5-byte
      // feature adds 1 + 1 + 5 = 7 bytes, and two such features add 14.
      for (OLFeature element : getFeatureList()) {
        size += CodedOutputStream
          .computeMessageSize(7, element);
      }
      // Unknown fields are counted last, matching their position in writeTo.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    public static DowAccount parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      // Parses through a fresh builder, so the result's list holds only the features read from the
      // data.
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static DowAccount parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static DowAccount parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static DowAccount parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static DowAccount parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static DowAccount parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    public static DowAccount parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      // Reads one length-prefixed account from the stream; null means the stream ended cleanly
      // before a prefix.
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static DowAccount parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static DowAccount parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static DowAccount parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(DowAccount prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> {
      /**
       * In-progress account. Its feature list changes from the shared empty list to an ArrayList
       * and, at build time, to a read-only wrapper.
       */
      private DowAccount result;
      
      // Construct using DowConnectAPI.DowAccount.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new DowAccount();
        return builder;
      }
      
      protected DowAccount internalGetResult() {
        return result;
      }
      
      /**
       * Resets by replacing the whole instance, which also brings back the shared empty feature
       * list.
       */
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new DowAccount();
        return this;
      }
      
      public Builder clone() {
        // mergeFrom appends the source's features to the new builder's empty list, so the clone
        // gets its own ArrayList holding the same element objects.
        return create().mergeFrom(result);
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return DowAccount.getDescriptor();
      }
      
      public DowAccount getDefaultInstanceForType() {
        return DowAccount.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      public DowAccount build() {
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      private DowAccount buildParsed()
          throws InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      public DowAccount buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        // The shared empty list is already immutable, and the identity test avoids wrapping it.
        // Any list the builder created is wrapped, so holders of the built message cannot add or
        // remove features.
        if (result.feature_ != Collections.EMPTY_LIST) {
          result.feature_ =
            Collections.unmodifiableList(result.feature_);
        }
        DowAccount returnMe = result;
        // Setting result to null right after wrapping leaves no builder path to the backing list,
        // so the wrapper is effectively the only way in.
        result = null;
        return returnMe;
      }
      
      public Builder mergeFrom(Message other) {
        if (other instanceof DowAccount) {
          return mergeFrom((DowAccount)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      public Builder mergeFrom(DowAccount other) {
        // The shared default has nothing set and an empty list, so merging it would change
        // nothing.
        if (other == DowAccount.getDefaultInstance()) return this;
        if (other.hasStatus()) {
          setStatus(other.getStatus());
        }
        if (other.hasError()) {
          setError(other.getError());
        }
        if (other.hasErrorMessage()) {
          setErrorMessage(other.getErrorMessage());
        }
        if (other.hasDowId()) {
          setDowId(other.getDowId());
        }
        if (other.hasLogin()) {
          setLogin(other.getLogin());
        }
        if (other.hasPassword()) {
          setPassword(other.getPassword());
        }
        // Appends rather than replaces: a builder holding 2 features merged with a message holding
        // 3 ends with 5, in that order. The elements are shared, not copied, which is safe because
        // built features no longer change.
        if (!other.feature_.isEmpty()) {
          // An empty target may be the shared immutable list, which cannot be added to, so a fresh
          // ArrayList is put in place first.
          if (result.feature_.isEmpty()) {
            result.feature_ = new ArrayList<OLFeature>();
          }
          result.feature_.addAll(other.feature_);
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Existing unknown fields seed the collector, so a second merge from another stream keeps
        // what the first one stored.
        UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              this.setUnknownFields(unknownFields.build());
              return this;
            // Unknown or mistyped tags, such as a varint sent under field 7, are kept as unknown
            // data and written back out later.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                return this;
              }
              break;
            }
            case 8: {
              setStatus(input.readBool());
              break;
            }
            case 16: {
              setError(input.readInt32());
              break;
            }
            case 26: {
              setErrorMessage(input.readString());
              break;
            }
            case 32: {
              setDowId(input.readInt32());
              break;
            }
            case 42: {
              setLogin(input.readString());
              break;
            }
            case 50: {
              setPassword(input.readString());
              break;
            }
            // Tag 58 is 7 << 3 | 2. Each occurrence is parsed into a new OLFeature builder and
            // appended, so the list keeps wire order and grows by one per entry.
            case 58: {
              OLFeature.Builder subBuilder = OLFeature.newBuilder();
              // readMessage reads the length prefix, limits the stream to that many bytes and runs
              // the sub-builder's mergeFrom. The nested loop then ends at the limit through tag 0.
              input.readMessage(subBuilder, extensionRegistry);
              // buildPartial skips the initialization check; for OLFeature that check always
              // passes, so build would return the same instance.
              addFeature(subBuilder.buildPartial());
              break;
            }
          }
        }
      }
      
      
      // optional bool status = 1;
      public boolean hasStatus() {
        return result.hasStatus();
      }
      public boolean getStatus() {
        return result.getStatus();
      }
      public Builder setStatus(boolean value) {
        result.hasStatus = true;
        result.status_ = value;
        return this;
      }
      public Builder clearStatus() {
        result.hasStatus = false;
        result.status_ = false;
        return this;
      }
      
      // optional int32 error = 2;
      public boolean hasError() {
        return result.hasError();
      }
      public int getError() {
        return result.getError();
      }
      public Builder setError(int value) {
        result.hasError = true;
        result.error_ = value;
        return this;
      }
      public Builder clearError() {
        result.hasError = false;
        result.error_ = 0;
        return this;
      }
      
      // optional string error_message = 3;
      public boolean hasErrorMessage() {
        return result.hasErrorMessage();
      }
      public String getErrorMessage() {
        return result.getErrorMessage();
      }
      public Builder setErrorMessage(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasErrorMessage = true;
        result.errorMessage_ = value;
        return this;
      }
      public Builder clearErrorMessage() {
        result.hasErrorMessage = false;
        result.errorMessage_ = getDefaultInstance().getErrorMessage();
        return this;
      }
      
      // optional int32 dow_id = 4;
      public boolean hasDowId() {
        return result.hasDowId();
      }
      public int getDowId() {
        return result.getDowId();
      }
      /**
       * Sets the int32 identifier without a range check; negative ids encode to ten varint bytes.
       */
      public Builder setDowId(int value) {
        result.hasDowId = true;
        result.dowId_ = value;
        return this;
      }
      public Builder clearDowId() {
        result.hasDowId = false;
        result.dowId_ = 0;
        return this;
      }
      
      // optional string login = 5;
      public boolean hasLogin() {
        return result.hasLogin();
      }
      public String getLogin() {
        return result.getLogin();
      }
      /**
       * Login follows the string-field rules: null throws, and any other value, "" included, marks
       * the field present.
       */
      public Builder setLogin(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasLogin = true;
        result.login_ = value;
        return this;
      }
      public Builder clearLogin() {
        result.hasLogin = false;
        result.login_ = getDefaultInstance().getLogin();
        return this;
      }
      
      // optional string password = 6;
      public boolean hasPassword() {
        return result.hasPassword();
      }
      public String getPassword() {
        return result.getPassword();
      }
      /**
       * Same null check and presence handling as the other string setters; the value is written
       * under tag 50 (6 << 3 | 2).
       */
      public Builder setPassword(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasPassword = true;
        result.password_ = value;
        return this;
      }
      public Builder clearPassword() {
        result.hasPassword = false;
        result.password_ = getDefaultInstance().getPassword();
        return this;
      }
      
      // repeated .com.ralretia.mm.OLFeature feature = 7;
      public List<OLFeature> getFeatureList() {
        // Returns a read-only view of the in-progress list; changes must go through the set, add
        // and clear methods below.
        return Collections.unmodifiableList(result.feature_);
      }
      public int getFeatureCount() {
        return result.getFeatureCount();
      }
      public OLFeature getFeature(int index) {
        return result.getFeature(index);
      }
      /**
       * Replaces an element that already exists. The index must fall inside the current list, so
       * on an empty list every index fails.
       */
      public Builder setFeature(int index, OLFeature value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.feature_.set(index, value);
        return this;
      }
      public Builder setFeature(int index, OLFeature.Builder builderForValue) {
        // Calls build on the given builder, which consumes it; that builder cannot produce another
        // message afterwards.
        result.feature_.set(index, builderForValue.build());
        return this;
      }
      /**
       * Appends one built feature. A null value throws before the list is touched.
       */
      public Builder addFeature(OLFeature value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // The isEmpty test is how the code tells the immutable starting list from a mutable one.
  // Swapping on any empty list loses nothing, since there are no elements to keep.
  if (result.feature_.isEmpty()) {
          result.feature_ = new ArrayList<OLFeature>();
        }
        result.feature_.add(value);
        return this;
      }
      public Builder addFeature(OLFeature.Builder builderForValue) {
        // Builds the given builder and appends the result, consuming that builder in the process.
        if (result.feature_.isEmpty()) {
          result.feature_ = new ArrayList<OLFeature>();
        }
        result.feature_.add(builderForValue.build());
        return this;
      }
      public Builder addAllFeature(
          Iterable<? extends OLFeature> values) {
        // Ensures the list is mutable, then has the superclass append every value in iteration
        // order after the existing elements.
        if (result.feature_.isEmpty()) {
          result.feature_ = new ArrayList<OLFeature>();
        }
        super.addAll(values, result.feature_);
        return this;
      }
      /**
       * Restores the shared immutable empty list, so the next add swaps in a fresh ArrayList
       * again.
       */
      public Builder clearFeature() {
        result.feature_ = Collections.emptyList();
        return this;
      }
    }
    
    static {
      DowConnectAPI.internalForceInit();
      defaultInstance.initFields();
    }
  }
  
  /**
   * Reply holding the three status fields plus one string, sdow (field 4).
   */
  public static final class LoginConnectionKey extends
      GeneratedMessage {
    private LoginConnectionKey() {
      initFields();
    }
    private LoginConnectionKey(boolean noInit) {}
    
    private static final LoginConnectionKey defaultInstance = new LoginConnectionKey(true);
    public static LoginConnectionKey getDefaultInstance() {
      return defaultInstance;
    }
    
    public LoginConnectionKey getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      return DowConnectAPI.internal_static_com_ralretia_mm_LoginConnectionKey_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return DowConnectAPI.internal_static_com_ralretia_mm_LoginConnectionKey_fieldAccessorTable;
    }
    
    // optional bool status = 1;
    public static final int STATUS_FIELD_NUMBER = 1;
    private boolean hasStatus;
    private boolean status_ = false;
    public boolean hasStatus() { return hasStatus; }
    public boolean getStatus() { return status_; }
    
    // optional int32 error = 2;
    public static final int ERROR_FIELD_NUMBER = 2;
    private boolean hasError;
    private int error_ = 0;
    public boolean hasError() { return hasError; }
    public int getError() { return error_; }
    
    // optional string error_message = 3;
    public static final int ERROR_MESSAGE_FIELD_NUMBER = 3;
    private boolean hasErrorMessage;
    private String errorMessage_ = "";
    public boolean hasErrorMessage() { return hasErrorMessage; }
    public String getErrorMessage() { return errorMessage_; }
    
    // optional string sdow = 4;
    public static final int SDOW_FIELD_NUMBER = 4;
    private boolean hasSdow;
    /**
     * Starts as "" and, like the other string fields, is written only when its flag is set.
     */
    private String sdow_ = "";
    public boolean hasSdow() { return hasSdow; }
    public String getSdow() { return sdow_; }
    
    private void initFields() {
    }
    public final boolean isInitialized() {
      return true;
    }
    
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      // Fills the size cache before writing, as the other message types do.
      getSerializedSize();
      if (hasStatus()) {
        output.writeBool(1, getStatus());
      }
      if (hasError()) {
        output.writeInt32(2, getError());
      }
      if (hasErrorMessage()) {
        output.writeString(3, getErrorMessage());
      }
      if (hasSdow()) {
        // Field 4 is written under tag 34 (4 << 3 | 2), after the three status fields.
        output.writeString(4, getSdow());
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    /**
     * Example: status false (set), no error, no message, and sdow "ab" give 2 + 0 + 0 + (1 + 1 +
     * 2) = 6 bytes.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (hasStatus()) {
        size += CodedOutputStream
          .computeBoolSize(1, getStatus());
      }
      if (hasError()) {
        size += CodedOutputStream
          .computeInt32Size(2, getError());
      }
      if (hasErrorMessage()) {
        size += CodedOutputStream
          .computeStringSize(3, getErrorMessage());
      }
      if (hasSdow()) {
        size += CodedOutputStream
          .computeStringSize(4, getSdow());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    public static LoginConnectionKey parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      // Parses through a fresh builder and returns the instance the builder filled.
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static LoginConnectionKey parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static LoginConnectionKey parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static LoginConnectionKey parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static LoginConnectionKey parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static LoginConnectionKey parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    public static LoginConnectionKey parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      // Reads one length-prefixed message; null only when the stream is at its end before the
      // prefix.
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static LoginConnectionKey parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static LoginConnectionKey parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static LoginConnectionKey parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(LoginConnectionKey prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Writes into one private LoginConnectionKey instance and releases it once on build.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> {
      private LoginConnectionKey result;
      
      // Construct using DowConnectAPI.LoginConnectionKey.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new LoginConnectionKey();
        return builder;
      }
      
      protected LoginConnectionKey internalGetResult() {
        return result;
      }
      
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new LoginConnectionKey();
        return this;
      }
      
      public Builder clone() {
        return create().mergeFrom(result);
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return LoginConnectionKey.getDescriptor();
      }
      
      public LoginConnectionKey getDefaultInstanceForType() {
        return LoginConnectionKey.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      public LoginConnectionKey build() {
        // The null test sends a repeated build to buildPartial's IllegalStateException.
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      private LoginConnectionKey buildParsed()
          throws InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      /**
       * Hands the instance over and sets result to null, so later setters throw
       * NullPointerException instead of altering the built message.
       */
      public LoginConnectionKey buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        LoginConnectionKey returnMe = result;
        result = null;
        return returnMe;
      }
      
      public Builder mergeFrom(Message other) {
        if (other instanceof LoginConnectionKey) {
          return mergeFrom((LoginConnectionKey)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Copies each field other has set, overwriting this builder's value. Unset fields in other
       * change nothing.
       */
      public Builder mergeFrom(LoginConnectionKey other) {
        if (other == LoginConnectionKey.getDefaultInstance()) return this;
        if (other.hasStatus()) {
          setStatus(other.getStatus());
        }
        if (other.hasError()) {
          setError(other.getError());
        }
        if (other.hasErrorMessage()) {
          setErrorMessage(other.getErrorMessage());
        }
        if (other.hasSdow()) {
          setSdow(other.getSdow());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              this.setUnknownFields(unknownFields.build());
              return this;
            // Any tag other than 8, 16, 26 or 34 is kept as unknown data and written back out
            // later.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                return this;
              }
              break;
            }
            case 8: {
              setStatus(input.readBool());
              break;
            }
            case 16: {
              setError(input.readInt32());
              break;
            }
            case 26: {
              setErrorMessage(input.readString());
              break;
            }
            // Tag 34 is 4 << 3 | 2. A repeated occurrence overwrites the earlier sdow value.
            case 34: {
              setSdow(input.readString());
              break;
            }
          }
        }
      }
      
      
      // optional bool status = 1;
      public boolean hasStatus() {
        return result.hasStatus();
      }
      public boolean getStatus() {
        return result.getStatus();
      }
      public Builder setStatus(boolean value) {
        result.hasStatus = true;
        result.status_ = value;
        return this;
      }
      public Builder clearStatus() {
        result.hasStatus = false;
        result.status_ = false;
        return this;
      }
      
      // optional int32 error = 2;
      public boolean hasError() {
        return result.hasError();
      }
      public int getError() {
        return result.getError();
      }
      public Builder setError(int value) {
        result.hasError = true;
        result.error_ = value;
        return this;
      }
      public Builder clearError() {
        result.hasError = false;
        result.error_ = 0;
        return this;
      }
      
      // optional string error_message = 3;
      public boolean hasErrorMessage() {
        return result.hasErrorMessage();
      }
      public String getErrorMessage() {
        return result.getErrorMessage();
      }
      public Builder setErrorMessage(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasErrorMessage = true;
        result.errorMessage_ = value;
        return this;
      }
      public Builder clearErrorMessage() {
        result.hasErrorMessage = false;
        result.errorMessage_ = getDefaultInstance().getErrorMessage();
        return this;
      }
      
      // optional string sdow = 4;
      public boolean hasSdow() {
        return result.hasSdow();
      }
      public String getSdow() {
        return result.getSdow();
      }
      /**
       * Null throws before any change; otherwise the flag and value are set together.
       */
      public Builder setSdow(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasSdow = true;
        result.sdow_ = value;
        return this;
      }
      /**
       * Unsets sdow and restores "" from the default instance.
       */
      public Builder clearSdow() {
        result.hasSdow = false;
        result.sdow_ = getDefaultInstance().getSdow();
        return this;
      }
    }
    
    static {
      DowConnectAPI.internalForceInit();
      defaultInstance.initFields();
    }
  }
  
  /**
   * Reply holding the three status fields plus a 64-bit purchase_id (field 4).
   */
  public static final class InitializePurchaseResponse extends
      GeneratedMessage {
    private InitializePurchaseResponse() {
      initFields();
    }
    private InitializePurchaseResponse(boolean noInit) {}
    
    private static final InitializePurchaseResponse defaultInstance = new InitializePurchaseResponse(true);
    public static InitializePurchaseResponse getDefaultInstance() {
      return defaultInstance;
    }
    
    public InitializePurchaseResponse getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      return DowConnectAPI.internal_static_com_ralretia_mm_InitializePurchaseResponse_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return DowConnectAPI.internal_static_com_ralretia_mm_InitializePurchaseResponse_fieldAccessorTable;
    }
    
    // optional bool status = 1;
    public static final int STATUS_FIELD_NUMBER = 1;
    private boolean hasStatus;
    private boolean status_ = false;
    public boolean hasStatus() { return hasStatus; }
    public boolean getStatus() { return status_; }
    
    // optional int32 error = 2;
    public static final int ERROR_FIELD_NUMBER = 2;
    private boolean hasError;
    private int error_ = 0;
    public boolean hasError() { return hasError; }
    public int getError() { return error_; }
    
    // optional string error_message = 3;
    public static final int ERROR_MESSAGE_FIELD_NUMBER = 3;
    private boolean hasErrorMessage;
    private String errorMessage_ = "";
    public boolean hasErrorMessage() { return hasErrorMessage; }
    public String getErrorMessage() { return errorMessage_; }
    
    // optional int64 purchase_id = 4;
    public static final int PURCHASE_ID_FIELD_NUMBER = 4;
    private boolean hasPurchaseId;
    /**
     * A long, so ids beyond the int range are kept in full; the default is 0.
     */
    private long purchaseId_ = 0L;
    public boolean hasPurchaseId() { return hasPurchaseId; }
    public long getPurchaseId() { return purchaseId_; }
    
    private void initFields() {
    }
    public final boolean isInitialized() {
      return true;
    }
    
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      getSerializedSize();
      if (hasStatus()) {
        output.writeBool(1, getStatus());
      }
      if (hasError()) {
        output.writeInt32(2, getError());
      }
      if (hasErrorMessage()) {
        output.writeString(3, getErrorMessage());
      }
      if (hasPurchaseId()) {
        // Example: purchase id 300 is written as tag 32 followed by the varint bytes 172 and 2,
        // three bytes in all. A negative id takes ten varint bytes.
        output.writeInt64(4, getPurchaseId());
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    /**
     * Adds the same four optional fields writeTo emits. Status true plus purchase id 300 gives 2 +
     * 3 = 5 bytes.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (hasStatus()) {
        size += CodedOutputStream
          .computeBoolSize(1, getStatus());
      }
      if (hasError()) {
        size += CodedOutputStream
          .computeInt32Size(2, getError());
      }
      if (hasErrorMessage()) {
        size += CodedOutputStream
          .computeStringSize(3, getErrorMessage());
      }
      if (hasPurchaseId()) {
        size += CodedOutputStream
          .computeInt64Size(4, getPurchaseId());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    public static InitializePurchaseResponse parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      // Parses through a fresh builder, as the other message types do.
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static InitializePurchaseResponse parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static InitializePurchaseResponse parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static InitializePurchaseResponse parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static InitializePurchaseResponse parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static InitializePurchaseResponse parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    public static InitializePurchaseResponse parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      // Returns null for a stream that ends cleanly before a length prefix.
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static InitializePurchaseResponse parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static InitializePurchaseResponse parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static InitializePurchaseResponse parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(InitializePurchaseResponse prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Writes into one private InitializePurchaseResponse instance and releases it once on build.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> {
      private InitializePurchaseResponse result;
      
      // Construct using DowConnectAPI.InitializePurchaseResponse.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new InitializePurchaseResponse();
        return builder;
      }
      
      protected InitializePurchaseResponse internalGetResult() {
        return result;
      }
      
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new InitializePurchaseResponse();
        return this;
      }
      
      public Builder clone() {
        return create().mergeFrom(result);
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return InitializePurchaseResponse.getDescriptor();
      }
      
      public InitializePurchaseResponse getDefaultInstanceForType() {
        return InitializePurchaseResponse.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      public InitializePurchaseResponse build() {
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      private InitializePurchaseResponse buildParsed()
          throws InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      /**
       * Transfers the instance and disables the builder, so the purchase id of a built message
       * cannot change afterwards.
       */
      public InitializePurchaseResponse buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        InitializePurchaseResponse returnMe = result;
        result = null;
        return returnMe;
      }
      
      public Builder mergeFrom(Message other) {
        if (other instanceof InitializePurchaseResponse) {
          return mergeFrom((InitializePurchaseResponse)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * A set purchase id in other replaces the one here; an unset one leaves it alone.
       */
      public Builder mergeFrom(InitializePurchaseResponse other) {
        if (other == InitializePurchaseResponse.getDefaultInstance()) return this;
        if (other.hasStatus()) {
          setStatus(other.getStatus());
        }
        if (other.hasError()) {
          setError(other.getError());
        }
        if (other.hasErrorMessage()) {
          setErrorMessage(other.getErrorMessage());
        }
        if (other.hasPurchaseId()) {
          setPurchaseId(other.getPurchaseId());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              this.setUnknownFields(unknownFields.build());
              return this;
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                return this;
              }
              break;
            }
            case 8: {
              setStatus(input.readBool());
              break;
            }
            case 16: {
              setError(input.readInt32());
              break;
            }
            case 26: {
              setErrorMessage(input.readString());
              break;
            }
            // Tag 32 is 4 << 3 | 0. readInt64 keeps the full 64-bit varint, so large ids survive
            // the round trip.
            case 32: {
              setPurchaseId(input.readInt64());
              break;
            }
          }
        }
      }
      
      
      // optional bool status = 1;
      public boolean hasStatus() {
        return result.hasStatus();
      }
      public boolean getStatus() {
        return result.getStatus();
      }
      public Builder setStatus(boolean value) {
        result.hasStatus = true;
        result.status_ = value;
        return this;
      }
      public Builder clearStatus() {
        result.hasStatus = false;
        result.status_ = false;
        return this;
      }
      
      // optional int32 error = 2;
      public boolean hasError() {
        return result.hasError();
      }
      public int getError() {
        return result.getError();
      }
      public Builder setError(int value) {
        result.hasError = true;
        result.error_ = value;
        return this;
      }
      public Builder clearError() {
        result.hasError = false;
        result.error_ = 0;
        return this;
      }
      
      // optional string error_message = 3;
      public boolean hasErrorMessage() {
        return result.hasErrorMessage();
      }
      public String getErrorMessage() {
        return result.getErrorMessage();
      }
      public Builder setErrorMessage(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasErrorMessage = true;
        result.errorMessage_ = value;
        return this;
      }
      public Builder clearErrorMessage() {
        result.hasErrorMessage = false;
        result.errorMessage_ = getDefaultInstance().getErrorMessage();
        return this;
      }
      
      // optional int64 purchase_id = 4;
      public boolean hasPurchaseId() {
        return result.hasPurchaseId();
      }
      public long getPurchaseId() {
        return result.getPurchaseId();
      }
      /**
       * Any long is accepted, including 0, which is then written because the flag is set.
       */
      public Builder setPurchaseId(long value) {
        result.hasPurchaseId = true;
        result.purchaseId_ = value;
        return this;
      }
      public Builder clearPurchaseId() {
        result.hasPurchaseId = false;
        result.purchaseId_ = 0L;
        return this;
      }
    }
    
    static {
      DowConnectAPI.internalForceInit();
      defaultInstance.initFields();
    }
  }
  
  /**
   * Line item holding a sku string (field 1) and an int32 quantity (field 2). PurchaseData keeps a
   * repeated list of these as field 3.
   */
  public static final class PurchasedProduct extends
      GeneratedMessage {
    private PurchasedProduct() {
      initFields();
    }
    private PurchasedProduct(boolean noInit) {}
    
    private static final PurchasedProduct defaultInstance = new PurchasedProduct(true);
    public static PurchasedProduct getDefaultInstance() {
      return defaultInstance;
    }
    
    public PurchasedProduct getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      return DowConnectAPI.internal_static_com_ralretia_mm_PurchasedProduct_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return DowConnectAPI.internal_static_com_ralretia_mm_PurchasedProduct_fieldAccessorTable;
    }
    
    // optional string sku = 1;
    public static final int SKU_FIELD_NUMBER = 1;
    private boolean hasSku;
    private String sku_ = "";
    public boolean hasSku() { return hasSku; }
    public String getSku() { return sku_; }
    
    // optional int32 quantity = 2;
    public static final int QUANTITY_FIELD_NUMBER = 2;
    private boolean hasQuantity;
    /**
     * No range check applies: zero and negative quantities are stored and written like any other
     * int32.
     */
    private int quantity_ = 0;
    public boolean hasQuantity() { return hasQuantity; }
    public int getQuantity() { return quantity_; }
    
    private void initFields() {
    }
    public final boolean isInitialized() {
      return true;
    }
    
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      // Caches this item's size before writing. When the item is nested in PurchaseData, the
      // parent's length prefix reuses that cached value.
      getSerializedSize();
      if (hasSku()) {
        output.writeString(1, getSku());
      }
      if (hasQuantity()) {
        output.writeInt32(2, getQuantity());
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    /**
     * Example: sku "A1" and quantity 3 give (1 + 1 + 2) + (1 + 1) = 6 bytes, so as one element of
     * PurchaseData it costs 1 + 1 + 6 = 8 bytes.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (hasSku()) {
        size += CodedOutputStream
          .computeStringSize(1, getSku());
      }
      if (hasQuantity()) {
        size += CodedOutputStream
          .computeInt32Size(2, getQuantity());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    public static PurchasedProduct parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      // Parses through a fresh builder; an empty buffer yields an instance with neither field set.
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static PurchasedProduct parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static PurchasedProduct parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static PurchasedProduct parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static PurchasedProduct parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static PurchasedProduct parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    public static PurchasedProduct parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      // Returns null when the stream ends cleanly before a length prefix.
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static PurchasedProduct parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static PurchasedProduct parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static PurchasedProduct parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(PurchasedProduct prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Writes into one private PurchasedProduct instance and releases it once on build.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> {
      private PurchasedProduct result;
      
      // Construct using DowConnectAPI.PurchasedProduct.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new PurchasedProduct();
        return builder;
      }
      
      protected PurchasedProduct internalGetResult() {
        return result;
      }
      
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new PurchasedProduct();
        return this;
      }
      
      public Builder clone() {
        return create().mergeFrom(result);
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return PurchasedProduct.getDescriptor();
      }
      
      public PurchasedProduct getDefaultInstanceForType() {
        return PurchasedProduct.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      public PurchasedProduct build() {
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      private PurchasedProduct buildParsed()
          throws InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      /**
       * Hands the item over and sets result to null; this is also the call PurchaseData's parse
       * loop uses for each nested item.
       */
      public PurchasedProduct buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        PurchasedProduct returnMe = result;
        result = null;
        return returnMe;
      }
      
      public Builder mergeFrom(Message other) {
        if (other instanceof PurchasedProduct) {
          return mergeFrom((PurchasedProduct)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Copies sku and quantity only when set on other; unknown fields are combined.
       */
      public Builder mergeFrom(PurchasedProduct other) {
        if (other == PurchasedProduct.getDefaultInstance()) return this;
        if (other.hasSku()) {
          setSku(other.getSku());
        }
        if (other.hasQuantity()) {
          setQuantity(other.getQuantity());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              this.setUnknownFields(unknownFields.build());
              return this;
            // Tags other than 10 and 16, including a sku sent as a varint, are kept as unknown
            // data.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                return this;
              }
              break;
            }
            case 10: {
              setSku(input.readString());
              break;
            }
            // Tag 16 is 2 << 3 | 0, a varint holding the int32 quantity.
            case 16: {
              setQuantity(input.readInt32());
              break;
            }
          }
        }
      }
      
      
      // optional string sku = 1;
      public boolean hasSku() {
        return result.hasSku();
      }
      public String getSku() {
        return result.getSku();
      }
      public Builder setSku(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasSku = true;
        result.sku_ = value;
        return this;
      }
      public Builder clearSku() {
        result.hasSku = false;
        result.sku_ = getDefaultInstance().getSku();
        return this;
      }
      
      // optional int32 quantity = 2;
      public boolean hasQuantity() {
        return result.hasQuantity();
      }
      public int getQuantity() {
        return result.getQuantity();
      }
      /**
       * Marks quantity present even for 0, so an explicit zero is written as two bytes.
       */
      public Builder setQuantity(int value) {
        result.hasQuantity = true;
        result.quantity_ = value;
        return this;
      }
      public Builder clearQuantity() {
        result.hasQuantity = false;
        result.quantity_ = 0;
        return this;
      }
    }
    
    static {
      DowConnectAPI.internalForceInit();
      defaultInstance.initFields();
    }
  }
  
  /**
   * Purchase request data: language (field 1), currency (field 2), a repeated PurchasedProduct
   * list (field 3) and partner_data (field 4). The repeated field sits between singular ones in
   * the numbering, and writeTo keeps that numeric order.
   */
  public static final class PurchaseData extends
      GeneratedMessage {
    private PurchaseData() {
      initFields();
    }
    private PurchaseData(boolean noInit) {}
    
    private static final PurchaseData defaultInstance = new PurchaseData(true);
    public static PurchaseData getDefaultInstance() {
      return defaultInstance;
    }
    
    public PurchaseData getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      return DowConnectAPI.internal_static_com_ralretia_mm_PurchaseData_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return DowConnectAPI.internal_static_com_ralretia_mm_PurchaseData_fieldAccessorTable;
    }
    
    // optional string language = 1;
    public static final int LANGUAGE_FIELD_NUMBER = 1;
    private boolean hasLanguage;
    private String language_ = "";
    public boolean hasLanguage() { return hasLanguage; }
    public String getLanguage() { return language_; }
    
    // optional string currency = 2;
    public static final int CURRENCY_FIELD_NUMBER = 2;
    private boolean hasCurrency;
    private String currency_ = "";
    public boolean hasCurrency() { return hasCurrency; }
    public String getCurrency() { return currency_; }
    
    // repeated .com.ralretia.mm.PurchasedProduct products = 3;
    public static final int PRODUCTS_FIELD_NUMBER = 3;
    /**
     * Starts as the shared immutable empty list and follows the same swap-then-wrap lifecycle as
     * DowAccount's feature list.
     */
    private List<PurchasedProduct> products_ =
      Collections.emptyList();
    public List<PurchasedProduct> getProductsList() { return products_; }
    public int getProductsCount() { return products_.size(); }
    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getProductsCount() - 1.
     */
    public PurchasedProduct getProducts(int index) {
      return products_.get(index);
    }
    
    // optional string partner_data = 4;
    public static final int PARTNER_DATA_FIELD_NUMBER = 4;
    private boolean hasPartnerData;
    private String partnerData_ = "";
    public boolean hasPartnerData() { return hasPartnerData; }
    public String getPartnerData() { return partnerData_; }
    
    private void initFields() {
    }
    public final boolean isInitialized() {
      return true;
    }
    
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      // Caches the sizes of this message and of each product before writing, so every product's
      // length prefix comes from its cached value.
      getSerializedSize();
      if (hasLanguage()) {
        output.writeString(1, getLanguage());
      }
      if (hasCurrency()) {
        output.writeString(2, getCurrency());
      }
      // Products are written after currency and before partner_data, keeping ascending field
      // order. Every element becomes a separate field-3 entry under tag 26.
      for (PurchasedProduct element : getProductsList()) {
        output.writeMessage(3, element);
      }
      if (hasPartnerData()) {
        output.writeString(4, getPartnerData());
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (hasLanguage()) {
        size += CodedOutputStream
          .computeStringSize(1, getLanguage());
      }
      if (hasCurrency()) {
        size += CodedOutputStream
          .computeStringSize(2, getCurrency());
      }
      // Example: two products of 6 bytes each add 2 × (1 + 1 + 6) = 16 bytes to the total.
      for (PurchasedProduct element : getProductsList()) {
        size += CodedOutputStream
          .computeMessageSize(3, element);
      }
      if (hasPartnerData()) {
        size += CodedOutputStream
          .computeStringSize(4, getPartnerData());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    public static PurchaseData parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      // Parses through a fresh builder; products arrive in the order their entries appear in the
      // data.
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static PurchaseData parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static PurchaseData parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static PurchaseData parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static PurchaseData parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static PurchaseData parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    public static PurchaseData parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      // Reads one length-prefixed message; null means the stream ended before any prefix.
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static PurchaseData parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static PurchaseData parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static PurchaseData parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(PurchaseData prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> {
      /**
       * In-progress purchase data. Its products list changes from the shared empty list to an
       * ArrayList and, on build, to a read-only wrapper.
       */
      private PurchaseData result;
      
      // Construct using DowConnectAPI.PurchaseData.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new PurchaseData();
        return builder;
      }
      
      protected PurchaseData internalGetResult() {
        return result;
      }
      
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        // Replaces the instance, bringing back the shared empty products list and unset strings.
        result = new PurchaseData();
        return this;
      }
      
      public Builder clone() {
        // The new builder gets its own list holding the same product objects, so later adds on one
        // builder do not show in the other.
        return create().mergeFrom(result);
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return PurchaseData.getDescriptor();
      }
      
      public PurchaseData getDefaultInstanceForType() {
        return PurchaseData.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      public PurchaseData build() {
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      private PurchaseData buildParsed()
          throws InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      public PurchaseData buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        // Wraps any list the builder created so the built message's products cannot be added or
        // removed; the shared empty list is left as it is.
        if (result.products_ != Collections.EMPTY_LIST) {
          result.products_ =
            Collections.unmodifiableList(result.products_);
        }
        PurchaseData returnMe = result;
        result = null;
        return returnMe;
      }
      
      public Builder mergeFrom(Message other) {
        if (other instanceof PurchaseData) {
          return mergeFrom((PurchaseData)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      public Builder mergeFrom(PurchaseData other) {
        if (other == PurchaseData.getDefaultInstance()) return this;
        if (other.hasLanguage()) {
          setLanguage(other.getLanguage());
        }
        if (other.hasCurrency()) {
          setCurrency(other.getCurrency());
        }
        // Appends the other message's products after this builder's: 1 here plus 2 from other
        // gives 3, in that order. Singular fields are overwritten only when set on other.
        if (!other.products_.isEmpty()) {
          // The shared empty list cannot be added to, so an empty target is first replaced by a
          // fresh ArrayList.
          if (result.products_.isEmpty()) {
            result.products_ = new ArrayList<PurchasedProduct>();
          }
          result.products_.addAll(other.products_);
        }
        if (other.hasPartnerData()) {
          setPartnerData(other.getPartnerData());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              this.setUnknownFields(unknownFields.build());
              return this;
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                return this;
              }
              break;
            }
            case 10: {
              setLanguage(input.readString());
              break;
            }
            case 18: {
              setCurrency(input.readString());
              break;
            }
            // Tag 26 is 3 << 3 | 2. In this message it marks a nested product, whereas in the
            // three status-carrying replies the same tag is error_message, so tags only have
            // meaning per message type.
            case 26: {
              PurchasedProduct.Builder subBuilder = PurchasedProduct.newBuilder();
              // Limits the stream to the product's length prefix and parses the product inside
              // that limit, then restores the outer limit for the next tag.
              input.readMessage(subBuilder, extensionRegistry);
              addProducts(subBuilder.buildPartial());
              break;
            }
            // Tag 34 is 4 << 3 | 2; partner_data may appear before or after the products on the
            // wire and is read the same way.
            case 34: {
              setPartnerData(input.readString());
              break;
            }
          }
        }
      }
      
      
      // optional string language = 1;
      public boolean hasLanguage() {
        return result.hasLanguage();
      }
      public String getLanguage() {
        return result.getLanguage();
      }
      public Builder setLanguage(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasLanguage = true;
        result.language_ = value;
        return this;
      }
      public Builder clearLanguage() {
        result.hasLanguage = false;
        result.language_ = getDefaultInstance().getLanguage();
        return this;
      }
      
      // optional string currency = 2;
      public boolean hasCurrency() {
        return result.hasCurrency();
      }
      public String getCurrency() {
        return result.getCurrency();
      }
      public Builder setCurrency(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasCurrency = true;
        result.currency_ = value;
        return this;
      }
      public Builder clearCurrency() {
        result.hasCurrency = false;
        result.currency_ = getDefaultInstance().getCurrency();
        return this;
      }
      
      // repeated .com.ralretia.mm.PurchasedProduct products = 3;
      public List<PurchasedProduct> getProductsList() {
        return Collections.unmodifiableList(result.products_);
      }
      public int getProductsCount() {
        return result.getProductsCount();
      }
      public PurchasedProduct getProducts(int index) {
        return result.getProducts(index);
      }
      /**
       * Replaces an existing product at a valid index; on an empty list every index fails.
       */
      public Builder setProducts(int index, PurchasedProduct value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.products_.set(index, value);
        return this;
      }
      public Builder setProducts(int index, PurchasedProduct.Builder builderForValue) {
        // Builds the given builder, consuming it, and stores the result at the index.
        result.products_.set(index, builderForValue.build());
        return this;
      }
      /**
       * Null throws before the list is touched; otherwise the product is appended at the end.
       */
      public Builder addProducts(PurchasedProduct value) {
        if (value == null) {
    throw new NullPointerException();
  }
  if (result.products_.isEmpty()) {
          result.products_ = new ArrayList<PurchasedProduct>();
        }
        result.products_.add(value);
        return this;
      }
      public Builder addProducts(PurchasedProduct.Builder builderForValue) {
        // Builds and appends, turning the shared empty list into an ArrayList on the first add.
        if (result.products_.isEmpty()) {
          result.products_ = new ArrayList<PurchasedProduct>();
        }
        result.products_.add(builderForValue.build());
        return this;
      }
      public Builder addAllProducts(
          Iterable<? extends PurchasedProduct> values) {
        // Makes the list mutable first, then the superclass appends the values in iteration order.
        if (result.products_.isEmpty()) {
          result.products_ = new ArrayList<PurchasedProduct>();
        }
        super.addAll(values, result.products_);
        return this;
      }
      public Builder clearProducts() {
        // Restores the shared immutable empty list, so the next add creates a new ArrayList.
        result.products_ = Collections.emptyList();
        return this;
      }
      
      // optional string partner_data = 4;
      public boolean hasPartnerData() {
        return result.hasPartnerData();
      }
      public String getPartnerData() {
        return result.getPartnerData();
      }
      public Builder setPartnerData(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  result.hasPartnerData = true;
        result.partnerData_ = value;
        return this;
      }
      public Builder clearPartnerData() {
        result.hasPartnerData = false;
        result.partnerData_ = getDefaultInstance().getPartnerData();
        return this;
      }
    }
    
    static {
      DowConnectAPI.internalForceInit();
      defaultInstance.initFields();
    }
  }
  
  /**
   * Descriptor and accessor-table slots, one pair per message class. All of them are null until
   * the assigner below fills them during the outer class's static initialization.
   */
  private static Descriptors.Descriptor
    internal_static_com_ralretia_mm_OLFeature_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_com_ralretia_mm_OLFeature_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_com_ralretia_mm_DowConnectResponse_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_com_ralretia_mm_DowConnectResponse_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_com_ralretia_mm_DowAccount_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_com_ralretia_mm_DowAccount_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_com_ralretia_mm_LoginConnectionKey_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_com_ralretia_mm_LoginConnectionKey_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_com_ralretia_mm_InitializePurchaseResponse_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_com_ralretia_mm_InitializePurchaseResponse_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_com_ralretia_mm_PurchasedProduct_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_com_ralretia_mm_PurchasedProduct_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_com_ralretia_mm_PurchaseData_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_com_ralretia_mm_PurchaseData_fieldAccessorTable;
  
  public static Descriptors.FileDescriptor
      getDescriptor() {
    // Returns the file-level descriptor, which is set by the assigner before any per-message slot
    // is filled.
    return descriptor;
  }
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized file descriptor split across string chunks. It must stay in step with the message
    // classes above, because the assigner looks up message types by position and accessor names by
    // order.
    String[] descriptorData = {
      "\n\020dowconnect.proto\022\017com.ralretia.mm\"\251\002" +
      "\n\tOLFeature\022\017\n\007profile\030\001 \001(\t\022\021\n\tcommunit" +
      "y\030\002 \001(\t\022\021\n\tuserpages\030\003 \001(\t\022\026\n\016queensneckl" +
      "ace\030\004 \001(\t\022\032\n\022fistofdragonstones\030\005 \001(\t\022\027" +
      "\n\017tickettorideUSA\030\006 \001(\t\022\030\n\020tickettorideE" +
      "uro\030\007 \001(\t\022\031\n\021tickettorideSwiss\030\010 \001(\t\022\030\n\020" +
      "tickettoride1910\030\t \001(\t\022\022\n\ngangoffour\030\n \001" +
      "(\t\022\013\n\003sed\030\013 \001(\t\022\020\n\010mmonline\030\014 \001(\t\022\026\n\016mmo" +
      "nlineExpert\030\r \001(\t\"J\n\022DowConnectResponse\022\016" +
      "\n\006status\030\001 \001(\010\022\r\n\005error\030\002 \001(\005\022\025\n\rerror_",
      "message\030\003 \001(\t\"\240\001\n\nDowAccount\022\016\n\006status\030" +
      "\001 \001(\010\022\r\n\005error\030\002 \001(\005\022\025\n\rerror_message\030\003 " +
      "\001(\t\022\016\n\006dow_id\030\004 \001(\005\022\r\n\005login\030\005 \001(\t\022\020\n\010pas" +
      "sword\030\006 \001(\t\022+\n\007feature\030\007 \003(\0132\032.com.ralr" +
      "etia.mm.OLFeature\"X\n\022LoginConnection" +
      "Key\022\016\n\006status\030\001 \001(\010\022\r\n\005error\030\002 \001(\005\022\025\n\rer" +
      "ror_message\030\003 \001(\t\022\f\n\004sdow\030\004 \001(\t\"g\n\032Initia" +
      "lizePurchaseResponse\022\016\n\006status\030\001 \001(\010\022\r\n\005" +
      "error\030\002 \001(\005\022\025\n\rerror_message\030\003 \001(\t\022\023\n\013pu" +
      "rchase_id\030\004 \001(\003\"1\n\020PurchasedProduct\022\013\n",
      "\003sku\030\001 \001(\t\022\020\n\010quantity\030\002 \001(\005\"}\n\014Purchase" +
      "Data\022\020\n\010language\030\001 \001(\t\022\020\n\010currency\030\002 \001(\t\022" +
      "3\n\010products\030\003 \003(\0132!.com.ralretia.mm." +
      "PurchasedProduct\022\024\n\014partner_data\030\004 \001(\tB\'" +
      "\n\024com.ralretia.game.pbB\rDowConnectAP" +
      "IH\001"
    };
    // Callback that internalBuildGeneratedFileFrom runs once after turning descriptorData into a
    // FileDescriptor. It stores the root first because the lookups below go through
    // getDescriptor().
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
          descriptor = root;
          // Message types are taken by index, 0 to 6, in their order within the descriptor. The
          // code expects that order to be OLFeature, DowConnectResponse, DowAccount,
          // LoginConnectionKey, InitializePurchaseResponse, PurchasedProduct, PurchaseData.
          internal_static_com_ralretia_mm_OLFeature_descriptor =
            getDescriptor().getMessageTypes().get(0);
          // Lists one name per field in field order. The table finds the accessor methods by
          // adding prefixes such as get, has, set and clear to each name, so renaming an accessor
          // without updating this list breaks reflective access.
          internal_static_com_ralretia_mm_OLFeature_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_mm_OLFeature_descriptor,
              new String[] { "Profile", "Community", "Userpages", "Queensnecklace", "Fistofdragonstones", "TickettorideUSA", "TickettorideEuro", "TickettorideSwiss", "Tickettoride1910", "Gangoffour", "Sed", "Mmonline", "MmonlineExpert", },
              OLFeature.class,
              OLFeature.Builder.class);
          internal_static_com_ralretia_mm_DowConnectResponse_descriptor =
            getDescriptor().getMessageTypes().get(1);
          // The three names map fields 1 to 3 onto the Status, Error and ErrorMessage accessors of
          // the class and its builder.
          internal_static_com_ralretia_mm_DowConnectResponse_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_mm_DowConnectResponse_descriptor,
              new String[] { "Status", "Error", "ErrorMessage", },
              DowConnectResponse.class,
              DowConnectResponse.Builder.class);
          internal_static_com_ralretia_mm_DowAccount_descriptor =
            getDescriptor().getMessageTypes().get(2);
          // For the repeated Feature entry, the table looks for list-style methods such as
          // getFeatureList, getFeatureCount and addFeature rather than a has method.
          internal_static_com_ralretia_mm_DowAccount_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_mm_DowAccount_descriptor,
              new String[] { "Status", "Error", "ErrorMessage", "DowId", "Login", "Password", "Feature", },
              DowAccount.class,
              DowAccount.Builder.class);
          internal_static_com_ralretia_mm_LoginConnectionKey_descriptor =
            getDescriptor().getMessageTypes().get(3);
          internal_static_com_ralretia_mm_LoginConnectionKey_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_mm_LoginConnectionKey_descriptor,
              new String[] { "Status", "Error", "ErrorMessage", "Sdow", },
              LoginConnectionKey.class,
              LoginConnectionKey.Builder.class);
          internal_static_com_ralretia_mm_InitializePurchaseResponse_descriptor =
            getDescriptor().getMessageTypes().get(4);
          internal_static_com_ralretia_mm_InitializePurchaseResponse_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_mm_InitializePurchaseResponse_descriptor,
              new String[] { "Status", "Error", "ErrorMessage", "PurchaseId", },
              InitializePurchaseResponse.class,
              InitializePurchaseResponse.Builder.class);
          internal_static_com_ralretia_mm_PurchasedProduct_descriptor =
            getDescriptor().getMessageTypes().get(5);
          internal_static_com_ralretia_mm_PurchasedProduct_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_mm_PurchasedProduct_descriptor,
              new String[] { "Sku", "Quantity", },
              PurchasedProduct.class,
              PurchasedProduct.Builder.class);
          internal_static_com_ralretia_mm_PurchaseData_descriptor =
            getDescriptor().getMessageTypes().get(6);
          // The repeated Products entry is third here, matching its field number 3, so the
          // list-style accessors are bound in the right position.
          internal_static_com_ralretia_mm_PurchaseData_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_mm_PurchaseData_descriptor,
              new String[] { "Language", "Currency", "Products", "PartnerData", },
              PurchaseData.class,
              PurchaseData.Builder.class);
          // Returning null means no extension registry is passed back to the descriptor builder.
          return null;
        }
      };
    // Builds the file descriptor from the chunks with an empty dependency array, then calls the
    // assigner, all inside this class's static initializer.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
  }
  
  /**
   * Empty body: calling any static method makes the JVM initialize this class, which runs the
   * static block above. Each message class calls it from its own static block so the descriptors
   * exist before getDescriptor is used.
   */
  public static void internalForceInit() {}
  
  // @@protoc_insertion_point(outer_class_scope)
}
