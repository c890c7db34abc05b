/*
 * Defines a protocol buffer message with three optional submessage fields: a client and two buddy
 * entries named buddy and ignored. It also holds the message's builder and the descriptor state
 * that ties it to the game schema. A LobbyClient cannot be changed once built. Its Builder
 * collects field values and presence bits, and buildPartial copies them into a new message. Every
 * parse method creates a fresh Builder, merges the input into it and finishes with buildParsed,
 * which rejects a result whose present submessages are not initialized. The outer class's static
 * block fills the descriptor fields that getDescriptor and internalGetFieldAccessorTable return,
 * and it runs when the class is first used.
 */
package com.ralretia.views;

public final class PBLobby {
  /**
   * The private constructor means the outer class is never instantiated; it only holds the nested
   * types and the static descriptor state.
   */
  private PBLobby() {}
  /**
   * The body is empty, so calling this leaves the registry unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }
  /**
   * The message and its Builder both implement this read-only view, so code can read fields from
   * either one the same way. Each field has a presence check, a getter and an OrBuilder getter.
   */
  public interface LobbyClientOrBuilder
      extends com.google.protobuf.MessageOrBuilder {
    
    // optional .com.ralretia.Client client = 1;
    boolean hasClient();
    com.ralretia.game.pb.PBGame.Client getClient();
    com.ralretia.game.pb.PBGame.ClientOrBuilder getClientOrBuilder();
    
    // optional .com.ralretia.Buddy buddy = 2;
    boolean hasBuddy();
    com.ralretia.game.pb.PBGame.Buddy getBuddy();
    com.ralretia.game.pb.PBGame.BuddyOrBuilder getBuddyOrBuilder();
    
    // optional .com.ralretia.Buddy ignored = 3;
    boolean hasIgnored();
    com.ralretia.game.pb.PBGame.Buddy getIgnored();
    com.ralretia.game.pb.PBGame.BuddyOrBuilder getIgnoredOrBuilder();
  }
  /**
   * An immutable message. Every field is optional, and presence is tracked in bitField0_,
   * separately from the field values.
   */
  public static final class LobbyClient extends
      com.google.protobuf.GeneratedMessage
      implements com.ralretia.views.PBLobby.LobbyClientOrBuilder {
    /**
     * Holds fields from parsed input whose numbers are not 1 to 3. writeTo writes them back after
     * the known fields, so data this code does not understand survives a parse-and-write round
     * trip.
     */
    private com.google.protobuf.UnknownFieldSet unknownFields = com.google.protobuf.UnknownFieldSet.getDefaultInstance();
    @java.lang.Override public com.google.protobuf.UnknownFieldSet getUnknownFields() { return unknownFields; }
    // Use LobbyClient.newBuilder() to construct.
    private LobbyClient(Builder builder) {
      // The base constructor and the unknown-field copy run here; buildPartial assigns the field
      // values and presence bits after construction.
      super(builder);
      unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only for the default instance. Its fields stay null until initFields runs in the static
     * block at the end of the class.
     */
    private LobbyClient(boolean noInit) {}
    
    private static final LobbyClient defaultInstance;
    public static LobbyClient getDefaultInstance() {
      return defaultInstance;
    }
    
    public LobbyClient getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return com.ralretia.views.PBLobby.internal_static_com_ralretia_views_LobbyClient_descriptor;
    }
    
    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.ralretia.views.PBLobby.internal_static_com_ralretia_views_LobbyClient_fieldAccessorTable;
    }
    
    /**
     * Presence bits: 0x1 marks client, 0x2 marks buddy and 0x4 marks ignored. The getters still
     * return a non-null default when a bit is clear, so use the has methods to tell an absent
     * field from an empty submessage.
     */
    private int bitField0_;
    // optional .com.ralretia.Client client = 1;
    public static final int CLIENT_FIELD_NUMBER = 1;
    private com.ralretia.game.pb.PBGame.Client client_;
    public boolean hasClient() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public com.ralretia.game.pb.PBGame.Client getClient() {
      return client_;
    }
    public com.ralretia.game.pb.PBGame.ClientOrBuilder getClientOrBuilder() {
      return client_;
    }
    
    // optional .com.ralretia.Buddy buddy = 2;
    public static final int BUDDY_FIELD_NUMBER = 2;
    private com.ralretia.game.pb.PBGame.Buddy buddy_;
    public boolean hasBuddy() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public com.ralretia.game.pb.PBGame.Buddy getBuddy() {
      return buddy_;
    }
    public com.ralretia.game.pb.PBGame.BuddyOrBuilder getBuddyOrBuilder() {
      return buddy_;
    }
    
    // optional .com.ralretia.Buddy ignored = 3;
    public static final int IGNORED_FIELD_NUMBER = 3;
    private com.ralretia.game.pb.PBGame.Buddy ignored_;
    public boolean hasIgnored() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public com.ralretia.game.pb.PBGame.Buddy getIgnored() {
      return ignored_;
    }
    public com.ralretia.game.pb.PBGame.BuddyOrBuilder getIgnoredOrBuilder() {
      return ignored_;
    }
    
    /**
     * Runs only for the default instance, giving every getter on it a default submessage instead
     * of null.
     */
    private void initFields() {
      client_ = com.ralretia.game.pb.PBGame.Client.getDefaultInstance();
      buddy_ = com.ralretia.game.pb.PBGame.Buddy.getDefaultInstance();
      ignored_ = com.ralretia.game.pb.PBGame.Buddy.getDefaultInstance();
    }
    /**
     * Cache states: -1 means not yet computed, 0 means false and 1 means true. Caching is sound
     * because the message's fields never change after it is built.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Only present submessages are checked, because absent optional fields cannot be
     * uninitialized. For example, if buddy is present but itself uninitialized, this stores 0 and
     * returns false, and later calls return false straight from the cache.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      if (hasClient()) {
        if (!getClient().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      if (hasBuddy()) {
        if (!getBuddy().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      if (hasIgnored()) {
        if (!getIgnored().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    /**
     * Writes the present fields in field-number order, then the unknown fields. A field whose bit
     * is clear is skipped even though its value is non-null.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // The result is discarded. The call computes and caches this message's size before any bytes
      // are written.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeMessage(1, client_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeMessage(2, buddy_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeMessage(3, ignored_);
      }
      getUnknownFields().writeTo(output);
    }
    
    /**
     * -1 means not yet computed. A message's size can never be -1, so the sentinel cannot clash
     * with a real value.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Sums each present field's encoded length, which is tag, length prefix and body, then adds
     * the unknown fields. For example, a client whose body is 5 bytes adds 1 tag byte, 1 length
     * byte and 5 body bytes, which is 7.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, client_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, buddy_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(3, ignored_);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    /**
     * Java serialization goes through the superclass's replacement object, not through this
     * class's fields.
     */
    @java.lang.Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * Every parseFrom overload throws InvalidProtocolBufferException for malformed bytes. It also
     * throws when a present submessage is uninitialized, because each one ends in buildParsed.
     */
    public static com.ralretia.views.PBLobby.LobbyClient parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static com.ralretia.views.PBLobby.LobbyClient parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static com.ralretia.views.PBLobby.LobbyClient parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static com.ralretia.views.PBLobby.LobbyClient parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static com.ralretia.views.PBLobby.LobbyClient parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static com.ralretia.views.PBLobby.LobbyClient parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    /**
     * Reads a varint length prefix and then that many bytes. It returns null rather than throwing
     * when mergeDelimitedFrom reports that the stream was already at its end.
     */
    public static com.ralretia.views.PBLobby.LobbyClient parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    /**
     * Same as the overload above, but extensions in the input are resolved against the given
     * registry.
     */
    public static com.ralretia.views.PBLobby.LobbyClient parseDelimitedFrom(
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
    public static com.ralretia.views.PBLobby.LobbyClient parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static com.ralretia.views.PBLobby.LobbyClient parseFrom(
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
     * Copies only the prototype's present fields, through mergeFrom, so the prototype's presence
     * bits carry over.
     */
    public static Builder newBuilder(com.ralretia.views.PBLobby.LobbyClient prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Creates a builder attached to a parent builder, so edits made through it are reported to the
     * parent through the builder change notification.
     */
    @java.lang.Override
    protected Builder newBuilderForType(
        com.google.protobuf.GeneratedMessage.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * The mutable counterpart of LobbyClient. Each field's value lives either in the plain field
     * or in a lazily created SingleFieldBuilder, never in both.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder>
       implements com.ralretia.views.PBLobby.LobbyClientOrBuilder {
      public static final com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return com.ralretia.views.PBLobby.internal_static_com_ralretia_views_LobbyClient_descriptor;
      }
      
      protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.ralretia.views.PBLobby.internal_static_com_ralretia_views_LobbyClient_fieldAccessorTable;
      }
      
      // Construct using com.ralretia.views.PBLobby.LobbyClient.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }
      
      private Builder(BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * Creates all three field builders at once when the library's alwaysUseFieldBuilders flag is
       * set. Otherwise each one is created only when its get*Builder or get*FieldBuilder method is
       * first called.
       */
      private void maybeForceBuilderInitialization() {
        if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
          getClientFieldBuilder();
          getBuddyFieldBuilder();
          getIgnoredFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      /**
       * Each field is reset in whichever storage it currently uses: the plain field goes back to
       * the default instance, or the field builder is cleared. Then the field's presence bit is
       * cleared.
       */
      public Builder clear() {
        super.clear();
        if (clientBuilder_ == null) {
          client_ = com.ralretia.game.pb.PBGame.Client.getDefaultInstance();
        } else {
          clientBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        if (buddyBuilder_ == null) {
          buddy_ = com.ralretia.game.pb.PBGame.Buddy.getDefaultInstance();
        } else {
          buddyBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        if (ignoredBuilder_ == null) {
          ignored_ = com.ralretia.game.pb.PBGame.Buddy.getDefaultInstance();
        } else {
          ignoredBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }
      
      /**
       * Goes through buildPartial, so cloning a builder with uninitialized submessages does not
       * throw.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.ralretia.views.PBLobby.LobbyClient.getDescriptor();
      }
      
      public com.ralretia.views.PBLobby.LobbyClient getDefaultInstanceForType() {
        return com.ralretia.views.PBLobby.LobbyClient.getDefaultInstance();
      }
      
      /**
       * Throws UninitializedMessageException when a present submessage is not initialized. Use
       * buildPartial to skip that check.
       */
      public com.ralretia.views.PBLobby.LobbyClient build() {
        com.ralretia.views.PBLobby.LobbyClient result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      /**
       * Makes the same check as build, but converts the failure to InvalidProtocolBufferException
       * so the parse methods can declare only that exception type.
       */
      private com.ralretia.views.PBLobby.LobbyClient buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        com.ralretia.views.PBLobby.LobbyClient result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return result;
      }
      
      /**
       * Copies the presence bits one at a time and copies each field's value whether or not its
       * bit is set, so the result's getters return defaults for absent fields. A field held in a
       * field builder is produced by that builder's build call.
       */
      public com.ralretia.views.PBLobby.LobbyClient buildPartial() {
        com.ralretia.views.PBLobby.LobbyClient result = new com.ralretia.views.PBLobby.LobbyClient(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        if (clientBuilder_ == null) {
          result.client_ = client_;
        } else {
          result.client_ = clientBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        if (buddyBuilder_ == null) {
          result.buddy_ = buddy_;
        } else {
          result.buddy_ = buddyBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        if (ignoredBuilder_ == null) {
          result.ignored_ = ignored_;
        } else {
          result.ignored_ = ignoredBuilder_.build();
        }
        result.bitField0_ = to_bitField0_;
        // Tells the builder machinery that a message has been produced from this builder's current
        // state.
        onBuilt();
        return result;
      }
      
      /**
       * A LobbyClient uses the typed field-by-field merge below. Any other message type falls back
       * to the superclass's reflective merge.
       */
      public Builder mergeFrom(com.google.protobuf.Message other) {
        if (other instanceof com.ralretia.views.PBLobby.LobbyClient) {
          return mergeFrom((com.ralretia.views.PBLobby.LobbyClient)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Returns early for the default instance, since none of its fields are present. Otherwise
       * each present field is merged into this builder's value rather than replacing it, and
       * unknown fields are merged too.
       */
      public Builder mergeFrom(com.ralretia.views.PBLobby.LobbyClient other) {
        if (other == com.ralretia.views.PBLobby.LobbyClient.getDefaultInstance()) return this;
        if (other.hasClient()) {
          mergeClient(other.getClient());
        }
        if (other.hasBuddy()) {
          mergeBuddy(other.getBuddy());
        }
        if (other.hasIgnored()) {
          mergeIgnored(other.getIgnored());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Unlike the message, the result is not cached, because the builder's fields can change
       * between calls.
       */
      public final boolean isInitialized() {
        if (hasClient()) {
          if (!getClient().isInitialized()) {
            
            return false;
          }
        }
        if (hasBuddy()) {
          if (!getBuddy().isInitialized()) {
            
            return false;
          }
        }
        if (hasIgnored()) {
          if (!getIgnored().isInitialized()) {
            
            return false;
          }
        }
        return true;
      }
      
      /**
       * Reads tags until readTag returns 0, meaning end of input, or until parseUnknownField
       * returns false. Each known tag is the field number shifted left by 3, ORed with wire type 2
       * for length-delimited data: field 1 gives 10, field 2 gives 18 and field 3 gives 26. Other
       * tags go into a copy of the existing unknown fields, which is stored back on exit.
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
            case 10: {
              // When the field is already present, it is merged first, so a field repeated in the
              // input merges with its earlier occurrence instead of replacing it.
              com.ralretia.game.pb.PBGame.Client.Builder subBuilder = com.ralretia.game.pb.PBGame.Client.newBuilder();
              if (hasClient()) {
                subBuilder.mergeFrom(getClient());
              }
              input.readMessage(subBuilder, extensionRegistry);
              // buildPartial lets a submessage missing required data be stored here. The check
              // happens later, in build or buildParsed on the outer message.
              setClient(subBuilder.buildPartial());
              break;
            }
            // Same merge-on-repeat handling as field 1, for field 2 with tag 18.
            case 18: {
              com.ralretia.game.pb.PBGame.Buddy.Builder subBuilder = com.ralretia.game.pb.PBGame.Buddy.newBuilder();
              if (hasBuddy()) {
                subBuilder.mergeFrom(getBuddy());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setBuddy(subBuilder.buildPartial());
              break;
            }
            // Field 3 uses the same Buddy type as field 2 but is stored separately under tag 26
            // and presence bit 0x4.
            case 26: {
              com.ralretia.game.pb.PBGame.Buddy.Builder subBuilder = com.ralretia.game.pb.PBGame.Buddy.newBuilder();
              if (hasIgnored()) {
                subBuilder.mergeFrom(getIgnored());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setIgnored(subBuilder.buildPartial());
              break;
            }
          }
        }
      }
      
      /**
       * Same bit layout as the message's bitField0_. buildPartial copies the bits across one at a
       * time.
       */
      private int bitField0_;
      
      // optional .com.ralretia.Client client = 1;
      private com.ralretia.game.pb.PBGame.Client client_ = com.ralretia.game.pb.PBGame.Client.getDefaultInstance();
      /**
       * Null until getClientFieldBuilder runs. After that the field builder owns the value and
       * client_ is set to null, so every accessor below first checks which of the two holds it.
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.ralretia.game.pb.PBGame.Client, com.ralretia.game.pb.PBGame.Client.Builder, com.ralretia.game.pb.PBGame.ClientOrBuilder> clientBuilder_;
      public boolean hasClient() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public com.ralretia.game.pb.PBGame.Client getClient() {
        if (clientBuilder_ == null) {
          return client_;
        } else {
          return clientBuilder_.getMessage();
        }
      }
      /**
       * When no field builder exists, a null value is rejected with NullPointerException before
       * any state changes. Either way the presence bit is set afterward.
       */
      public Builder setClient(com.ralretia.game.pb.PBGame.Client value) {
        if (clientBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          client_ = value;
          onChanged();
        } else {
          clientBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * builderForValue is built at once, so later changes to it are not seen here. If it is
       * uninitialized, build throws.
       */
      public Builder setClient(
          com.ralretia.game.pb.PBGame.Client.Builder builderForValue) {
        if (clientBuilder_ == null) {
          client_ = builderForValue.build();
          onChanged();
        } else {
          clientBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * If client is already present and is not the default instance, the two are merged into a
       * new copy; otherwise value replaces it. For example, an existing client with one field set,
       * merged with a value that sets another, ends up with both fields set. The presence bit is
       * set even when value is empty.
       */
      public Builder mergeClient(com.ralretia.game.pb.PBGame.Client value) {
        if (clientBuilder_ == null) {
          if (((bitField0_ & 0x00000001) == 0x00000001) &&
              client_ != com.ralretia.game.pb.PBGame.Client.getDefaultInstance()) {
            client_ =
              com.ralretia.game.pb.PBGame.Client.newBuilder(client_).mergeFrom(value).buildPartial();
          } else {
            client_ = value;
          }
          onChanged();
        } else {
          clientBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * Puts back the default value and clears only bit 0x1, leaving buddy and ignored untouched.
       */
      public Builder clearClient() {
        if (clientBuilder_ == null) {
          client_ = com.ralretia.game.pb.PBGame.Client.getDefaultInstance();
          onChanged();
        } else {
          clientBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }
      /**
       * Marks client as present before the caller makes any edit. It also moves the value into the
       * field builder, which is not reversed afterward.
       */
      public com.ralretia.game.pb.PBGame.Client.Builder getClientBuilder() {
        bitField0_ |= 0x00000001;
        onChanged();
        return getClientFieldBuilder().getBuilder();
      }
      /**
       * Returns the field builder's live view when one exists, which avoids building a message
       * just to read it.
       */
      public com.ralretia.game.pb.PBGame.ClientOrBuilder getClientOrBuilder() {
        if (clientBuilder_ != null) {
          return clientBuilder_.getMessageOrBuilder();
        } else {
          return client_;
        }
      }
      /**
       * Passes the current value, this builder as parent for change notifications, and isClean()
       * as the field builder's starting state. Then it nulls client_ to keep the one-owner rule.
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.ralretia.game.pb.PBGame.Client, com.ralretia.game.pb.PBGame.Client.Builder, com.ralretia.game.pb.PBGame.ClientOrBuilder> 
          getClientFieldBuilder() {
        if (clientBuilder_ == null) {
          clientBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              com.ralretia.game.pb.PBGame.Client, com.ralretia.game.pb.PBGame.Client.Builder, com.ralretia.game.pb.PBGame.ClientOrBuilder>(
                  client_,
                  getParentForChildren(),
                  isClean());
          client_ = null;
        }
        return clientBuilder_;
      }
      
      // optional .com.ralretia.Buddy buddy = 2;
      private com.ralretia.game.pb.PBGame.Buddy buddy_ = com.ralretia.game.pb.PBGame.Buddy.getDefaultInstance();
      /**
       * Follows the same one-owner rule as clientBuilder_: once created, buddy_ is null and this
       * builder holds the value.
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.ralretia.game.pb.PBGame.Buddy, com.ralretia.game.pb.PBGame.Buddy.Builder, com.ralretia.game.pb.PBGame.BuddyOrBuilder> buddyBuilder_;
      public boolean hasBuddy() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public com.ralretia.game.pb.PBGame.Buddy getBuddy() {
        if (buddyBuilder_ == null) {
          return buddy_;
        } else {
          return buddyBuilder_.getMessage();
        }
      }
      /**
       * Rejects null only when no field builder exists, then sets bit 0x2.
       */
      public Builder setBuddy(com.ralretia.game.pb.PBGame.Buddy value) {
        if (buddyBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          buddy_ = value;
          onChanged();
        } else {
          buddyBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      public Builder setBuddy(
          com.ralretia.game.pb.PBGame.Buddy.Builder builderForValue) {
        if (buddyBuilder_ == null) {
          buddy_ = builderForValue.build();
          onChanged();
        } else {
          buddyBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * Merges into an existing non-default buddy, or replaces it when buddy is absent or default.
       * It always sets bit 0x2.
       */
      public Builder mergeBuddy(com.ralretia.game.pb.PBGame.Buddy value) {
        if (buddyBuilder_ == null) {
          if (((bitField0_ & 0x00000002) == 0x00000002) &&
              buddy_ != com.ralretia.game.pb.PBGame.Buddy.getDefaultInstance()) {
            buddy_ =
              com.ralretia.game.pb.PBGame.Buddy.newBuilder(buddy_).mergeFrom(value).buildPartial();
          } else {
            buddy_ = value;
          }
          onChanged();
        } else {
          buddyBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * Clears only bit 0x2, so hasBuddy turns false while client and ignored keep their state.
       */
      public Builder clearBuddy() {
        if (buddyBuilder_ == null) {
          buddy_ = com.ralretia.game.pb.PBGame.Buddy.getDefaultInstance();
          onChanged();
        } else {
          buddyBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }
      /**
       * Marks buddy as present and moves it into its field builder, as getClientBuilder does for
       * client.
       */
      public com.ralretia.game.pb.PBGame.Buddy.Builder getBuddyBuilder() {
        bitField0_ |= 0x00000002;
        onChanged();
        return getBuddyFieldBuilder().getBuilder();
      }
      public com.ralretia.game.pb.PBGame.BuddyOrBuilder getBuddyOrBuilder() {
        if (buddyBuilder_ != null) {
          return buddyBuilder_.getMessageOrBuilder();
        } else {
          return buddy_;
        }
      }
      /**
       * Hands buddy_ over to the new field builder and nulls the plain field.
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.ralretia.game.pb.PBGame.Buddy, com.ralretia.game.pb.PBGame.Buddy.Builder, com.ralretia.game.pb.PBGame.BuddyOrBuilder> 
          getBuddyFieldBuilder() {
        if (buddyBuilder_ == null) {
          buddyBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              com.ralretia.game.pb.PBGame.Buddy, com.ralretia.game.pb.PBGame.Buddy.Builder, com.ralretia.game.pb.PBGame.BuddyOrBuilder>(
                  buddy_,
                  getParentForChildren(),
                  isClean());
          buddy_ = null;
        }
        return buddyBuilder_;
      }
      
      // optional .com.ralretia.Buddy ignored = 3;
      private com.ralretia.game.pb.PBGame.Buddy ignored_ = com.ralretia.game.pb.PBGame.Buddy.getDefaultInstance();
      /**
       * Has the same type as buddyBuilder_ but is a separate holder; changing ignored never
       * touches buddy.
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.ralretia.game.pb.PBGame.Buddy, com.ralretia.game.pb.PBGame.Buddy.Builder, com.ralretia.game.pb.PBGame.BuddyOrBuilder> ignoredBuilder_;
      public boolean hasIgnored() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public com.ralretia.game.pb.PBGame.Buddy getIgnored() {
        if (ignoredBuilder_ == null) {
          return ignored_;
        } else {
          return ignoredBuilder_.getMessage();
        }
      }
      /**
       * Rejects null only when no field builder exists, then sets bit 0x4.
       */
      public Builder setIgnored(com.ralretia.game.pb.PBGame.Buddy value) {
        if (ignoredBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ignored_ = value;
          onChanged();
        } else {
          ignoredBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      public Builder setIgnored(
          com.ralretia.game.pb.PBGame.Buddy.Builder builderForValue) {
        if (ignoredBuilder_ == null) {
          ignored_ = builderForValue.build();
          onChanged();
        } else {
          ignoredBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * Same merge rule as mergeBuddy, applied to ignored_ and bit 0x4.
       */
      public Builder mergeIgnored(com.ralretia.game.pb.PBGame.Buddy value) {
        if (ignoredBuilder_ == null) {
          if (((bitField0_ & 0x00000004) == 0x00000004) &&
              ignored_ != com.ralretia.game.pb.PBGame.Buddy.getDefaultInstance()) {
            ignored_ =
              com.ralretia.game.pb.PBGame.Buddy.newBuilder(ignored_).mergeFrom(value).buildPartial();
          } else {
            ignored_ = value;
          }
          onChanged();
        } else {
          ignoredBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * Clears only bit 0x4 and restores the default Buddy.
       */
      public Builder clearIgnored() {
        if (ignoredBuilder_ == null) {
          ignored_ = com.ralretia.game.pb.PBGame.Buddy.getDefaultInstance();
          onChanged();
        } else {
          ignoredBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }
      /**
       * Marks ignored as present and switches its storage to the field builder.
       */
      public com.ralretia.game.pb.PBGame.Buddy.Builder getIgnoredBuilder() {
        bitField0_ |= 0x00000004;
        onChanged();
        return getIgnoredFieldBuilder().getBuilder();
      }
      public com.ralretia.game.pb.PBGame.BuddyOrBuilder getIgnoredOrBuilder() {
        if (ignoredBuilder_ != null) {
          return ignoredBuilder_.getMessageOrBuilder();
        } else {
          return ignored_;
        }
      }
      /**
       * Hands ignored_ over to the new field builder and nulls the plain field.
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.ralretia.game.pb.PBGame.Buddy, com.ralretia.game.pb.PBGame.Buddy.Builder, com.ralretia.game.pb.PBGame.BuddyOrBuilder> 
          getIgnoredFieldBuilder() {
        if (ignoredBuilder_ == null) {
          ignoredBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              com.ralretia.game.pb.PBGame.Buddy, com.ralretia.game.pb.PBGame.Buddy.Builder, com.ralretia.game.pb.PBGame.BuddyOrBuilder>(
                  ignored_,
                  getParentForChildren(),
                  isClean());
          ignored_ = null;
        }
        return ignoredBuilder_;
      }
      
      // @@protoc_insertion_point(builder_scope:com.ralretia.views.LobbyClient)
    }
    
    static {
      // The default instance has bitField0_ equal to 0, so every has method on it returns false.
      // mergeFrom compares against this single instance by identity.
      defaultInstance = new LobbyClient(true);
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:com.ralretia.views.LobbyClient)
  }
  
  /**
   * Null until the assigner below runs during this class's static initialization. The message and
   * builder read them through getDescriptor and internalGetFieldAccessorTable.
   */
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_com_ralretia_views_LobbyClient_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_com_ralretia_views_LobbyClient_fieldAccessorTable;
  
  /**
   * Returns the file-level descriptor that the assigner stores.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The schema in serialized form. It is parsed when the class loads, together with the game
    // schema it depends on.
    java.lang.String[] descriptorData = {
      "\n\013lobby.proto\022\022com.ralretia.views\032\ngam" +
      "e.proto\"}\n\013LobbyClient\022$\n\006client\030\001 \001(\0132" +
      "\024.com.ralretia.Client\022\"\n\005buddy\030\002 \001(\013" +
      "2\023.com.ralretia.Buddy\022$\n\007ignored\030\003 \001" +
      "(\0132\023.com.ralretia.BuddyB\037\n\022com.ralret" +
      "ia.viewsB\007PBLobbyH\001"
    };
    // Called once the file descriptor has been built. It stores the descriptor and derives the
    // message descriptor and accessor table from it.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public com.google.protobuf.ExtensionRegistry assignDescriptors(
            com.google.protobuf.Descriptors.FileDescriptor root) {
          descriptor = root;
          // Index 0 is the file's first message type, which is the one LobbyClient's accessors
          // use.
          internal_static_com_ralretia_views_LobbyClient_descriptor =
            getDescriptor().getMessageTypes().get(0);
          // The names follow the message's field order. The reflective accessor table uses them to
          // find the has, get and set methods, so the order and spelling must match the methods
          // defined above.
          internal_static_com_ralretia_views_LobbyClient_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_views_LobbyClient_descriptor,
              new java.lang.String[] { "Client", "Buddy", "Ignored", },
              com.ralretia.views.PBLobby.LobbyClient.class,
              com.ralretia.views.PBLobby.LobbyClient.Builder.class);
          // Returning null means there are no extensions to register for this file.
          return null;
        }
      };
    // Lists PBGame's file descriptor as a dependency. Calling its getDescriptor here makes
    // PBGame's class initialization run before this schema's Client and Buddy references are
    // resolved.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.ralretia.game.pb.PBGame.getDescriptor(),
        }, assigner);
  }
  
  // @@protoc_insertion_point(outer_class_scope)
}
