/*
 * Defines the message types a bot uses for its settings, its query input, index entries and
 * simulation results, and the wiring that binds each type to its protocol buffer descriptor. The
 * outer class's static initializer builds one file descriptor from encoded descriptor bytes and
 * three dependency descriptors. A callback then stores each message type's descriptor and
 * reflection accessor table in shared static fields, which the nested classes read. Each message
 * is immutable once built: it exposes has/get pairs, writes itself field by field, and caches its
 * encoded size. Every message is made through a nested Builder that mutates one private instance
 * and hands it over on build. Parsing runs parseFrom, then the builder's tag loop, then
 * buildParsed, which rejects missing required fields; SubActions lists SubAction records, and the
 * two node types each embed a SubActions.
 */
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

/**
 * Never instantiated; it only groups the nested message classes with the static descriptor and
 * accessor-table fields they share. There are seven top-level message classes, and SimIndex holds
 * one more nested inside it.
 */
public final class PBBot {
  /**
   * Each descriptor and accessor-table pair starts out null and is filled by the assigner callback
   * inside the static block below. The message classes read these fields only after their own
   * static blocks have forced PBBot to initialize, so by then they are set.
   */
  private static Descriptors.Descriptor internal_static_com_ralretia_mm_BotConfig_descriptor;
  /**
   * An accessor table maps the message's fields to the accessor methods named in the assigner.
   * Reflective operations, such as the base-class mergeFrom(Message) used for foreign message
   * types, go through it.
   */
  private static GeneratedMessage.FieldAccessorTable internal_static_com_ralretia_mm_BotConfig_fieldAccessorTable;
  /**
   * Filled for message type index 1; QueryContext.getDescriptor returns it.
   */
  private static Descriptors.Descriptor internal_static_com_ralretia_mm_QueryContext_descriptor;
  private static GeneratedMessage.FieldAccessorTable internal_static_com_ralretia_mm_QueryContext_fieldAccessorTable;
  /**
   * SimIndex's descriptor must be stored before its nested Entry can be looked up, because Entry
   * is found through SimIndex's nested types.
   */
  private static Descriptors.Descriptor internal_static_com_ralretia_mm_SimIndex_descriptor;
  private static GeneratedMessage.FieldAccessorTable internal_static_com_ralretia_mm_SimIndex_fieldAccessorTable;
  /**
   * Entry is a nested type, so it is found under SimIndex rather than in the file's top-level type
   * list.
   */
  private static Descriptors.Descriptor internal_static_com_ralretia_mm_SimIndex_Entry_descriptor;
  private static GeneratedMessage.FieldAccessorTable internal_static_com_ralretia_mm_SimIndex_Entry_fieldAccessorTable;
  /**
   * SubAction and SubActions have separate pairs even though SubActions only lists SubAction
   * records; each type needs its own table.
   */
  private static Descriptors.Descriptor internal_static_com_ralretia_mm_SubAction_descriptor;
  private static GeneratedMessage.FieldAccessorTable internal_static_com_ralretia_mm_SubAction_fieldAccessorTable;
  private static Descriptors.Descriptor internal_static_com_ralretia_mm_SubActions_descriptor;
  private static GeneratedMessage.FieldAccessorTable internal_static_com_ralretia_mm_SubActions_fieldAccessorTable;
  /**
   * The two node types each get their own pair even though both embed the SubActions type.
   */
  private static Descriptors.Descriptor internal_static_com_ralretia_mm_TopSimNode_descriptor;
  private static GeneratedMessage.FieldAccessorTable internal_static_com_ralretia_mm_TopSimNode_fieldAccessorTable;
  private static Descriptors.Descriptor internal_static_com_ralretia_mm_ActionSimNode_descriptor;
  private static GeneratedMessage.FieldAccessorTable internal_static_com_ralretia_mm_ActionSimNode_fieldAccessorTable;
  
  static {
    // The pieces are joined and handed to the descriptor builder as the encoded file descriptor.
    // The field numbers and wire types that every writeTo and mergeFrom below handle by hand must
    // agree with what this encoding declares, or reflective access and hand-coded parsing would
    // disagree.
    String[] descriptorData = {
      "\n\tbot.proto\022\017com.ralretia.mm\032\023shared_" +
      "mm_sed.proto\032\tsed.proto\032\017shared_mm.proto" +
      "\"\214\001\n\tBotConfig\022\022\n\003log\030\001 \001(\b:\005false\022\031\n\014ma" +
      "x_outcomes\030\002 \001(\005:\003100\022\034\n\rkeep_strategy\030\003" +
      " \001(\b:\005false\0222\n$reset_strategy_when_obsta" +
      "cles_change\030\004 \001(\b:\004true\"\217\002\n\014QueryContext" +
      "\0223\n\010scenario\030\001 \002(\0132!.com.ralretia.mm" +
      ".private.Scenario\022/\n\004axis\030\002 \002(\0132!.com.ra" +
      "lretia.mm.private.MMPlayer\0221\n\006allies" +
      "\030\003 \002(\0132!.com.ralretia.mm.private.MM" +
      "Player\0229\n\013played_card\030\004 \002(\0132$.com.ralret" +
      "ia.mm.private.CardContext\022+\n\014current" +
      "_side\030\005 \002(\0162\025.com.ralretia.mm.Side\"b" +
      "\n\010SimIndex\022.\n\005entry\030\001 \003(\0132\037.com.ralretia" +
      ".mm.SimIndex.Entry\032&\n\005Entry\022\r\n\005start" +
      "\030\001 \001(\005\022\016\n\006length\030\002 \001(\005\"\306\004\n\tSubAction\0227\n" +
      "\tplay_card\030\001 \001(\0132$.com.ralretia.mm.Us" +
      "erAction.PlayCard\0226\n\010activate\030\002 \001(\0132$.co" +
      "m.ralretia.mm.UserAction.Activate\022.\n" +
      "\004move\030\003 \001(\0132 .com.ralretia.mm.UserAc" +
      "tion.Move\0222\n\006attack\030\004 \001(\0132\".com.ralretia" +
      ".mm.UserAction.Attack\0224\n\007retreat\030\005 \001" +
      "(\0132#.com.ralretia.mm.UserAction.Retr" +
      "eat\022;\n\013take_ground\030\006 \001(\0132&.com.ralretia" +
      ".mm.UserAction.TakeGround\0227\n\tclip_wir" +
      "e\030\007 \001(\0132$.com.ralretia.mm.UserAction" +
      ".ClipWire\022;\n\013choose_card\030\010 \001(\0132&.com.ralr" +
      "etia.mm.UserAction.ChooseCard\022B\n\017res" +
      "pond_to_flag\030\t \001(\0132).com.ralretia.mm." +
      "UserAction.RespondToFlag\0227\n\tseal_cave\030\n " +
      "\001(\0132$.com.ralretia.mm.UserAction.Seal" +
      "Cave\"<\n\nSubActions\022.\n\nsub_action\030\001 \003(\0132" +
      "\032.com.ralretia.mm.SubAction\"\262\001\n\nTopS" +
      "imNode\022*\n\004node\030\001 \001(\0132\034.com.ralretia." +
      "mm.sed.SimNode\022\020\n\010nbr_best\030\002 \001(\005\022/\n\tbest" +
      "_node\030\003 \001(\0132\034.com.ralretia.mm.sed.Si" +
      "mNode\0225\n\020best_sub_actions\030\004 \002(\0132\033.com.ra" +
      "lretia.mm.SubActions\"m\n\rActionSimNod" +
      "e\022*\n\004node\030\001 \002(\0132\034.com.ralretia.mm.se" +
      "d.SimNode\0220\n\013sub_actions\030\002 \002(\0132\033.com.ral" +
      "retia.mm.SubActionsB\037\n\024com.ralretia" +
      ".game.pbB\005PBBotH\001"
    };
    // The descriptor builder calls this once it has parsed the bytes and linked them against the
    // dependency descriptors. The callback then publishes the root descriptor and every type's
    // descriptor and accessor table into the static fields.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
          // Stored first because each lookup below goes through getDescriptor(), which returns
          // this very field.
          descriptor = root;
          // Indexes 0 to 6 follow the order in which the types are declared in the encoded
          // descriptor. The class passed to each table must match the type at that index, or
          // reflection would bind one message's accessors to another's fields.
          internal_static_com_ralretia_mm_BotConfig_descriptor =
            getDescriptor().getMessageTypes().get(0);
          // The names are the camel-case stems of each field's accessors, listed in field-number
          // order; for example, "MaxOutcomes" resolves to hasMaxOutcomes, getMaxOutcomes and
          // setMaxOutcomes on the message and its Builder.
          internal_static_com_ralretia_mm_BotConfig_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_mm_BotConfig_descriptor,
              new String[] { "Log", "MaxOutcomes", "KeepStrategy", "ResetStrategyWhenObstaclesChange", },
              BotConfig.class,
              BotConfig.Builder.class);
          // Index 1; its five stems cover the three nested messages, the card context and the side
          // enum.
          internal_static_com_ralretia_mm_QueryContext_descriptor =
            getDescriptor().getMessageTypes().get(1);
          internal_static_com_ralretia_mm_QueryContext_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_mm_QueryContext_descriptor,
              new String[] { "Scenario", "Axis", "Allies", "PlayedCard", "CurrentSide", },
              QueryContext.class,
              QueryContext.Builder.class);
          // Index 2; SimIndex has a single repeated field, so its table lists one stem.
          internal_static_com_ralretia_mm_SimIndex_descriptor =
            getDescriptor().getMessageTypes().get(2);
          internal_static_com_ralretia_mm_SimIndex_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_mm_SimIndex_descriptor,
              new String[] { "Entry", },
              SimIndex.class,
              SimIndex.Builder.class);
          // Taken from SimIndex's descriptor, which the previous step stored, rather than from the
          // file's top-level list.
          internal_static_com_ralretia_mm_SimIndex_Entry_descriptor =
            internal_static_com_ralretia_mm_SimIndex_descriptor.getNestedTypes().get(0);
          internal_static_com_ralretia_mm_SimIndex_Entry_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_mm_SimIndex_Entry_descriptor,
              new String[] { "Start", "Length", },
              SimIndex.Entry.class,
              SimIndex.Entry.Builder.class);
          // Index 3; the ten stems map one-to-one onto fields 1 to 10 of SubAction.
          internal_static_com_ralretia_mm_SubAction_descriptor =
            getDescriptor().getMessageTypes().get(3);
          internal_static_com_ralretia_mm_SubAction_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_mm_SubAction_descriptor,
              new String[] { "PlayCard", "Activate", "Move", "Attack", "Retreat", "TakeGround", "ClipWire", "ChooseCard", "RespondToFlag", "SealCave", },
              SubAction.class,
              SubAction.Builder.class);
          // Index 4; the single repeated SubAction field.
          internal_static_com_ralretia_mm_SubActions_descriptor =
            getDescriptor().getMessageTypes().get(4);
          internal_static_com_ralretia_mm_SubActions_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_mm_SubActions_descriptor,
              new String[] { "SubAction", },
              SubActions.class,
              SubActions.Builder.class);
          // Index 5; the stem "NbrBest" maps to the int32 count, and the other three map to
          // message fields.
          internal_static_com_ralretia_mm_TopSimNode_descriptor =
            getDescriptor().getMessageTypes().get(5);
          internal_static_com_ralretia_mm_TopSimNode_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_mm_TopSimNode_descriptor,
              new String[] { "Node", "NbrBest", "BestNode", "BestSubActions", },
              TopSimNode.class,
              TopSimNode.Builder.class);
          // Index 6 is the last top-level type; both of its fields are required.
          internal_static_com_ralretia_mm_ActionSimNode_descriptor =
            getDescriptor().getMessageTypes().get(6);
          internal_static_com_ralretia_mm_ActionSimNode_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_ralretia_mm_ActionSimNode_descriptor,
              new String[] { "Node", "SubActions", },
              ActionSimNode.class,
              ActionSimNode.Builder.class);
          // Returning null tells the builder that no extension registry needs filling for this
          // file.
          return null;
        }
      };
    // Builds and cross-links the file descriptor, then invokes the assigner. Calling
    // getDescriptor() on each dependency first initializes those classes, so the scenario, player,
    // card, side, user-action and simulation-node types that fields here refer to can be resolved.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          PBMMSed.getDescriptor(), 
          PBSed.getDescriptor(), 
          Protobuf.getDescriptor(),
        }, assigner);
  }
  
  /**
   * Private so the class cannot be instantiated; it only serves as a container.
   */
  private PBBot() {}
  /**
   * The body is empty, so calling it leaves any registry passed in unchanged.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }
  /**
   * Immutable bot settings: four optional scalar fields, each paired with a has-flag so that an
   * unset field can be told apart from one set explicitly to its default value.
   */
  public static final class BotConfig extends
      GeneratedMessage {
    // Use BotConfig.newBuilder() to construct.
    private BotConfig() {
      initFields();
    }
    /**
     * Used only for the default instance, whose fields are initialized later in the static block,
     * after PBBot's descriptors exist.
     */
    private BotConfig(boolean noInit) {}
    
    /**
     * Shared empty instance. mergeFrom compares against it by identity to skip merges that would
     * change nothing.
     */
    private static final BotConfig defaultInstance;
    public static BotConfig getDefaultInstance() {
      return defaultInstance;
    }
    
    public BotConfig getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    /**
     * Returns the descriptor stored by PBBot's assigner; BotConfig's static block forces PBBot to
     * initialize first, so the value is set by the time any caller sees it.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PBBot.internal_static_com_ralretia_mm_BotConfig_descriptor;
    }
    
    /**
     * Reflection-based operations look up accessors through this table instead of calling the
     * typed methods directly.
     */
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PBBot.internal_static_com_ralretia_mm_BotConfig_fieldAccessorTable;
    }
    
    // optional bool log = 1 [default = false];
    public static final int LOG_FIELD_NUMBER = 1;
    /**
     * Presence flag; only a setter or a parsed value turns it on, and only the builder's clearLog
     * turns it off again.
     */
    private boolean hasLog;
    /**
     * Holds the declared default false until set, so getLog() returns false for an unset field.
     */
    private boolean log_ = false;
    public boolean hasLog() { return hasLog; }
    public boolean getLog() { return log_; }
    
    // optional int32 max_outcomes = 2 [default = 100];
    public static final int MAX_OUTCOMES_FIELD_NUMBER = 2;
    /**
     * With the flag false, getMaxOutcomes() still returns 100, so a caller who needs to know
     * whether a value was supplied must check hasMaxOutcomes().
     */
    private boolean hasMaxOutcomes;
    /**
     * Starts at 100, the declared default, not at Java's 0.
     */
    private int maxOutcomes_ = 100;
    public boolean hasMaxOutcomes() { return hasMaxOutcomes; }
    public int getMaxOutcomes() { return maxOutcomes_; }
    
    // optional bool keep_strategy = 3 [default = false];
    public static final int KEEP_STRATEGY_FIELD_NUMBER = 3;
    /**
     * Same pattern as log: the flag marks presence and the value defaults to false.
     */
    private boolean hasKeepStrategy;
    private boolean keepStrategy_ = false;
    public boolean hasKeepStrategy() { return hasKeepStrategy; }
    public boolean getKeepStrategy() { return keepStrategy_; }
    
    // optional bool reset_strategy_when_obstacles_change = 4 [default = true];
    public static final int RESET_STRATEGY_WHEN_OBSTACLES_CHANGE_FIELD_NUMBER = 4;
    /**
     * Unlike the other two booleans, this one defaults to true, so an unset field reads as true.
     */
    private boolean hasResetStrategyWhenObstaclesChange;
    private boolean resetStrategyWhenObstaclesChange_ = true;
    public boolean hasResetStrategyWhenObstaclesChange() { return hasResetStrategyWhenObstaclesChange; }
    public boolean getResetStrategyWhenObstaclesChange() { return resetStrategyWhenObstaclesChange_; }
    
    /**
     * Empty because every field already receives its default in its declaration.
     */
    private void initFields() {
    }
    /**
     * Always true: no field is required, so every combination of set and unset fields is valid to
     * build, write and parse.
     */
    public final boolean isInitialized() {
      return true;
    }
    
    /**
     * Writes only fields whose has-flag is set, in field-number order, followed by any unknown
     * fields kept from parsing. A field set to its default, such as setLog(false), is still
     * written, because the test is the flag and not the value.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      // Called only to fill memoizedSerializedSize before any byte is written; the returned value
      // is not needed here.
      getSerializedSize();
      if (hasLog()) {
        output.writeBool(1, getLog());
      }
      if (hasMaxOutcomes()) {
        output.writeInt32(2, getMaxOutcomes());
      }
      if (hasKeepStrategy()) {
        output.writeBool(3, getKeepStrategy());
      }
      if (hasResetStrategyWhenObstaclesChange()) {
        output.writeBool(4, getResetStrategyWhenObstaclesChange());
      }
      // Re-emits fields this class does not recognize, so parsing and rewriting does not drop
      // data.
      getUnknownFields().writeTo(output);
    }
    
    /**
     * -1 means not yet computed. Caching is valid only because the message never changes once the
     * builder has handed it over.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Adds tag and value bytes for each present field. Example: log=true and max_outcomes=100 give
     * computeBoolSize(1,true)=2 plus computeInt32Size(2,100)=2, since 100 fits in one varint byte,
     * for 4 in total. A value of 300 needs two value bytes, and any negative int32 takes ten.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (hasLog()) {
        size += CodedOutputStream.computeBoolSize(1, getLog());
      }
      if (hasMaxOutcomes()) {
        size += CodedOutputStream.computeInt32Size(2, getMaxOutcomes());
      }
      if (hasKeepStrategy()) {
        size += CodedOutputStream.computeBoolSize(3, getKeepStrategy());
      }
      if (hasResetStrategyWhenObstaclesChange()) {
        size += CodedOutputStream.computeBoolSize(4, getResetStrategyWhenObstaclesChange());
      }
      // Unknown fields are counted so that the cached size equals exactly what writeTo emits.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    /**
     * Each parseFrom overload merges the input into a fresh builder and finishes with buildParsed.
     * For this message the required-field check in buildParsed always passes, because no field is
     * required, so failures come only from malformed bytes or I/O.
     */
    public static BotConfig parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return ((BotConfig.Builder) newBuilder().mergeFrom(data)).buildParsed();
    }
    /**
     * The registry is passed through to the tag loop; this class's own parsing never consults it.
     */
    public static BotConfig parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return ((BotConfig.Builder) newBuilder().mergeFrom(data, extensionRegistry))
               .buildParsed();
    }
    /**
     * Same as the ByteString form, but for a raw byte array.
     */
    public static BotConfig parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return ((BotConfig.Builder) newBuilder().mergeFrom(data)).buildParsed();
    }
    public static BotConfig parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return ((BotConfig.Builder) newBuilder().mergeFrom(data, extensionRegistry))
               .buildParsed();
    }
    /**
     * Reads the stream up to its end as one message; use parseDelimitedFrom to read one of several
     * messages from a shared stream.
     */
    public static BotConfig parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return ((BotConfig.Builder) newBuilder().mergeFrom(input)).buildParsed();
    }
    public static BotConfig parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return ((BotConfig.Builder) newBuilder().mergeFrom(input, extensionRegistry))
               .buildParsed();
    }
    /**
     * Reads one length-prefixed message. It returns null rather than throwing when the stream is
     * already at its end, because mergeDelimitedFrom then reports false.
     */
    public static BotConfig parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      BotConfig.Builder builder = newBuilder();
      // A false result means no bytes were available, which is not the same as a zero-length
      // message; a zero-length message yields an all-default BotConfig.
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static BotConfig parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      BotConfig.Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    /**
     * Reads until the CodedInputStream reports end of input or an end-group tag.
     */
    public static BotConfig parseFrom(CodedInputStream input)
        throws java.io.IOException {
      return ((BotConfig.Builder) newBuilder().mergeFrom(input)).buildParsed();
    }
    public static BotConfig parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // No cast is needed because this overload resolves directly to Builder's own mergeFrom,
      // which returns Builder.
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * Each builder starts from create(), which attaches a fresh message for it to mutate.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies prototype by merging it into an empty builder; only fields whose flags are set carry
     * over, and unknown fields are appended.
     */
    public static Builder newBuilder(BotConfig prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * The new builder starts with this message's values, so changes to the builder never affect
     * this message.
     */
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Mutates one private BotConfig in place and gives away that same object on build. After that,
     * result is null and the builder rejects further build and clear calls.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> {
      /**
       * Null once build has run; the IllegalStateException checks below rely on this.
       */
      private BotConfig result;
      
      // Construct using com.ralretia.game.pb.PBBot.BotConfig.newBuilder()
      private Builder() {}
      
      /**
       * The only path that attaches a result; the private constructor leaves it null.
       */
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new BotConfig();
        return builder;
      }
      
      /**
       * Lets the base-class builder read and write the message under construction directly.
       */
      protected BotConfig internalGetResult() {
        return result;
      }
      
      /**
       * Replaces result with a fresh message instead of resetting fields one by one. It throws
       * once build has nulled result.
       */
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new BotConfig();
        return this;
      }
      
      /**
       * Copies the current state into a fresh builder; the two builders then change independently,
       * because scalar values are copied.
       */
      public Builder clone() {
        return create().mergeFrom(result);
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return BotConfig.getDescriptor();
      }
      
      public BotConfig getDefaultInstanceForType() {
        return BotConfig.getDefaultInstance();
      }
      
      /**
       * Reads the flags of the message under construction; for BotConfig this is always true.
       */
      public boolean isInitialized() {
        return result.isInitialized();
      }
      /**
       * The null check lets a second build() fall through to buildPartial, which reports reuse
       * with an IllegalStateException instead of a NullPointerException.
       */
      public BotConfig build() {
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      /**
       * Used only by the parse methods: it reports missing required fields as an
       * InvalidProtocolBufferException, the exception type parse callers expect.
       */
      private BotConfig buildParsed()
          throws InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      /**
       * Hands over the object without validation and clears result, so the builder can no longer
       * reach the returned message.
       */
      public BotConfig buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        BotConfig returnMe = result;
        result = null;
        return returnMe;
      }
      
      /**
       * A BotConfig goes to the typed merge below. Any other Message goes to the base class's
       * descriptor-driven merge.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof BotConfig) {
          return mergeFrom((BotConfig)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Each field set in other overwrites the value here, and fields unset in other are left
       * alone. Example: merging {max_outcomes=5} into {max_outcomes=7, log=true} gives
       * {max_outcomes=5, log=true}.
       */
      public Builder mergeFrom(BotConfig other) {
        // Identity check against the shared default instance: merging it would change nothing, so
        // the work is skipped.
        if (other == BotConfig.getDefaultInstance()) return this;
        if (other.hasLog()) {
          setLog(other.getLog());
        }
        if (other.hasMaxOutcomes()) {
          setMaxOutcomes(other.getMaxOutcomes());
        }
        if (other.hasKeepStrategy()) {
          setKeepStrategy(other.getKeepStrategy());
        }
        if (other.hasResetStrategyWhenObstaclesChange()) {
          setResetStrategyWhenObstaclesChange(other.getResetStrategyWhenObstaclesChange());
        }
        // Unknown fields from other are appended, not replaced.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Reads tags until the input ends. A tag is the field number shifted left three bits, ORed
       * with the wire type, so the varint fields 1 to 4 arrive as 8, 16, 24 and 32. Any other tag
       * is preserved in unknownFields, so a round trip keeps it.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Seeded with the unknown fields already on the builder, so repeated merges accumulate
        // unknown data rather than drop it.
        UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 at the end of input; the collected unknown fields are stored
            // before returning.
            case 0:
              this.setUnknownFields(unknownFields.build());
              return this;
            // parseUnknownField returns false on an end-group tag, which ends this message when it
            // was embedded as a group.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                return this;
              }
              break;
            }
            case 8: {
              // If the same field appears twice, each setter call overwrites the last, so the
              // value read last wins.
              setLog(input.readBool());
              break;
            }
            case 16: {
              // Read as a signed varint, so negative values sent as ten-byte varints decode back
              // to the same int.
              setMaxOutcomes(input.readInt32());
              break;
            }
            case 24: {
              setKeepStrategy(input.readBool());
              break;
            }
            case 32: {
              setResetStrategyWhenObstaclesChange(input.readBool());
              break;
            }
          }
        }
      }
      
      
      // optional bool log = 1 [default = false];
      public boolean hasLog() {
        return result.hasLog();
      }
      public boolean getLog() {
        return result.getLog();
      }
      /**
       * Marks the field present even when value equals the default, so writeTo will emit it.
       */
      public Builder setLog(boolean value) {
        result.hasLog = true;
        result.log_ = value;
        return this;
      }
      /**
       * Resets the value to its declared default as well as the flag, so getLog() reads false
       * afterwards and writeTo omits the field.
       */
      public Builder clearLog() {
        result.hasLog = false;
        result.log_ = false;
        return this;
      }
      
      // optional int32 max_outcomes = 2 [default = 100];
      public boolean hasMaxOutcomes() {
        return result.hasMaxOutcomes();
      }
      public int getMaxOutcomes() {
        return result.getMaxOutcomes();
      }
      /**
       * No range check: zero and negative values are stored and written as given.
       */
      public Builder setMaxOutcomes(int value) {
        result.hasMaxOutcomes = true;
        result.maxOutcomes_ = value;
        return this;
      }
      /**
       * Restores 100, the declared default, not 0.
       */
      public Builder clearMaxOutcomes() {
        result.hasMaxOutcomes = false;
        result.maxOutcomes_ = 100;
        return this;
      }
      
      // optional bool keep_strategy = 3 [default = false];
      public boolean hasKeepStrategy() {
        return result.hasKeepStrategy();
      }
      public boolean getKeepStrategy() {
        return result.getKeepStrategy();
      }
      /**
       * As with the other booleans, setting false still marks the field present.
       */
      public Builder setKeepStrategy(boolean value) {
        result.hasKeepStrategy = true;
        result.keepStrategy_ = value;
        return this;
      }
      public Builder clearKeepStrategy() {
        result.hasKeepStrategy = false;
        result.keepStrategy_ = false;
        return this;
      }
      
      // optional bool reset_strategy_when_obstacles_change = 4 [default = true];
      public boolean hasResetStrategyWhenObstaclesChange() {
        return result.hasResetStrategyWhenObstaclesChange();
      }
      public boolean getResetStrategyWhenObstaclesChange() {
        return result.getResetStrategyWhenObstaclesChange();
      }
      /**
       * Setting true, the declared default, still marks the field present and makes writeTo emit
       * it.
       */
      public Builder setResetStrategyWhenObstaclesChange(boolean value) {
        result.hasResetStrategyWhenObstaclesChange = true;
        result.resetStrategyWhenObstaclesChange_ = value;
        return this;
      }
      /**
       * Restores true, this field's declared default.
       */
      public Builder clearResetStrategyWhenObstaclesChange() {
        result.hasResetStrategyWhenObstaclesChange = false;
        result.resetStrategyWhenObstaclesChange_ = true;
        return this;
      }
    }
    
    static {
      // The default instance is built with the no-init constructor, then PBBot is forced to
      // initialize so descriptors exist, and only then are fields initialized. This order keeps
      // initFields from running before the types it depends on are ready.
      defaultInstance = new BotConfig(true);
      // The method is empty; calling it makes the JVM run PBBot's static initializer if it has not
      // already run.
      PBBot.internalForceInit();
      defaultInstance.initFields();
    }
  }
  
  /**
   * Query input with five required fields: a scenario, two player records, a card context and a
   * side. Until every one of them is set, build() throws and every parse method rejects the input.
   */
  public static final class QueryContext extends
      GeneratedMessage {
    // Use QueryContext.newBuilder() to construct.
    private QueryContext() {
      initFields();
    }
    private QueryContext(boolean noInit) {}
    
    /**
     * Shared empty instance; mergeFrom skips it by identity, and nested message fields elsewhere
     * start out pointing at instances like it.
     */
    private static final QueryContext defaultInstance;
    public static QueryContext getDefaultInstance() {
      return defaultInstance;
    }
    
    public QueryContext getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PBBot.internal_static_com_ralretia_mm_QueryContext_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PBBot.internal_static_com_ralretia_mm_QueryContext_fieldAccessorTable;
    }
    
    // required .com.ralretia.mm.private.Scenario scenario = 1;
    public static final int SCENARIO_FIELD_NUMBER = 1;
    /**
     * Each required field keeps a has-flag even though it is required; isInitialized reads these
     * flags to decide whether the message may be built.
     */
    private boolean hasScenario;
    /**
     * Never null: initFields points it at the scenario type's default instance, and the setters
     * reject null.
     */
    private Protobuf.Scenario scenario_;
    public boolean hasScenario() { return hasScenario; }
    public Protobuf.Scenario getScenario() { return scenario_; }
    
    // required .com.ralretia.mm.private.MMPlayer axis = 2;
    public static final int AXIS_FIELD_NUMBER = 2;
    private boolean hasAxis;
    /**
     * The two player fields share a type; the field number alone tells axis (2) from allies (3) on
     * the wire.
     */
    private Protobuf.MMPlayer axis_;
    public boolean hasAxis() { return hasAxis; }
    public Protobuf.MMPlayer getAxis() { return axis_; }
    
    // required .com.ralretia.mm.private.MMPlayer allies = 3;
    public static final int ALLIES_FIELD_NUMBER = 3;
    private boolean hasAllies;
    private Protobuf.MMPlayer allies_;
    public boolean hasAllies() { return hasAllies; }
    public Protobuf.MMPlayer getAllies() { return allies_; }
    
    // required .com.ralretia.mm.private.CardContext played_card = 4;
    public static final int PLAYED_CARD_FIELD_NUMBER = 4;
    private boolean hasPlayedCard;
    /**
     * Holds the default card context until set, like the other message fields.
     */
    private Protobuf.CardContext playedCard_;
    public boolean hasPlayedCard() { return hasPlayedCard; }
    public Protobuf.CardContext getPlayedCard() { return playedCard_; }
    
    // required .com.ralretia.mm.Side current_side = 5;
    public static final int CURRENT_SIDE_FIELD_NUMBER = 5;
    private boolean hasCurrentSide;
    /**
     * Starts at AXIS through initFields, but hasCurrentSide stays false until a setter or the
     * parser sets it.
     */
    private PBMMSed.Side currentSide_;
    public boolean hasCurrentSide() { return hasCurrentSide; }
    public PBMMSed.Side getCurrentSide() { return currentSide_; }
    
    /**
     * Points each nested field at its type's shared default instance and the side at AXIS. The
     * has-flags stay false, so these are placeholders, not supplied values.
     */
    private void initFields() {
      scenario_ = Protobuf.Scenario.getDefaultInstance();
      axis_ = Protobuf.MMPlayer.getDefaultInstance();
      allies_ = Protobuf.MMPlayer.getDefaultInstance();
      playedCard_ = Protobuf.CardContext.getDefaultInstance();
      currentSide_ = PBMMSed.Side.AXIS;
    }
    /**
     * First requires all five flags, then asks scenario, axis and allies to check their own
     * required fields. Example: a context with every field set except current_side returns false
     * at the fifth test, so build() throws.
     */
    public final boolean isInitialized() {
      if (!hasScenario) return false;
      if (!hasAxis) return false;
      if (!hasAllies) return false;
      if (!hasPlayedCard) return false;
      if (!hasCurrentSide) return false;
      if (!getScenario().isInitialized()) return false;
      if (!getAxis().isInitialized()) return false;
      if (!getAllies().isInitialized()) return false;
      return true;
    }
    
    /**
     * Nested messages are written length-delimited under tags 1 to 4, and the side as its enum
     * number under tag 5.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      // Fills the cached sizes of this message and, through computeMessageSize, of each nested
      // message, so the length prefixes written below reuse them.
      getSerializedSize();
      if (hasScenario()) {
        output.writeMessage(1, getScenario());
      }
      if (hasAxis()) {
        output.writeMessage(2, getAxis());
      }
      if (hasAllies()) {
        output.writeMessage(3, getAllies());
      }
      if (hasPlayedCard()) {
        output.writeMessage(4, getPlayedCard());
      }
      if (hasCurrentSide()) {
        // Only the enum's number goes on the wire; its name is not stored.
        output.writeEnum(5, getCurrentSide().getNumber());
      }
      getUnknownFields().writeTo(output);
    }
    
    /**
     * Same -1 sentinel scheme as BotConfig.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      // computeMessageSize counts the tag byte, the length prefix and the nested message's own
      // size. This walk therefore also caches sizes inside the nested messages.
      if (hasScenario()) {
        size += CodedOutputStream
          .computeMessageSize(1, getScenario());
      }
      if (hasAxis()) {
        size += CodedOutputStream
          .computeMessageSize(2, getAxis());
      }
      if (hasAllies()) {
        size += CodedOutputStream
          .computeMessageSize(3, getAllies());
      }
      if (hasPlayedCard()) {
        size += CodedOutputStream
          .computeMessageSize(4, getPlayedCard());
      }
      // The tag takes one byte, and the number takes as many varint bytes as its value needs.
      if (hasCurrentSide()) {
        size += CodedOutputStream
          .computeEnumSize(5, getCurrentSide().getNumber());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    /**
     * Because five fields are required, every parseFrom here throws InvalidProtocolBufferException
     * when any of them is missing from the bytes, even if the bytes themselves are well formed.
     */
    public static QueryContext parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return ((QueryContext.Builder) newBuilder().mergeFrom(data)).buildParsed();
    }
    public static QueryContext parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return ((QueryContext.Builder) newBuilder().mergeFrom(data, extensionRegistry))
               .buildParsed();
    }
    /**
     * Byte-array form of the same parse; it has the same required-field rule.
     */
    public static QueryContext parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return ((QueryContext.Builder) newBuilder().mergeFrom(data)).buildParsed();
    }
    public static QueryContext parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return ((QueryContext.Builder) newBuilder().mergeFrom(data, extensionRegistry))
               .buildParsed();
    }
    /**
     * Consumes the whole stream as one QueryContext.
     */
    public static QueryContext parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return ((QueryContext.Builder) newBuilder().mergeFrom(input)).buildParsed();
    }
    public static QueryContext parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return ((QueryContext.Builder) newBuilder().mergeFrom(input, extensionRegistry))
               .buildParsed();
    }
    /**
     * Returns null at end of stream; a message read but lacking a required field still throws.
     */
    public static QueryContext parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      QueryContext.Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static QueryContext parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      QueryContext.Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    /**
     * Reads from an existing CodedInputStream until its end or an end-group tag.
     */
    public static QueryContext parseFrom(CodedInputStream input)
        throws java.io.IOException {
      return ((QueryContext.Builder) newBuilder().mergeFrom(input)).buildParsed();
    }
    public static QueryContext parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * The returned builder starts with every flag false; all five fields need setting before
     * build().
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies the prototype's set fields into a fresh builder; nested messages are merged in, and
     * because they are immutable they can be shared by reference.
     */
    public static Builder newBuilder(QueryContext prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Same handover scheme as BotConfig.Builder: one mutable QueryContext, given away on build.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> {
      /**
       * Null after build; clear and buildPartial then throw IllegalStateException.
       */
      private QueryContext result;
      
      // Construct using com.ralretia.game.pb.PBBot.QueryContext.newBuilder()
      private Builder() {}
      
      /**
       * Attaches a fresh QueryContext whose message fields already point at default instances.
       */
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new QueryContext();
        return builder;
      }
      
      protected QueryContext internalGetResult() {
        return result;
      }
      
      /**
       * Starts over with a fresh message; throws once build has run.
       */
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new QueryContext();
        return this;
      }
      
      /**
       * The clone shares the current nested message objects, which is harmless because they are
       * immutable.
       */
      public Builder clone() {
        return create().mergeFrom(result);
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return QueryContext.getDescriptor();
      }
      
      public QueryContext getDefaultInstanceForType() {
        return QueryContext.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      /**
       * Throws an UninitializedMessageException when any required field is missing, before handing
       * anything over.
       */
      public QueryContext build() {
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      /**
       * Parse-side variant: a missing required field becomes an InvalidProtocolBufferException.
       */
      private QueryContext buildParsed()
          throws InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      /**
       * Hands the message over without the required-field check; callers using it directly may
       * receive a message for which isInitialized() is false.
       */
      public QueryContext buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        QueryContext returnMe = result;
        result = null;
        return returnMe;
      }
      
      /**
       * A QueryContext goes to the typed merge; other message types use the reflective merge.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof QueryContext) {
          return mergeFrom((QueryContext)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Nested message fields are merged with what is already present, through the merge methods
       * below, while the side is overwritten.
       */
      public Builder mergeFrom(QueryContext other) {
        // Merging the shared default instance would change nothing, so it returns at once.
        if (other == QueryContext.getDefaultInstance()) return this;
        // Nested messages merge rather than replace, so a partial scenario in other only overrides
        // the fields it sets.
        if (other.hasScenario()) {
          mergeScenario(other.getScenario());
        }
        if (other.hasAxis()) {
          mergeAxis(other.getAxis());
        }
        if (other.hasAllies()) {
          mergeAllies(other.getAllies());
        }
        if (other.hasPlayedCard()) {
          mergePlayedCard(other.getPlayedCard());
        }
        // An enum has no sub-fields to merge, so the other message's side simply replaces this
        // one.
        if (other.hasCurrentSide()) {
          setCurrentSide(other.getCurrentSide());
        }
        // Unknown fields from other are appended after those already held.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Tags 10, 18, 26 and 34 are fields 1 to 4 with wire type 2 (length-delimited); 40 is field
       * 5 as a varint (5 shifted left 3 is 40, plus wire type 0).
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Starts from the unknown fields already on this builder, so they survive the merge.
        UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            // End of input: store the collected unknown fields and stop.
            case 0:
              this.setUnknownFields(unknownFields.build());
              return this;
            // Unrecognised tags are kept as unknown data instead of causing an error.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                return this;
              }
              break;
            }
            case 10: {
              // If the field was already read, its current value seeds the sub-builder, so two
              // occurrences of field 1 in the input merge rather than the second replacing the
              // first.
              com.ralretia.game.pb.Protobuf.Scenario.Builder subBuilder = com.ralretia.game.pb.Protobuf.Scenario.newBuilder();
              if (hasScenario()) {
                subBuilder.mergeFrom(getScenario());
              }
              // Reads the length prefix, then merges exactly that many bytes into the sub-builder.
              input.readMessage(subBuilder, extensionRegistry);
              // buildPartial returns the nested scenario without checking its required fields.
              setScenario(subBuilder.buildPartial());
              break;
            }
            case 18: {
              // Same merge-on-repeat handling as field 1, for the axis player.
              com.ralretia.game.pb.Protobuf.MMPlayer.Builder subBuilder = com.ralretia.game.pb.Protobuf.MMPlayer.newBuilder();
              if (hasAxis()) {
                subBuilder.mergeFrom(getAxis());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setAxis(subBuilder.buildPartial());
              break;
            }
            case 26: {
              // The allies player uses the same nested type as axis, parsed through its own
              // sub-builder.
              com.ralretia.game.pb.Protobuf.MMPlayer.Builder subBuilder = com.ralretia.game.pb.Protobuf.MMPlayer.newBuilder();
              if (hasAllies()) {
                subBuilder.mergeFrom(getAllies());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setAllies(subBuilder.buildPartial());
              break;
            }
            case 34: {
              // The card context follows the same seed, read and store steps.
              com.ralretia.game.pb.Protobuf.CardContext.Builder subBuilder = com.ralretia.game.pb.Protobuf.CardContext.newBuilder();
              if (hasPlayedCard()) {
                subBuilder.mergeFrom(getPlayedCard());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setPlayedCard(subBuilder.buildPartial());
              break;
            }
            case 40: {
              // readEnum yields the raw number; valueOf maps it to a constant or returns null when
              // the number is not one this code knows.
              int rawValue = input.readEnum();
              com.ralretia.game.pb.PBMMSed.Side value = com.ralretia.game.pb.PBMMSed.Side.valueOf(rawValue);
              // An unrecognised number is kept as an unknown varint for field 5 instead of
              // failing. current_side then stays unset, so buildParsed rejects the message as
              // missing a required field.
              if (value == null) {
                unknownFields.mergeVarintField(5, rawValue);
              } else {
                setCurrentSide(value);
              }
              break;
            }
          }
        }
      }
      
      
      // required .com.ralretia.mm.private.Scenario scenario = 1;
      public boolean hasScenario() {
        return result.hasScenario();
      }
      public com.ralretia.game.pb.Protobuf.Scenario getScenario() {
        return result.getScenario();
      }
      /**
       * Rejects null explicitly, so the field can never hold null.
       */
      public Builder setScenario(com.ralretia.game.pb.Protobuf.Scenario value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasScenario = true;
        result.scenario_ = value;
        return this;
      }
      /**
       * Calls build() on the given builder, which throws if the nested scenario lacks required
       * fields and leaves that builder unusable afterwards.
       */
      public Builder setScenario(com.ralretia.game.pb.Protobuf.Scenario.Builder builderForValue) {
        result.hasScenario = true;
        result.scenario_ = builderForValue.build();
        return this;
      }
      /**
       * Merges into the existing value only when one is set and it is not the shared default
       * instance; otherwise value is taken as given. Either way the field ends up marked present.
       */
      public Builder mergeScenario(com.ralretia.game.pb.Protobuf.Scenario value) {
        // Comparison by identity: a value equal in content to the default but stored as a
        // different object is merged into rather than replaced.
        if (result.hasScenario() &&
            result.scenario_ != com.ralretia.game.pb.Protobuf.Scenario.getDefaultInstance()) {
          result.scenario_ =
            com.ralretia.game.pb.Protobuf.Scenario.newBuilder(result.scenario_).mergeFrom(value).buildPartial();
        } else {
          result.scenario_ = value;
        }
        result.hasScenario = true;
        return this;
      }
      /**
       * Clears the flag and restores the default instance, so the message fails isInitialized
       * until a scenario is set again.
       */
      public Builder clearScenario() {
        result.hasScenario = false;
        result.scenario_ = com.ralretia.game.pb.Protobuf.Scenario.getDefaultInstance();
        return this;
      }
      
      // required .com.ralretia.mm.private.MMPlayer axis = 2;
      public boolean hasAxis() {
        return result.hasAxis();
      }
      public com.ralretia.game.pb.Protobuf.MMPlayer getAxis() {
        return result.getAxis();
      }
      /**
       * Null is rejected, as with every message-field setter here.
       */
      public Builder setAxis(com.ralretia.game.pb.Protobuf.MMPlayer value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasAxis = true;
        result.axis_ = value;
        return this;
      }
      /**
       * The builder passed in is consumed by its build() call.
       */
      public Builder setAxis(com.ralretia.game.pb.Protobuf.MMPlayer.Builder builderForValue) {
        result.hasAxis = true;
        result.axis_ = builderForValue.build();
        return this;
      }
      /**
       * Same rule as mergeScenario: it merges only into a real, non-default value.
       */
      public Builder mergeAxis(com.ralretia.game.pb.Protobuf.MMPlayer value) {
        if (result.hasAxis() &&
            result.axis_ != com.ralretia.game.pb.Protobuf.MMPlayer.getDefaultInstance()) {
          result.axis_ =
            com.ralretia.game.pb.Protobuf.MMPlayer.newBuilder(result.axis_).mergeFrom(value).buildPartial();
        } else {
          result.axis_ = value;
        }
        result.hasAxis = true;
        return this;
      }
      /**
       * Clearing a required field makes build() throw until the field is set again.
       */
      public Builder clearAxis() {
        result.hasAxis = false;
        result.axis_ = com.ralretia.game.pb.Protobuf.MMPlayer.getDefaultInstance();
        return this;
      }
      
      // required .com.ralretia.mm.private.MMPlayer allies = 3;
      public boolean hasAllies() {
        return result.hasAllies();
      }
      public com.ralretia.game.pb.Protobuf.MMPlayer getAllies() {
        return result.getAllies();
      }
      /**
       * Allies are stored separately from axis; setting one never touches the other.
       */
      public Builder setAllies(com.ralretia.game.pb.Protobuf.MMPlayer value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasAllies = true;
        result.allies_ = value;
        return this;
      }
      public Builder setAllies(com.ralretia.game.pb.Protobuf.MMPlayer.Builder builderForValue) {
        result.hasAllies = true;
        result.allies_ = builderForValue.build();
        return this;
      }
      /**
       * Merges into existing allies data, field by field.
       */
      public Builder mergeAllies(com.ralretia.game.pb.Protobuf.MMPlayer value) {
        if (result.hasAllies() &&
            result.allies_ != com.ralretia.game.pb.Protobuf.MMPlayer.getDefaultInstance()) {
          result.allies_ =
            com.ralretia.game.pb.Protobuf.MMPlayer.newBuilder(result.allies_).mergeFrom(value).buildPartial();
        } else {
          result.allies_ = value;
        }
        result.hasAllies = true;
        return this;
      }
      public Builder clearAllies() {
        result.hasAllies = false;
        result.allies_ = com.ralretia.game.pb.Protobuf.MMPlayer.getDefaultInstance();
        return this;
      }
      
      // required .com.ralretia.mm.private.CardContext played_card = 4;
      public boolean hasPlayedCard() {
        return result.hasPlayedCard();
      }
      public com.ralretia.game.pb.Protobuf.CardContext getPlayedCard() {
        return result.getPlayedCard();
      }
      /**
       * Null is rejected; any non-null card context is accepted regardless of its contents.
       */
      public Builder setPlayedCard(com.ralretia.game.pb.Protobuf.CardContext value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasPlayedCard = true;
        result.playedCard_ = value;
        return this;
      }
      public Builder setPlayedCard(com.ralretia.game.pb.Protobuf.CardContext.Builder builderForValue) {
        result.hasPlayedCard = true;
        result.playedCard_ = builderForValue.build();
        return this;
      }
      /**
       * Merges into the existing card context only when one is already set and is not the shared
       * default.
       */
      public Builder mergePlayedCard(com.ralretia.game.pb.Protobuf.CardContext value) {
        if (result.hasPlayedCard() &&
            result.playedCard_ != com.ralretia.game.pb.Protobuf.CardContext.getDefaultInstance()) {
          result.playedCard_ =
            com.ralretia.game.pb.Protobuf.CardContext.newBuilder(result.playedCard_).mergeFrom(value).buildPartial();
        } else {
          result.playedCard_ = value;
        }
        result.hasPlayedCard = true;
        return this;
      }
      /**
       * Restores the default instance and clears the flag.
       */
      public Builder clearPlayedCard() {
        result.hasPlayedCard = false;
        result.playedCard_ = com.ralretia.game.pb.Protobuf.CardContext.getDefaultInstance();
        return this;
      }
      
      // required .com.ralretia.mm.Side current_side = 5;
      public boolean hasCurrentSide() {
        return result.hasCurrentSide();
      }
      public com.ralretia.game.pb.PBMMSed.Side getCurrentSide() {
        return result.getCurrentSide();
      }
      /**
       * Rejects null, so an unset side can only arise from never setting it or from clearing it.
       */
      public Builder setCurrentSide(com.ralretia.game.pb.PBMMSed.Side value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasCurrentSide = true;
        result.currentSide_ = value;
        return this;
      }
      /**
       * Returns to AXIS, the value initFields uses, with the flag cleared so the placeholder is
       * not treated as set.
       */
      public Builder clearCurrentSide() {
        result.hasCurrentSide = false;
        result.currentSide_ = com.ralretia.game.pb.PBMMSed.Side.AXIS;
        return this;
      }
    }
    
    static {
      // Same ordering as BotConfig: construct without init, force PBBot to initialize, then fill
      // the default fields.
      defaultInstance = new QueryContext(true);
      PBBot.internalForceInit();
      defaultInstance.initFields();
    }
  }
  
  /**
   * An ordered list of Entry records, each an optional start and length; no field is required at
   * either level.
   */
  public static final class SimIndex extends
      GeneratedMessage {
    // Use SimIndex.newBuilder() to construct.
    private SimIndex() {
      initFields();
    }
    /**
     * Used only for the default instance.
     */
    private SimIndex(boolean noInit) {}
    
    /**
     * Shared empty SimIndex; its entry list is the immutable empty list.
     */
    private static final SimIndex defaultInstance;
    public static SimIndex getDefaultInstance() {
      return defaultInstance;
    }
    
    public SimIndex getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PBBot.internal_static_com_ralretia_mm_SimIndex_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PBBot.internal_static_com_ralretia_mm_SimIndex_fieldAccessorTable;
    }
    
    /**
     * Two optional int32 values, both reading 0 while unset; a zero that was actually set is told
     * apart only by its has-flag.
     */
    public static final class Entry extends
        GeneratedMessage {
      // Use Entry.newBuilder() to construct.
      private Entry() {
        initFields();
      }
      /**
       * Used only for Entry's own default instance.
       */
      private Entry(boolean noInit) {}
      
      /**
       * Shared empty Entry; Builder.mergeFrom skips it by identity.
       */
      private static final Entry defaultInstance;
      public static Entry getDefaultInstance() {
        return defaultInstance;
      }
      
      public Entry getDefaultInstanceForType() {
        return defaultInstance;
      }
      
      public static final Descriptors.Descriptor
          getDescriptor() {
        return PBBot.internal_static_com_ralretia_mm_SimIndex_Entry_descriptor;
      }
      
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return PBBot.internal_static_com_ralretia_mm_SimIndex_Entry_fieldAccessorTable;
      }
      
      // optional int32 start = 1;
      public static final int START_FIELD_NUMBER = 1;
      /**
       * Presence flag for start; writeTo emits the field only when it is true.
       */
      private boolean hasStart;
      /**
       * Defaults to 0 until set or parsed.
       */
      private int start_ = 0;
      public boolean hasStart() { return hasStart; }
      public int getStart() { return start_; }
      
      // optional int32 length = 2;
      public static final int LENGTH_FIELD_NUMBER = 2;
      /**
       * Independent of start: either field may be present without the other.
       */
      private boolean hasLength;
      private int length_ = 0;
      public boolean hasLength() { return hasLength; }
      public int getLength() { return length_; }
      
      /**
       * Empty because both fields get their defaults at declaration.
       */
      private void initFields() {
      }
      /**
       * Always true; neither field is required, so an Entry never blocks building its parent.
       */
      public final boolean isInitialized() {
        return true;
      }
      
      /**
       * Writes start under tag 1 and length under tag 2, each only when set, then any unknown
       * fields.
       */
      public void writeTo(CodedOutputStream output)
                          throws java.io.IOException {
        // Fills the cached size before writing, as in the other messages.
        getSerializedSize();
        if (hasStart()) {
          output.writeInt32(1, getStart());
        }
        if (hasLength()) {
          output.writeInt32(2, getLength());
        }
        getUnknownFields().writeTo(output);
      }
      
      private int memoizedSerializedSize = -1;
      /**
       * Example: start=5 and length=3 each take one tag byte plus one value byte, so the size is
       * 4. A negative start alone would be 1 + 10 = 11.
       */
      public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;
      
        size = 0;
        if (hasStart()) {
          size += CodedOutputStream
            .computeInt32Size(1, getStart());
        }
        if (hasLength()) {
          size += CodedOutputStream
            .computeInt32Size(2, getLength());
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
      }
      
      /**
       * Parses a standalone Entry; Entry records inside a SimIndex are read by SimIndex's tag loop
       * instead.
       */
      public static Entry parseFrom(
          ByteString data)
          throws InvalidProtocolBufferException {
        return ((Entry.Builder) newBuilder().mergeFrom(data)).buildParsed();
      }
      public static Entry parseFrom(
          ByteString data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return ((Entry.Builder) newBuilder().mergeFrom(data, extensionRegistry))
                 .buildParsed();
      }
      public static Entry parseFrom(byte[] data)
          throws InvalidProtocolBufferException {
        return ((Entry.Builder) newBuilder().mergeFrom(data)).buildParsed();
      }
      public static Entry parseFrom(
          byte[] data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return ((Entry.Builder) newBuilder().mergeFrom(data, extensionRegistry))
                 .buildParsed();
      }
      public static Entry parseFrom(java.io.InputStream input)
          throws java.io.IOException {
        return ((Entry.Builder) newBuilder().mergeFrom(input)).buildParsed();
      }
      public static Entry parseFrom(
          java.io.InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        return ((Entry.Builder) newBuilder().mergeFrom(input, extensionRegistry))
                 .buildParsed();
      }
      /**
       * Returns null at end of stream, otherwise one length-prefixed Entry.
       */
      public static Entry parseDelimitedFrom(java.io.InputStream input)
          throws java.io.IOException {
        Entry.Builder builder = newBuilder();
        if (builder.mergeDelimitedFrom(input)) {
          return builder.buildParsed();
        } else {
          return null;
        }
      }
      public static Entry parseDelimitedFrom(
          java.io.InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        Entry.Builder builder = newBuilder();
        if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
          return builder.buildParsed();
        } else {
          return null;
        }
      }
      public static Entry parseFrom(CodedInputStream input)
          throws java.io.IOException {
        return ((Entry.Builder) newBuilder().mergeFrom(input)).buildParsed();
      }
      public static Entry parseFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        return newBuilder().mergeFrom(input, extensionRegistry)
                 .buildParsed();
      }
      
      /**
       * Fresh builder with both fields unset.
       */
      public static Builder newBuilder() { return Builder.create(); }
      public Builder newBuilderForType() { return newBuilder(); }
      public static Builder newBuilder(Entry prototype) {
        return newBuilder().mergeFrom(prototype);
      }
      public Builder toBuilder() { return newBuilder(this); }
      
      /**
       * Same handover scheme as the other builders.
       */
      public static final class Builder extends
          GeneratedMessage.Builder<Builder> {
        /**
         * Null after build; later clear or build calls throw.
         */
        private Entry result;
        
        // Construct using com.ralretia.game.pb.PBBot.SimIndex.Entry.newBuilder()
        private Builder() {}
        
        /**
         * Attaches a fresh Entry for this builder to fill.
         */
        private static Builder create() {
          Builder builder = new Builder();
          builder.result = new Entry();
          return builder;
        }
        
        protected Entry internalGetResult() {
          return result;
        }
        
        /**
         * Throws once build has run; otherwise starts over with an empty Entry.
         */
        public Builder clear() {
          if (result == null) {
            throw new IllegalStateException(
              "Cannot call clear() after build().");
          }
          result = new Entry();
          return this;
        }
        
        /**
         * The copy is independent, since both fields are plain ints.
         */
        public Builder clone() {
          return create().mergeFrom(result);
        }
        
        public Descriptors.Descriptor
            getDescriptorForType() {
          return Entry.getDescriptor();
        }
        
        public Entry getDefaultInstanceForType() {
          return Entry.getDefaultInstance();
        }
        
        public boolean isInitialized() {
          return result.isInitialized();
        }
        /**
         * The required-field check always passes for Entry, so build fails only on builder reuse.
         */
        public Entry build() {
          if (result != null && !isInitialized()) {
            throw newUninitializedMessageException(result);
          }
          return buildPartial();
        }
        
        /**
         * Parse-side finish; it never rejects an Entry for missing fields.
         */
        private Entry buildParsed()
            throws InvalidProtocolBufferException {
          if (!isInitialized()) {
            throw newUninitializedMessageException(
              result).asInvalidProtocolBufferException();
          }
          return buildPartial();
        }
        
        /**
         * Hands the object over and detaches it from the builder.
         */
        public Entry buildPartial() {
          if (result == null) {
            throw new IllegalStateException(
              "build() has already been called on this Builder.");
          }
          Entry returnMe = result;
          result = null;
          return returnMe;
        }
        
        /**
         * Non-Entry messages take the reflective path.
         */
        public Builder mergeFrom(Message other) {
          if (other instanceof Entry) {
            return mergeFrom((Entry)other);
          } else {
            super.mergeFrom(other);
            return this;
          }
        }
        
        /**
         * Each field set in other overwrites this one. Example: {start=2} merged into {start=1,
         * length=4} gives {start=2, length=4}.
         */
        public Builder mergeFrom(Entry other) {
          // Merging the default instance would change nothing, so it returns early.
          if (other == Entry.getDefaultInstance()) return this;
          if (other.hasStart()) {
            setStart(other.getStart());
          }
          if (other.hasLength()) {
            setLength(other.getLength());
          }
          // Unknown fields from other are appended.
          this.mergeUnknownFields(other.getUnknownFields());
          return this;
        }
        
        /**
         * Tag 8 is field 1 and tag 16 is field 2, both varints. A field repeated in the input
         * keeps its last value.
         */
        public Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
          // Seeded with the builder's current unknown fields.
          UnknownFieldSet.Builder unknownFields =
            UnknownFieldSet.newBuilder(
              this.getUnknownFields());
          // Loops until end of input or an end-group tag.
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
              // Field 1 as a varint: 1 shifted left 3 is 8.
              case 8: {
                setStart(input.readInt32());
                break;
              }
              // Field 2 as a varint: 2 shifted left 3 is 16.
              case 16: {
                setLength(input.readInt32());
                break;
              }
            }
          }
        }
        
        
        // optional int32 start = 1;
        public boolean hasStart() {
          return result.hasStart();
        }
        public int getStart() {
          return result.getStart();
        }
        /**
         * No range check; a negative start is stored as given and later written as a ten-byte
         * varint.
         */
        public Builder setStart(int value) {
          result.hasStart = true;
          result.start_ = value;
          return this;
        }
        /**
         * Restores 0 and clears the flag, so the field is omitted on write.
         */
        public Builder clearStart() {
          result.hasStart = false;
          result.start_ = 0;
          return this;
        }
        
        // optional int32 length = 2;
        public boolean hasLength() {
          return result.hasLength();
        }
        public int getLength() {
          return result.getLength();
        }
        /**
         * Any int is accepted, including 0 and negative values.
         */
        public Builder setLength(int value) {
          result.hasLength = true;
          result.length_ = value;
          return this;
        }
        /**
         * Clearing returns getLength() to 0 and drops the field from output.
         */
        public Builder clearLength() {
          result.hasLength = false;
          result.length_ = 0;
          return this;
        }
      }
      
      static {
        // Same forced-initialization order as the other default instances.
        defaultInstance = new Entry(true);
        PBBot.internalForceInit();
        defaultInstance.initFields();
      }
    }
    
    // repeated .com.ralretia.mm.SimIndex.Entry entry = 1;
    public static final int ENTRY_FIELD_NUMBER = 1;
    /**
     * Starts as the shared immutable empty list. The builder swaps in an ArrayList on the first
     * add, and buildPartial wraps it as unmodifiable, so the list returned below cannot be changed
     * through the message.
     */
    private java.util.List<Entry> entry_ =
      java.util.Collections.emptyList();
    /**
     * Returns the stored list itself, which is unmodifiable once built.
     */
    public java.util.List<Entry> getEntryList() {
      return entry_;
    }
    /**
     * Counts the entries; 0 when none were added.
     */
    public int getEntryCount() { return entry_.size(); }
    /**
     * The index must lie in 0..getEntryCount()-1; List.get throws IndexOutOfBoundsException
     * otherwise.
     */
    public Entry getEntry(int index) {
      return entry_.get(index);
    }
    
    /**
     * Nothing to set; the list field already starts empty.
     */
    private void initFields() {
    }
    /**
     * Always true: Entry has no required fields, so the elements need no check.
     */
    public final boolean isInitialized() {
      return true;
    }
    
    /**
     * Each element is written as its own field-1 record in list order, and the parser appends them
     * back in the same order.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      getSerializedSize();
      // An empty list writes nothing but unknown fields.
      for (Entry element : getEntryList()) {
        output.writeMessage(1, element);
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    /**
     * Sums every element's framed size; caching is valid because the built list cannot change.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      // Example: one entry {start=5, length=3} adds 1 tag byte, 1 length byte and a 4-byte body, 6
      // in total; two such entries give 12.
      for (Entry element : getEntryList()) {
        size += CodedOutputStream
          .computeMessageSize(1, element);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    /**
     * Parses a whole SimIndex; entries are appended in the order they appear in the bytes.
     */
    public static SimIndex parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return ((SimIndex.Builder) newBuilder().mergeFrom(data)).buildParsed();
    }
    public static SimIndex parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return ((SimIndex.Builder) newBuilder().mergeFrom(data, extensionRegistry))
               .buildParsed();
    }
    public static SimIndex parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return ((SimIndex.Builder) newBuilder().mergeFrom(data)).buildParsed();
    }
    public static SimIndex parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return ((SimIndex.Builder) newBuilder().mergeFrom(data, extensionRegistry))
               .buildParsed();
    }
    public static SimIndex parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return ((SimIndex.Builder) newBuilder().mergeFrom(input)).buildParsed();
    }
    public static SimIndex parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return ((SimIndex.Builder) newBuilder().mergeFrom(input, extensionRegistry))
               .buildParsed();
    }
    /**
     * Returns null at end of stream; otherwise reads one length-prefixed SimIndex.
     */
    public static SimIndex parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      SimIndex.Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static SimIndex parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      SimIndex.Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static SimIndex parseFrom(CodedInputStream input)
        throws java.io.IOException {
      return ((SimIndex.Builder) newBuilder().mergeFrom(input)).buildParsed();
    }
    public static SimIndex parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * Fresh builder whose list is the shared empty list.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies the prototype's entries into a new list owned by the new builder.
     */
    public static Builder newBuilder(SimIndex prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Same handover scheme; in addition, buildPartial freezes the entry list.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> {
      /**
       * The mutable message; its entry_ is an ArrayList once anything has been added.
       */
      private SimIndex result;
      
      // Construct using com.ralretia.game.pb.PBBot.SimIndex.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new SimIndex();
        return builder;
      }
      
      protected SimIndex internalGetResult() {
        return result;
      }
      
      /**
       * Replaces the message, which also drops the current list.
       */
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new SimIndex();
        return this;
      }
      
      /**
       * mergeFrom copies the entries into a new ArrayList, so the clone does not share a list with
       * this builder.
       */
      public Builder clone() {
        return create().mergeFrom(result);
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return SimIndex.getDescriptor();
      }
      
      public SimIndex getDefaultInstanceForType() {
        return SimIndex.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      /**
       * The required-field check always passes here, since Entry has no required fields.
       */
      public SimIndex build() {
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      /**
       * Parse-side finish; for SimIndex it only ever fails on builder reuse.
       */
      private SimIndex buildParsed()
          throws InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      /**
       * Hands the message over after freezing its list, and detaches it from the builder.
       */
      public SimIndex buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        // Wraps the list as unmodifiable unless it is still the shared empty list, which is
        // already immutable. The identity test relies on emptyList() returning that shared object.
        if (result.entry_ != java.util.Collections.EMPTY_LIST) {
          result.entry_ =
            java.util.Collections.unmodifiableList(result.entry_);
        }
        SimIndex returnMe = result;
        result = null;
        return returnMe;
      }
      
      public Builder mergeFrom(Message other) {
        if (other instanceof SimIndex) {
          return mergeFrom((SimIndex)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Appends other's entries after the current ones rather than replacing them: 2 entries
       * merged with 3 yields 5, in that order.
       */
      public Builder mergeFrom(SimIndex other) {
        if (other == SimIndex.getDefaultInstance()) return this;
        // Nothing to append when other has no entries.
        if (!other.entry_.isEmpty()) {
          // The shared empty list cannot be added to, so an empty list is swapped for a fresh
          // ArrayList first.
          if (result.entry_.isEmpty()) {
            result.entry_ = new java.util.ArrayList<Entry>();
          }
          // Only references are copied; Entry objects are immutable, so sharing them is harmless.
          result.entry_.addAll(other.entry_);
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Only tag 10 (field 1, length-delimited) is recognized; each occurrence adds one entry.
       */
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
            // Field 1 with wire type 2: 1 shifted left 3 is 8, plus 2 gives 10.
            case 10: {
              // A fresh sub-builder per record: repeated records are separate entries and are
              // never merged with earlier ones.
              com.ralretia.game.pb.PBBot.SimIndex.Entry.Builder subBuilder = com.ralretia.game.pb.PBBot.SimIndex.Entry.newBuilder();
              input.readMessage(subBuilder, extensionRegistry);
              // addEntry handles swapping the shared empty list for an ArrayList.
              addEntry(subBuilder.buildPartial());
              break;
            }
          }
        }
      }
      
      
      // repeated .com.ralretia.mm.SimIndex.Entry entry = 1;
      public java.util.List<Entry> getEntryList() {
        // A read-only view of the builder's current list, so changes must go through setEntry,
        // addEntry and the other methods.
        return java.util.Collections.unmodifiableList(result.entry_);
      }
      /**
       * Reads the count from the message under construction.
       */
      public int getEntryCount() { return result.getEntryCount(); }
      public Entry getEntry(int index) {
        return result.getEntry(index);
      }
      /**
       * Replaces an existing position only; the index must already exist in the list.
       */
      public Builder setEntry(int index, Entry value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.entry_.set(index, value);
        return this;
      }
      /**
       * Builds the given builder, which is then used up, and stores the result at index.
       */
      public Builder setEntry(int index,
                              com.ralretia.game.pb.PBBot.SimIndex.Entry.Builder builderForValue) {
        result.entry_.set(index, builderForValue.build());
        return this;
      }
      /**
       * Null is rejected before the list is touched.
       */
      public Builder addEntry(Entry value) {
        if (value == null) {
          throw new NullPointerException();
        }
        // An empty list, whether the shared immutable one or an empty ArrayList, is replaced with
        // a new ArrayList before adding.
        if (result.entry_.isEmpty()) {
          result.entry_ = new java.util.ArrayList<Entry>();
        }
        result.entry_.add(value);
        return this;
      }
      /**
       * Calls build() on the builder passed in and appends the result.
       */
      public Builder addEntry(
          com.ralretia.game.pb.PBBot.SimIndex.Entry.Builder builderForValue) {
        if (result.entry_.isEmpty()) {
          result.entry_ = new java.util.ArrayList<Entry>();
        }
        result.entry_.add(builderForValue.build());
        return this;
      }
      /**
       * Appends every element of values after the current entries.
       */
      public Builder addAllEntry(
          java.lang.Iterable<? extends Entry> values) {
        if (result.entry_.isEmpty()) {
          result.entry_ = new java.util.ArrayList<Entry>();
        }
        // The base-class helper performs the appends into the builder's own list.
        super.addAll(values, result.entry_);
        return this;
      }
      /**
       * Resets to the shared empty list, which buildPartial then leaves unwrapped.
       */
      public Builder clearEntry() {
        result.entry_ = java.util.Collections.emptyList();
        return this;
      }
    }
    
    static {
      // Forces PBBot to initialize before the default instance's fields are set.
      defaultInstance = new SimIndex(true);
      PBBot.internalForceInit();
      defaultInstance.initFields();
    }
  }
  
  /**
   * Holds up to ten optional user-action messages in fields 1 to 10. Any number of them may be set
   * at once, and each one that is set must pass its own isInitialized.
   */
  public static final class SubAction extends
      GeneratedMessage {
    // Use SubAction.newBuilder() to construct.
    private SubAction() {
      initFields();
    }
    /**
     * Used only for the default instance.
     */
    private SubAction(boolean noInit) {}
    
    /**
     * Shared empty SubAction; every flag is false.
     */
    private static final SubAction defaultInstance;
    public static SubAction getDefaultInstance() {
      return defaultInstance;
    }
    
    public SubAction getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PBBot.internal_static_com_ralretia_mm_SubAction_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PBBot.internal_static_com_ralretia_mm_SubAction_fieldAccessorTable;
    }
    
    // optional .com.ralretia.mm.UserAction.PlayCard play_card = 1;
    public static final int PLAY_CARD_FIELD_NUMBER = 1;
    /**
     * Each action field pairs a presence flag with a message reference that defaults to its type's
     * shared instance.
     */
    private boolean hasPlayCard;
    /**
     * Never null; it points at the play-card default until set.
     */
    private PBMMSed.UserAction.PlayCard playCard_;
    public boolean hasPlayCard() { return hasPlayCard; }
    public PBMMSed.UserAction.PlayCard getPlayCard() { return playCard_; }
    
    // optional .com.ralretia.mm.UserAction.Activate activate = 2;
    public static final int ACTIVATE_FIELD_NUMBER = 2;
    private boolean hasActivate;
    /**
     * Starts at the activate type's default instance.
     */
    private PBMMSed.UserAction.Activate activate_;
    public boolean hasActivate() { return hasActivate; }
    public PBMMSed.UserAction.Activate getActivate() { return activate_; }
    
    // optional .com.ralretia.mm.UserAction.Move move = 3;
    public static final int MOVE_FIELD_NUMBER = 3;
    private boolean hasMove;
    /**
     * Starts at the move type's default instance.
     */
    private PBMMSed.UserAction.Move move_;
    public boolean hasMove() { return hasMove; }
    public PBMMSed.UserAction.Move getMove() { return move_; }
    
    // optional .com.ralretia.mm.UserAction.Attack attack = 4;
    public static final int ATTACK_FIELD_NUMBER = 4;
    private boolean hasAttack;
    /**
     * Starts at the attack type's default instance.
     */
    private PBMMSed.UserAction.Attack attack_;
    public boolean hasAttack() { return hasAttack; }
    public PBMMSed.UserAction.Attack getAttack() { return attack_; }
    
    // optional .com.ralretia.mm.UserAction.Retreat retreat = 5;
    public static final int RETREAT_FIELD_NUMBER = 5;
    private boolean hasRetreat;
    /**
     * Starts at the retreat type's default instance.
     */
    private PBMMSed.UserAction.Retreat retreat_;
    public boolean hasRetreat() { return hasRetreat; }
    public PBMMSed.UserAction.Retreat getRetreat() { return retreat_; }
    
    // optional .com.ralretia.mm.UserAction.TakeGround take_ground = 6;
    public static final int TAKE_GROUND_FIELD_NUMBER = 6;
    private boolean hasTakeGround;
    /**
     * Starts at the take-ground type's default instance.
     */
    private PBMMSed.UserAction.TakeGround takeGround_;
    public boolean hasTakeGround() { return hasTakeGround; }
    public PBMMSed.UserAction.TakeGround getTakeGround() { return takeGround_; }
    
    // optional .com.ralretia.mm.UserAction.ClipWire clip_wire = 7;
    public static final int CLIP_WIRE_FIELD_NUMBER = 7;
    private boolean hasClipWire;
    /**
     * Starts at the clip-wire type's default instance.
     */
    private PBMMSed.UserAction.ClipWire clipWire_;
    public boolean hasClipWire() { return hasClipWire; }
    public PBMMSed.UserAction.ClipWire getClipWire() { return clipWire_; }
    
    // optional .com.ralretia.mm.UserAction.ChooseCard choose_card = 8;
    public static final int CHOOSE_CARD_FIELD_NUMBER = 8;
    private boolean hasChooseCard;
    /**
     * Starts at the choose-card type's default instance.
     */
    private PBMMSed.UserAction.ChooseCard chooseCard_;
    public boolean hasChooseCard() { return hasChooseCard; }
    public PBMMSed.UserAction.ChooseCard getChooseCard() { return chooseCard_; }
    
    // optional .com.ralretia.mm.UserAction.RespondToFlag respond_to_flag = 9;
    public static final int RESPOND_TO_FLAG_FIELD_NUMBER = 9;
    private boolean hasRespondToFlag;
    /**
     * Starts at the respond-to-flag type's default instance.
     */
    private PBMMSed.UserAction.RespondToFlag respondToFlag_;
    public boolean hasRespondToFlag() { return hasRespondToFlag; }
    public PBMMSed.UserAction.RespondToFlag getRespondToFlag() { return respondToFlag_; }
    
    // optional .com.ralretia.mm.UserAction.SealCave seal_cave = 10;
    public static final int SEAL_CAVE_FIELD_NUMBER = 10;
    private boolean hasSealCave;
    /**
     * Starts at the seal-cave type's default instance.
     */
    private PBMMSed.UserAction.SealCave sealCave_;
    public boolean hasSealCave() { return hasSealCave; }
    public PBMMSed.UserAction.SealCave getSealCave() { return sealCave_; }
    
    /**
     * Points all ten fields at their types' default instances; the flags stay false.
     */
    private void initFields() {
      playCard_ = PBMMSed.UserAction.PlayCard.getDefaultInstance();
      activate_ = PBMMSed.UserAction.Activate.getDefaultInstance();
      move_ = PBMMSed.UserAction.Move.getDefaultInstance();
      attack_ = PBMMSed.UserAction.Attack.getDefaultInstance();
      retreat_ = PBMMSed.UserAction.Retreat.getDefaultInstance();
      takeGround_ = PBMMSed.UserAction.TakeGround.getDefaultInstance();
      clipWire_ = PBMMSed.UserAction.ClipWire.getDefaultInstance();
      chooseCard_ = PBMMSed.UserAction.ChooseCard.getDefaultInstance();
      respondToFlag_ = PBMMSed.UserAction.RespondToFlag.getDefaultInstance();
      sealCave_ = PBMMSed.UserAction.SealCave.getDefaultInstance();
    }
    /**
     * Unset fields are skipped; only a set field whose own required fields are missing makes this
     * false.
     */
    public final boolean isInitialized() {
      // Example: if only play_card is set, the result is exactly play_card's own isInitialized().
      if (hasPlayCard) {
        if (!getPlayCard().isInitialized()) return false;
      }
      if (hasActivate) {
        if (!getActivate().isInitialized()) return false;
      }
      if (hasMove) {
        if (!getMove().isInitialized()) return false;
      }
      if (hasAttack) {
        if (!getAttack().isInitialized()) return false;
      }
      if (hasRetreat) {
        if (!getRetreat().isInitialized()) return false;
      }
      if (hasTakeGround) {
        if (!getTakeGround().isInitialized()) return false;
      }
      if (hasClipWire) {
        if (!getClipWire().isInitialized()) return false;
      }
      if (hasChooseCard) {
        if (!getChooseCard().isInitialized()) return false;
      }
      if (hasRespondToFlag) {
        if (!getRespondToFlag().isInitialized()) return false;
      }
      if (hasSealCave) {
        if (!getSealCave().isInitialized()) return false;
      }
      // Reached when every set field passed, or when nothing is set at all.
      return true;
    }
    
    /**
     * Writes each set action as a length-delimited record under its field number, 1 through 10 in
     * order, then unknown fields.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      // Caches this size and the nested sizes before writing.
      getSerializedSize();
      if (hasPlayCard()) {
        output.writeMessage(1, getPlayCard());
      }
      if (hasActivate()) {
        output.writeMessage(2, getActivate());
      }
      if (hasMove()) {
        output.writeMessage(3, getMove());
      }
      if (hasAttack()) {
        output.writeMessage(4, getAttack());
      }
      if (hasRetreat()) {
        output.writeMessage(5, getRetreat());
      }
      if (hasTakeGround()) {
        output.writeMessage(6, getTakeGround());
      }
      if (hasClipWire()) {
        output.writeMessage(7, getClipWire());
      }
      if (hasChooseCard()) {
        output.writeMessage(8, getChooseCard());
      }
      if (hasRespondToFlag()) {
        output.writeMessage(9, getRespondToFlag());
      }
      if (hasSealCave()) {
        output.writeMessage(10, getSealCave());
      }
      // Unrecognised data read earlier is written back after the known fields.
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    /**
     * Sums the framed size of each set action. An empty action message still costs 2 bytes: one
     * tag byte and a zero length byte.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (hasPlayCard()) {
        size += CodedOutputStream
          .computeMessageSize(1, getPlayCard());
      }
      if (hasActivate()) {
        size += CodedOutputStream
          .computeMessageSize(2, getActivate());
      }
      if (hasMove()) {
        size += CodedOutputStream
          .computeMessageSize(3, getMove());
      }
      if (hasAttack()) {
        size += CodedOutputStream
          .computeMessageSize(4, getAttack());
      }
      if (hasRetreat()) {
        size += CodedOutputStream
          .computeMessageSize(5, getRetreat());
      }
      if (hasTakeGround()) {
        size += CodedOutputStream
          .computeMessageSize(6, getTakeGround());
      }
      if (hasClipWire()) {
        size += CodedOutputStream
          .computeMessageSize(7, getClipWire());
      }
      if (hasChooseCard()) {
        size += CodedOutputStream
          .computeMessageSize(8, getChooseCard());
      }
      if (hasRespondToFlag()) {
        size += CodedOutputStream
          .computeMessageSize(9, getRespondToFlag());
      }
      if (hasSealCave()) {
        size += CodedOutputStream
          .computeMessageSize(10, getSealCave());
      }
      // Unknown fields are included so the cached size matches writeTo.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    /**
     * Parse fails if a set action lacks its own required fields.
     */
    public static SubAction parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return ((SubAction.Builder) newBuilder().mergeFrom(data)).buildParsed();
    }
    public static SubAction parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return ((SubAction.Builder) newBuilder().mergeFrom(data, extensionRegistry))
               .buildParsed();
    }
    public static SubAction parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return ((SubAction.Builder) newBuilder().mergeFrom(data)).buildParsed();
    }
    public static SubAction parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return ((SubAction.Builder) newBuilder().mergeFrom(data, extensionRegistry))
               .buildParsed();
    }
    public static SubAction parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return ((SubAction.Builder) newBuilder().mergeFrom(input)).buildParsed();
    }
    public static SubAction parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return ((SubAction.Builder) newBuilder().mergeFrom(input, extensionRegistry))
               .buildParsed();
    }
    /**
     * Returns null at end of stream; otherwise one length-prefixed SubAction.
     */
    public static SubAction parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      SubAction.Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static SubAction parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      SubAction.Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static SubAction parseFrom(CodedInputStream input)
        throws java.io.IOException {
      return ((SubAction.Builder) newBuilder().mergeFrom(input)).buildParsed();
    }
    public static SubAction parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * Fresh builder with all ten fields unset.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Merges the prototype's set actions into a fresh builder.
     */
    public static Builder newBuilder(SubAction prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Same handover scheme as the other builders.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> {
      /**
       * Null after build, which makes later builds or clears throw.
       */
      private SubAction result;
      
      // Construct using com.ralretia.game.pb.PBBot.SubAction.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new SubAction();
        return builder;
      }
      
      protected SubAction internalGetResult() {
        return result;
      }
      
      /**
       * Starts over with a fresh SubAction; it throws after build.
       */
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new SubAction();
        return this;
      }
      
      /**
       * The clone shares the immutable nested action objects.
       */
      public Builder clone() {
        return create().mergeFrom(result);
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return SubAction.getDescriptor();
      }
      
      public SubAction getDefaultInstanceForType() {
        return SubAction.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      /**
       * Throws if any set action is missing its own required fields.
       */
      public SubAction build() {
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      /**
       * Parse-side finish; the same check is reported as a parse error.
       */
      private SubAction buildParsed()
          throws InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      /**
       * Hands over the message unchecked and detaches it.
       */
      public SubAction buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        SubAction returnMe = result;
        result = null;
        return returnMe;
      }
      
      /**
       * SubAction messages take the typed merge, and anything else the reflective merge.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof SubAction) {
          return mergeFrom((SubAction)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Each action set in other is merged into the matching action here, through the merge
       * methods below.
       */
      public Builder mergeFrom(SubAction other) {
        // Merging the shared default would change nothing.
        if (other == SubAction.getDefaultInstance()) return this;
        // A set action in other never clears an action already set here; both remain set
        // afterwards.
        if (other.hasPlayCard()) {
          mergePlayCard(other.getPlayCard());
        }
        if (other.hasActivate()) {
          mergeActivate(other.getActivate());
        }
        if (other.hasMove()) {
          mergeMove(other.getMove());
        }
        if (other.hasAttack()) {
          mergeAttack(other.getAttack());
        }
        if (other.hasRetreat()) {
          mergeRetreat(other.getRetreat());
        }
        if (other.hasTakeGround()) {
          mergeTakeGround(other.getTakeGround());
        }
        if (other.hasClipWire()) {
          mergeClipWire(other.getClipWire());
        }
        if (other.hasChooseCard()) {
          mergeChooseCard(other.getChooseCard());
        }
        if (other.hasRespondToFlag()) {
          mergeRespondToFlag(other.getRespondToFlag());
        }
        if (other.hasSealCave()) {
          mergeSealCave(other.getSealCave());
        }
        // Unknown fields from other are appended.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Tags run 10, 18, and so on up to 82: field n with wire type 2 is n*8+2, so seal_cave,
       * field 10, is 82.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Starts from the builder's existing unknown fields.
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
            // Field 1 (play_card), length-delimited.
            case 10: {
              // Repeated records for the same action are merged: the existing value seeds the
              // sub-builder before the new bytes are read.
              com.ralretia.game.pb.PBMMSed.UserAction.PlayCard.Builder subBuilder = com.ralretia.game.pb.PBMMSed.UserAction.PlayCard.newBuilder();
              // Only a field already read or set seeds the merge; otherwise the sub-builder starts
              // empty.
              if (hasPlayCard()) {
                subBuilder.mergeFrom(getPlayCard());
              }
              // Reads the length prefix and merges that many bytes.
              input.readMessage(subBuilder, extensionRegistry);
              // buildPartial skips the nested check; this message's isInitialized performs it
              // later for every set action.
              setPlayCard(subBuilder.buildPartial());
              break;
            }
            case 18: {
              // Field 2 (activate), tag 18, handled the same way.
              com.ralretia.game.pb.PBMMSed.UserAction.Activate.Builder subBuilder = com.ralretia.game.pb.PBMMSed.UserAction.Activate.newBuilder();
              if (hasActivate()) {
                subBuilder.mergeFrom(getActivate());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setActivate(subBuilder.buildPartial());
              break;
            }
            case 26: {
              // Field 3 (move), tag 26.
              com.ralretia.game.pb.PBMMSed.UserAction.Move.Builder subBuilder = com.ralretia.game.pb.PBMMSed.UserAction.Move.newBuilder();
              if (hasMove()) {
                subBuilder.mergeFrom(getMove());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setMove(subBuilder.buildPartial());
              break;
            }
            case 34: {
              // Field 4 (attack), tag 34.
              com.ralretia.game.pb.PBMMSed.UserAction.Attack.Builder subBuilder = com.ralretia.game.pb.PBMMSed.UserAction.Attack.newBuilder();
              if (hasAttack()) {
                subBuilder.mergeFrom(getAttack());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setAttack(subBuilder.buildPartial());
              break;
            }
            case 42: {
              // Field 5 (retreat), tag 42.
              com.ralretia.game.pb.PBMMSed.UserAction.Retreat.Builder subBuilder = com.ralretia.game.pb.PBMMSed.UserAction.Retreat.newBuilder();
              if (hasRetreat()) {
                subBuilder.mergeFrom(getRetreat());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setRetreat(subBuilder.buildPartial());
              break;
            }
            case 50: {
              // Field 6 (take_ground), tag 50.
              com.ralretia.game.pb.PBMMSed.UserAction.TakeGround.Builder subBuilder = com.ralretia.game.pb.PBMMSed.UserAction.TakeGround.newBuilder();
              if (hasTakeGround()) {
                subBuilder.mergeFrom(getTakeGround());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setTakeGround(subBuilder.buildPartial());
              break;
            }
            case 58: {
              // Field 7 (clip_wire), tag 58.
              com.ralretia.game.pb.PBMMSed.UserAction.ClipWire.Builder subBuilder = com.ralretia.game.pb.PBMMSed.UserAction.ClipWire.newBuilder();
              if (hasClipWire()) {
                subBuilder.mergeFrom(getClipWire());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setClipWire(subBuilder.buildPartial());
              break;
            }
            case 66: {
              // Field 8 (choose_card), tag 66.
              com.ralretia.game.pb.PBMMSed.UserAction.ChooseCard.Builder subBuilder = com.ralretia.game.pb.PBMMSed.UserAction.ChooseCard.newBuilder();
              if (hasChooseCard()) {
                subBuilder.mergeFrom(getChooseCard());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setChooseCard(subBuilder.buildPartial());
              break;
            }
            case 74: {
              // Field 9 (respond_to_flag), tag 74.
              com.ralretia.game.pb.PBMMSed.UserAction.RespondToFlag.Builder subBuilder = com.ralretia.game.pb.PBMMSed.UserAction.RespondToFlag.newBuilder();
              if (hasRespondToFlag()) {
                subBuilder.mergeFrom(getRespondToFlag());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setRespondToFlag(subBuilder.buildPartial());
              break;
            }
            // Field 10 (seal_cave): 10 shifted left 3 is 80, plus wire type 2 gives 82.
            case 82: {
              com.ralretia.game.pb.PBMMSed.UserAction.SealCave.Builder subBuilder = com.ralretia.game.pb.PBMMSed.UserAction.SealCave.newBuilder();
              if (hasSealCave()) {
                subBuilder.mergeFrom(getSealCave());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setSealCave(subBuilder.buildPartial());
              break;
            }
          }
        }
      }
      
      
      // optional .com.ralretia.mm.UserAction.PlayCard play_card = 1;
      public boolean hasPlayCard() {
        return result.hasPlayCard();
      }
      public com.ralretia.game.pb.PBMMSed.UserAction.PlayCard getPlayCard() {
        return result.getPlayCard();
      }
      /**
       * Null is rejected; setting one action leaves the other nine untouched.
       */
      public Builder setPlayCard(com.ralretia.game.pb.PBMMSed.UserAction.PlayCard value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasPlayCard = true;
        result.playCard_ = value;
        return this;
      }
      /**
       * Calls build() on the builder passed in, which throws if that action is incomplete.
       */
      public Builder setPlayCard(com.ralretia.game.pb.PBMMSed.UserAction.PlayCard.Builder builderForValue) {
        result.hasPlayCard = true;
        result.playCard_ = builderForValue.build();
        return this;
      }
      /**
       * Merges into the existing action only when it is set and is not the shared default
       * instance; otherwise the given value is stored as is.
       */
      public Builder mergePlayCard(com.ralretia.game.pb.PBMMSed.UserAction.PlayCard value) {
        // Identity comparison: only the shared default instance itself counts as default here.
        if (result.hasPlayCard() &&
            result.playCard_ != com.ralretia.game.pb.PBMMSed.UserAction.PlayCard.getDefaultInstance()) {
          result.playCard_ =
            com.ralretia.game.pb.PBMMSed.UserAction.PlayCard.newBuilder(result.playCard_).mergeFrom(value).buildPartial();
        } else {
          // With nothing real to merge into, the given value is stored directly.
          result.playCard_ = value;
        }
        result.hasPlayCard = true;
        return this;
      }
      /**
       * Clearing also makes writeTo skip the field and isInitialized ignore it.
       */
      public Builder clearPlayCard() {
        result.hasPlayCard = false;
        result.playCard_ = com.ralretia.game.pb.PBMMSed.UserAction.PlayCard.getDefaultInstance();
        return this;
      }
      
      // optional .com.ralretia.mm.UserAction.Activate activate = 2;
      public boolean hasActivate() {
        return result.hasActivate();
      }
      public com.ralretia.game.pb.PBMMSed.UserAction.Activate getActivate() {
        return result.getActivate();
      }
      /**
       * Null is rejected, as for every action setter.
       */
      public Builder setActivate(com.ralretia.game.pb.PBMMSed.UserAction.Activate value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasActivate = true;
        result.activate_ = value;
        return this;
      }
      public Builder setActivate(com.ralretia.game.pb.PBMMSed.UserAction.Activate.Builder builderForValue) {
        result.hasActivate = true;
        result.activate_ = builderForValue.build();
        return this;
      }
      /**
       * Same merge-or-replace rule as mergePlayCard.
       */
      public Builder mergeActivate(com.ralretia.game.pb.PBMMSed.UserAction.Activate value) {
        if (result.hasActivate() &&
            result.activate_ != com.ralretia.game.pb.PBMMSed.UserAction.Activate.getDefaultInstance()) {
          result.activate_ =
            com.ralretia.game.pb.PBMMSed.UserAction.Activate.newBuilder(result.activate_).mergeFrom(value).buildPartial();
        } else {
          result.activate_ = value;
        }
        result.hasActivate = true;
        return this;
      }
      public Builder clearActivate() {
        result.hasActivate = false;
        result.activate_ = com.ralretia.game.pb.PBMMSed.UserAction.Activate.getDefaultInstance();
        return this;
      }
      
      // optional .com.ralretia.mm.UserAction.Move move = 3;
      public boolean hasMove() {
        return result.hasMove();
      }
      public com.ralretia.game.pb.PBMMSed.UserAction.Move getMove() {
        return result.getMove();
      }
      public Builder setMove(com.ralretia.game.pb.PBMMSed.UserAction.Move value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasMove = true;
        result.move_ = value;
        return this;
      }
      public Builder setMove(com.ralretia.game.pb.PBMMSed.UserAction.Move.Builder builderForValue) {
        result.hasMove = true;
        result.move_ = builderForValue.build();
        return this;
      }
      /**
       * Merges move data into an existing non-default value, otherwise replaces it.
       */
      public Builder mergeMove(com.ralretia.game.pb.PBMMSed.UserAction.Move value) {
        if (result.hasMove() &&
            result.move_ != com.ralretia.game.pb.PBMMSed.UserAction.Move.getDefaultInstance()) {
          result.move_ =
            com.ralretia.game.pb.PBMMSed.UserAction.Move.newBuilder(result.move_).mergeFrom(value).buildPartial();
        } else {
          result.move_ = value;
        }
        result.hasMove = true;
        return this;
      }
      public Builder clearMove() {
        result.hasMove = false;
        result.move_ = com.ralretia.game.pb.PBMMSed.UserAction.Move.getDefaultInstance();
        return this;
      }
      
      // optional .com.ralretia.mm.UserAction.Attack attack = 4;
      public boolean hasAttack() {
        return result.hasAttack();
      }
      public com.ralretia.game.pb.PBMMSed.UserAction.Attack getAttack() {
        return result.getAttack();
      }
      public Builder setAttack(com.ralretia.game.pb.PBMMSed.UserAction.Attack value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasAttack = true;
        result.attack_ = value;
        return this;
      }
      public Builder setAttack(com.ralretia.game.pb.PBMMSed.UserAction.Attack.Builder builderForValue) {
        result.hasAttack = true;
        result.attack_ = builderForValue.build();
        return this;
      }
      /**
       * Same merge-or-replace rule for attack.
       */
      public Builder mergeAttack(com.ralretia.game.pb.PBMMSed.UserAction.Attack value) {
        if (result.hasAttack() &&
            result.attack_ != com.ralretia.game.pb.PBMMSed.UserAction.Attack.getDefaultInstance()) {
          result.attack_ =
            com.ralretia.game.pb.PBMMSed.UserAction.Attack.newBuilder(result.attack_).mergeFrom(value).buildPartial();
        } else {
          result.attack_ = value;
        }
        result.hasAttack = true;
        return this;
      }
      public Builder clearAttack() {
        result.hasAttack = false;
        result.attack_ = com.ralretia.game.pb.PBMMSed.UserAction.Attack.getDefaultInstance();
        return this;
      }
      
      // optional .com.ralretia.mm.UserAction.Retreat retreat = 5;
      public boolean hasRetreat() {
        return result.hasRetreat();
      }
      public com.ralretia.game.pb.PBMMSed.UserAction.Retreat getRetreat() {
        return result.getRetreat();
      }
      public Builder setRetreat(com.ralretia.game.pb.PBMMSed.UserAction.Retreat value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasRetreat = true;
        result.retreat_ = value;
        return this;
      }
      public Builder setRetreat(com.ralretia.game.pb.PBMMSed.UserAction.Retreat.Builder builderForValue) {
        result.hasRetreat = true;
        result.retreat_ = builderForValue.build();
        return this;
      }
      /**
       * Same merge-or-replace rule for retreat.
       */
      public Builder mergeRetreat(com.ralretia.game.pb.PBMMSed.UserAction.Retreat value) {
        if (result.hasRetreat() &&
            result.retreat_ != com.ralretia.game.pb.PBMMSed.UserAction.Retreat.getDefaultInstance()) {
          result.retreat_ =
            com.ralretia.game.pb.PBMMSed.UserAction.Retreat.newBuilder(result.retreat_).mergeFrom(value).buildPartial();
        } else {
          result.retreat_ = value;
        }
        result.hasRetreat = true;
        return this;
      }
      public Builder clearRetreat() {
        result.hasRetreat = false;
        result.retreat_ = com.ralretia.game.pb.PBMMSed.UserAction.Retreat.getDefaultInstance();
        return this;
      }
      
      // optional .com.ralretia.mm.UserAction.TakeGround take_ground = 6;
      public boolean hasTakeGround() {
        return result.hasTakeGround();
      }
      public com.ralretia.game.pb.PBMMSed.UserAction.TakeGround getTakeGround() {
        return result.getTakeGround();
      }
      public Builder setTakeGround(com.ralretia.game.pb.PBMMSed.UserAction.TakeGround value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasTakeGround = true;
        result.takeGround_ = value;
        return this;
      }
      public Builder setTakeGround(com.ralretia.game.pb.PBMMSed.UserAction.TakeGround.Builder builderForValue) {
        result.hasTakeGround = true;
        result.takeGround_ = builderForValue.build();
        return this;
      }
      /**
       * Same merge-or-replace rule for take_ground.
       */
      public Builder mergeTakeGround(com.ralretia.game.pb.PBMMSed.UserAction.TakeGround value) {
        if (result.hasTakeGround() &&
            result.takeGround_ != com.ralretia.game.pb.PBMMSed.UserAction.TakeGround.getDefaultInstance()) {
          result.takeGround_ =
            com.ralretia.game.pb.PBMMSed.UserAction.TakeGround.newBuilder(result.takeGround_).mergeFrom(value).buildPartial();
        } else {
          result.takeGround_ = value;
        }
        result.hasTakeGround = true;
        return this;
      }
      public Builder clearTakeGround() {
        result.hasTakeGround = false;
        result.takeGround_ = com.ralretia.game.pb.PBMMSed.UserAction.TakeGround.getDefaultInstance();
        return this;
      }
      
      // optional .com.ralretia.mm.UserAction.ClipWire clip_wire = 7;
      public boolean hasClipWire() {
        return result.hasClipWire();
      }
      public com.ralretia.game.pb.PBMMSed.UserAction.ClipWire getClipWire() {
        return result.getClipWire();
      }
      public Builder setClipWire(com.ralretia.game.pb.PBMMSed.UserAction.ClipWire value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasClipWire = true;
        result.clipWire_ = value;
        return this;
      }
      public Builder setClipWire(com.ralretia.game.pb.PBMMSed.UserAction.ClipWire.Builder builderForValue) {
        result.hasClipWire = true;
        result.clipWire_ = builderForValue.build();
        return this;
      }
      /**
       * Same merge-or-replace rule for clip_wire.
       */
      public Builder mergeClipWire(com.ralretia.game.pb.PBMMSed.UserAction.ClipWire value) {
        if (result.hasClipWire() &&
            result.clipWire_ != com.ralretia.game.pb.PBMMSed.UserAction.ClipWire.getDefaultInstance()) {
          result.clipWire_ =
            com.ralretia.game.pb.PBMMSed.UserAction.ClipWire.newBuilder(result.clipWire_).mergeFrom(value).buildPartial();
        } else {
          result.clipWire_ = value;
        }
        result.hasClipWire = true;
        return this;
      }
      public Builder clearClipWire() {
        result.hasClipWire = false;
        result.clipWire_ = com.ralretia.game.pb.PBMMSed.UserAction.ClipWire.getDefaultInstance();
        return this;
      }
      
      // optional .com.ralretia.mm.UserAction.ChooseCard choose_card = 8;
      public boolean hasChooseCard() {
        return result.hasChooseCard();
      }
      public com.ralretia.game.pb.PBMMSed.UserAction.ChooseCard getChooseCard() {
        return result.getChooseCard();
      }
      public Builder setChooseCard(com.ralretia.game.pb.PBMMSed.UserAction.ChooseCard value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasChooseCard = true;
        result.chooseCard_ = value;
        return this;
      }
      public Builder setChooseCard(com.ralretia.game.pb.PBMMSed.UserAction.ChooseCard.Builder builderForValue) {
        result.hasChooseCard = true;
        result.chooseCard_ = builderForValue.build();
        return this;
      }
      /**
       * Same merge-or-replace rule for choose_card.
       */
      public Builder mergeChooseCard(com.ralretia.game.pb.PBMMSed.UserAction.ChooseCard value) {
        if (result.hasChooseCard() &&
            result.chooseCard_ != com.ralretia.game.pb.PBMMSed.UserAction.ChooseCard.getDefaultInstance()) {
          result.chooseCard_ =
            com.ralretia.game.pb.PBMMSed.UserAction.ChooseCard.newBuilder(result.chooseCard_).mergeFrom(value).buildPartial();
        } else {
          result.chooseCard_ = value;
        }
        result.hasChooseCard = true;
        return this;
      }
      public Builder clearChooseCard() {
        result.hasChooseCard = false;
        result.chooseCard_ = com.ralretia.game.pb.PBMMSed.UserAction.ChooseCard.getDefaultInstance();
        return this;
      }
      
      // optional .com.ralretia.mm.UserAction.RespondToFlag respond_to_flag = 9;
      public boolean hasRespondToFlag() {
        return result.hasRespondToFlag();
      }
      public com.ralretia.game.pb.PBMMSed.UserAction.RespondToFlag getRespondToFlag() {
        return result.getRespondToFlag();
      }
      public Builder setRespondToFlag(com.ralretia.game.pb.PBMMSed.UserAction.RespondToFlag value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasRespondToFlag = true;
        result.respondToFlag_ = value;
        return this;
      }
      public Builder setRespondToFlag(com.ralretia.game.pb.PBMMSed.UserAction.RespondToFlag.Builder builderForValue) {
        result.hasRespondToFlag = true;
        result.respondToFlag_ = builderForValue.build();
        return this;
      }
      /**
       * Same merge-or-replace rule for respond_to_flag.
       */
      public Builder mergeRespondToFlag(com.ralretia.game.pb.PBMMSed.UserAction.RespondToFlag value) {
        if (result.hasRespondToFlag() &&
            result.respondToFlag_ != com.ralretia.game.pb.PBMMSed.UserAction.RespondToFlag.getDefaultInstance()) {
          result.respondToFlag_ =
            com.ralretia.game.pb.PBMMSed.UserAction.RespondToFlag.newBuilder(result.respondToFlag_).mergeFrom(value).buildPartial();
        } else {
          result.respondToFlag_ = value;
        }
        result.hasRespondToFlag = true;
        return this;
      }
      public Builder clearRespondToFlag() {
        result.hasRespondToFlag = false;
        result.respondToFlag_ = com.ralretia.game.pb.PBMMSed.UserAction.RespondToFlag.getDefaultInstance();
        return this;
      }
      
      // optional .com.ralretia.mm.UserAction.SealCave seal_cave = 10;
      public boolean hasSealCave() {
        return result.hasSealCave();
      }
      public com.ralretia.game.pb.PBMMSed.UserAction.SealCave getSealCave() {
        return result.getSealCave();
      }
      public Builder setSealCave(com.ralretia.game.pb.PBMMSed.UserAction.SealCave value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasSealCave = true;
        result.sealCave_ = value;
        return this;
      }
      public Builder setSealCave(com.ralretia.game.pb.PBMMSed.UserAction.SealCave.Builder builderForValue) {
        result.hasSealCave = true;
        result.sealCave_ = builderForValue.build();
        return this;
      }
      /**
       * Same merge-or-replace rule for seal_cave, the highest field number.
       */
      public Builder mergeSealCave(com.ralretia.game.pb.PBMMSed.UserAction.SealCave value) {
        if (result.hasSealCave() &&
            result.sealCave_ != com.ralretia.game.pb.PBMMSed.UserAction.SealCave.getDefaultInstance()) {
          result.sealCave_ =
            com.ralretia.game.pb.PBMMSed.UserAction.SealCave.newBuilder(result.sealCave_).mergeFrom(value).buildPartial();
        } else {
          result.sealCave_ = value;
        }
        result.hasSealCave = true;
        return this;
      }
      /**
       * Restores the default and clears the flag.
       */
      public Builder clearSealCave() {
        result.hasSealCave = false;
        result.sealCave_ = com.ralretia.game.pb.PBMMSed.UserAction.SealCave.getDefaultInstance();
        return this;
      }
    }
    
    static {
      // Forces PBBot to initialize before initFields points the ten fields at their types' default
      // instances.
      defaultInstance = new SubAction(true);
      PBBot.internalForceInit();
      defaultInstance.initFields();
    }
  }
  
  /**
   * An ordered list of SubAction records; TopSimNode and ActionSimNode each embed one of these
   * lists.
   */
  public static final class SubActions extends
      GeneratedMessage {
    // Use SubActions.newBuilder() to construct.
    private SubActions() {
      initFields();
    }
    private SubActions(boolean noInit) {}
    
    private static final SubActions defaultInstance;
    public static SubActions getDefaultInstance() {
      return defaultInstance;
    }
    
    public SubActions getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PBBot.internal_static_com_ralretia_mm_SubActions_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PBBot.internal_static_com_ralretia_mm_SubActions_fieldAccessorTable;
    }
    
    // repeated .com.ralretia.mm.SubAction sub_action = 1;
    public static final int SUB_ACTION_FIELD_NUMBER = 1;
    /**
     * Starts as the shared immutable empty list and, once built, is replaced by an unmodifiable
     * wrapper.
     */
    private java.util.List<SubAction> subAction_ =
      java.util.Collections.emptyList();
    /**
     * Returns the stored list; once built, callers cannot modify it.
     */
    public java.util.List<SubAction> getSubActionList() {
      return subAction_;
    }
    /**
     * 0 for an empty list.
     */
    public int getSubActionCount() { return subAction_.size(); }
    /**
     * The index must lie in 0..getSubActionCount()-1.
     */
    public SubAction getSubAction(int index) {
      return subAction_.get(index);
    }
    
    private void initFields() {
    }
    /**
     * An empty list is initialized. Otherwise the first element that fails its own check makes the
     * whole list fail.
     */
    public final boolean isInitialized() {
      // Example: with three sub-actions where the second has a set but incomplete attack, the loop
      // returns false at the second element.
      for (SubAction element : getSubActionList()) {
        if (!element.isInitialized()) return false;
      }
      return true;
    }
    
    /**
     * Writes each element as its own field-1 record in list order.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      getSerializedSize();
      // Order on the wire matches list order, and the parser appends records back in that order.
      for (SubAction element : getSubActionList()) {
        output.writeMessage(1, element);
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    /**
     * Sums each element's framed size; an empty SubAction element still costs 2 bytes.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      // Each term is tag, length prefix and the element's cached size.
      for (SubAction element : getSubActionList()) {
        size += CodedOutputStream
          .computeMessageSize(1, element);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    /**
     * Parse fails if any element is missing its own required fields.
     */
    public static SubActions parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return ((SubActions.Builder) newBuilder().mergeFrom(data)).buildParsed();
    }
    public static SubActions parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return ((SubActions.Builder) newBuilder().mergeFrom(data, extensionRegistry))
               .buildParsed();
    }
    public static SubActions parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return ((SubActions.Builder) newBuilder().mergeFrom(data)).buildParsed();
    }
    public static SubActions parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return ((SubActions.Builder) newBuilder().mergeFrom(data, extensionRegistry))
               .buildParsed();
    }
    public static SubActions parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return ((SubActions.Builder) newBuilder().mergeFrom(input)).buildParsed();
    }
    public static SubActions parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return ((SubActions.Builder) newBuilder().mergeFrom(input, extensionRegistry))
               .buildParsed();
    }
    /**
     * Returns null at end of stream.
     */
    public static SubActions parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      SubActions.Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static SubActions parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      SubActions.Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static SubActions parseFrom(CodedInputStream input)
        throws java.io.IOException {
      return ((SubActions.Builder) newBuilder().mergeFrom(input)).buildParsed();
    }
    public static SubActions parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * Fresh builder with the shared empty list.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(SubActions prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Same handover scheme; buildPartial also freezes the list.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> {
      private SubActions result;
      
      // Construct using com.ralretia.game.pb.PBBot.SubActions.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new SubActions();
        return builder;
      }
      
      protected SubActions internalGetResult() {
        return result;
      }
      
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new SubActions();
        return this;
      }
      
      /**
       * Entries are copied into a new ArrayList, so the clone's list is separate from this one.
       */
      public Builder clone() {
        return create().mergeFrom(result);
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return SubActions.getDescriptor();
      }
      
      public SubActions getDefaultInstanceForType() {
        return SubActions.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      /**
       * Throws if any element fails its own isInitialized.
       */
      public SubActions build() {
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      /**
       * Parse-side variant of the same check.
       */
      private SubActions buildParsed()
          throws InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      /**
       * Freezes the list, hands the message over and detaches it.
       */
      public SubActions buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        // Leaves the shared empty list alone, since it is already immutable.
        if (result.subAction_ != java.util.Collections.EMPTY_LIST) {
          result.subAction_ =
            java.util.Collections.unmodifiableList(result.subAction_);
        }
        SubActions returnMe = result;
        result = null;
        return returnMe;
      }
      
      public Builder mergeFrom(Message other) {
        if (other instanceof SubActions) {
          return mergeFrom((SubActions)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Appends other's sub-actions after the current ones; merging lists of 2 and 1 leaves 3.
       */
      public Builder mergeFrom(SubActions other) {
        if (other == SubActions.getDefaultInstance()) return this;
        // Nothing is appended when other's list is empty.
        if (!other.subAction_.isEmpty()) {
          // The shared empty list cannot grow, so an empty list is swapped for an ArrayList first.
          if (result.subAction_.isEmpty()) {
            result.subAction_ = new java.util.ArrayList<SubAction>();
          }
          // Copies references only; SubAction objects are immutable.
          result.subAction_.addAll(other.subAction_);
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Only tag 10 is recognized; each occurrence appends one SubAction.
       */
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
            // Field 1, length-delimited: tag 10.
            case 10: {
              // A new sub-builder for each record, so records are appended and never merged
              // together.
              com.ralretia.game.pb.PBBot.SubAction.Builder subBuilder = com.ralretia.game.pb.PBBot.SubAction.newBuilder();
              input.readMessage(subBuilder, extensionRegistry);
              // buildPartial skips the element's own check, which this message's isInitialized
              // runs later.
              addSubAction(subBuilder.buildPartial());
              break;
            }
          }
        }
      }
      
      
      // repeated .com.ralretia.mm.SubAction sub_action = 1;
      public java.util.List<SubAction> getSubActionList() {
        // Read-only view of the builder's list.
        return java.util.Collections.unmodifiableList(result.subAction_);
      }
      public int getSubActionCount() { return result.getSubActionCount(); }
      public SubAction getSubAction(int index) {
        return result.getSubAction(index);
      }
      /**
       * Replaces an existing position; the index must already exist.
       */
      public Builder setSubAction(int index, SubAction value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.subAction_.set(index, value);
        return this;
      }
      /**
       * Builds the given builder and stores the result at index.
       */
      public Builder setSubAction(int index,
                                  com.ralretia.game.pb.PBBot.SubAction.Builder builderForValue) {
        result.subAction_.set(index, builderForValue.build());
        return this;
      }
      /**
       * Null is rejected before the list is touched.
       */
      public Builder addSubAction(SubAction value) {
        if (value == null) {
          throw new NullPointerException();
        }
        // Replaces an empty list, including the shared immutable one, with a new ArrayList before
        // adding.
        if (result.subAction_.isEmpty()) {
          result.subAction_ = new java.util.ArrayList<SubAction>();
        }
        result.subAction_.add(value);
        return this;
      }
      /**
       * Consumes the builder passed in by calling build().
       */
      public Builder addSubAction(
          com.ralretia.game.pb.PBBot.SubAction.Builder builderForValue) {
        if (result.subAction_.isEmpty()) {
          result.subAction_ = new java.util.ArrayList<SubAction>();
        }
        result.subAction_.add(builderForValue.build());
        return this;
      }
      /**
       * Appends every element of values in iteration order.
       */
      public Builder addAllSubAction(
          java.lang.Iterable<? extends SubAction> values) {
        if (result.subAction_.isEmpty()) {
          result.subAction_ = new java.util.ArrayList<SubAction>();
        }
        // The base-class helper adds into the builder's own list.
        super.addAll(values, result.subAction_);
        return this;
      }
      /**
       * Back to the shared empty list.
       */
      public Builder clearSubAction() {
        result.subAction_ = java.util.Collections.emptyList();
        return this;
      }
    }
    
    static {
      // Same forced-initialization order as the other default instances.
      defaultInstance = new SubActions(true);
      PBBot.internalForceInit();
      defaultInstance.initFields();
    }
  }
  
  /**
   * Pairs an optional simulation node, an int32 count and an optional best node with a required
   * SubActions list. Only best_sub_actions must be present for build and parse to succeed.
   */
  public static final class TopSimNode extends
      GeneratedMessage {
    // Use TopSimNode.newBuilder() to construct.
    private TopSimNode() {
      initFields();
    }
    private TopSimNode(boolean noInit) {}
    
    private static final TopSimNode defaultInstance;
    public static TopSimNode getDefaultInstance() {
      return defaultInstance;
    }
    
    public TopSimNode getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PBBot.internal_static_com_ralretia_mm_TopSimNode_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PBBot.internal_static_com_ralretia_mm_TopSimNode_fieldAccessorTable;
    }
    
    // optional .com.ralretia.mm.sed.SimNode node = 1;
    public static final int NODE_FIELD_NUMBER = 1;
    /**
     * Optional; when set, its own required fields are checked by isInitialized.
     */
    private boolean hasNode;
    /**
     * Never null: it points at the simulation node default until set.
     */
    private PBSed.SimNode node_;
    public boolean hasNode() { return hasNode; }
    public PBSed.SimNode getNode() { return node_; }
    
    // optional int32 nbr_best = 2;
    public static final int NBR_BEST_FIELD_NUMBER = 2;
    /**
     * Presence flag for the count.
     */
    private boolean hasNbrBest;
    /**
     * Reads 0 while unset.
     */
    private int nbrBest_ = 0;
    public boolean hasNbrBest() { return hasNbrBest; }
    public int getNbrBest() { return nbrBest_; }
    
    // optional .com.ralretia.mm.sed.SimNode best_node = 3;
    public static final int BEST_NODE_FIELD_NUMBER = 3;
    /**
     * Optional like node, and checked the same way when set.
     */
    private boolean hasBestNode;
    private PBSed.SimNode bestNode_;
    public boolean hasBestNode() { return hasBestNode; }
    public PBSed.SimNode getBestNode() { return bestNode_; }
    
    // required .com.ralretia.mm.SubActions best_sub_actions = 4;
    public static final int BEST_SUB_ACTIONS_FIELD_NUMBER = 4;
    /**
     * The only required field of this message.
     */
    private boolean hasBestSubActions;
    /**
     * Starts at the shared empty SubActions, which passes isInitialized, but the flag must still
     * be set.
     */
    private SubActions bestSubActions_;
    public boolean hasBestSubActions() { return hasBestSubActions; }
    public SubActions getBestSubActions() { return bestSubActions_; }
    
    /**
     * Points the three message fields at default instances; all flags stay false.
     */
    private void initFields() {
      node_ = PBSed.SimNode.getDefaultInstance();
      bestNode_ = PBSed.SimNode.getDefaultInstance();
      bestSubActions_ = SubActions.getDefaultInstance();
    }
    /**
     * Example: with node and nbr_best set but no best_sub_actions, it fails at the first test.
     * Once best_sub_actions is set to an empty list it passes, because an empty SubActions is
     * initialized.
     */
    public final boolean isInitialized() {
      // The required flag is tested before any nested check.
      if (!hasBestSubActions) return false;
      // Optional nested messages are checked only when present.
      if (hasNode) {
        if (!getNode().isInitialized()) return false;
      }
      if (hasBestNode) {
        if (!getBestNode().isInitialized()) return false;
      }
      // The required list must also pass its elements' checks.
      if (!getBestSubActions().isInitialized()) return false;
      return true;
    }
    
    /**
     * Writes fields 1 to 4 in order: node, then the count as a varint, then best node, then the
     * list, followed by unknown fields.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      getSerializedSize();
      if (hasNode()) {
        output.writeMessage(1, getNode());
      }
      // The count sits between the two message fields on the wire, following field-number order.
      if (hasNbrBest()) {
        output.writeInt32(2, getNbrBest());
      }
      if (hasBestNode()) {
        output.writeMessage(3, getBestNode());
      }
      if (hasBestSubActions()) {
        output.writeMessage(4, getBestSubActions());
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    /**
     * Sums the present fields. Example: only nbr_best=3 and an empty best_sub_actions give 2 + 2 =
     * 4 bytes, the second being a tag plus a zero length.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (hasNode()) {
        size += CodedOutputStream
          .computeMessageSize(1, getNode());
      }
      // One tag byte plus the varint; a negative count takes ten value bytes.
      if (hasNbrBest()) {
        size += CodedOutputStream
          .computeInt32Size(2, getNbrBest());
      }
      if (hasBestNode()) {
        size += CodedOutputStream
          .computeMessageSize(3, getBestNode());
      }
      if (hasBestSubActions()) {
        size += CodedOutputStream
          .computeMessageSize(4, getBestSubActions());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    /**
     * Throws InvalidProtocolBufferException when best_sub_actions is missing from the bytes.
     */
    public static TopSimNode parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return ((TopSimNode.Builder) newBuilder().mergeFrom(data)).buildParsed();
    }
    public static TopSimNode parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return ((TopSimNode.Builder) newBuilder().mergeFrom(data, extensionRegistry))
               .buildParsed();
    }
    public static TopSimNode parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return ((TopSimNode.Builder) newBuilder().mergeFrom(data)).buildParsed();
    }
    public static TopSimNode parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return ((TopSimNode.Builder) newBuilder().mergeFrom(data, extensionRegistry))
               .buildParsed();
    }
    public static TopSimNode parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return ((TopSimNode.Builder) newBuilder().mergeFrom(input)).buildParsed();
    }
    public static TopSimNode parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return ((TopSimNode.Builder) newBuilder().mergeFrom(input, extensionRegistry))
               .buildParsed();
    }
    /**
     * Returns null at end of stream; a message without best_sub_actions still throws.
     */
    public static TopSimNode parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      TopSimNode.Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static TopSimNode parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      TopSimNode.Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static TopSimNode parseFrom(CodedInputStream input)
        throws java.io.IOException {
      return ((TopSimNode.Builder) newBuilder().mergeFrom(input)).buildParsed();
    }
    public static TopSimNode parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * Fresh builder; best_sub_actions needs setting before build().
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(TopSimNode prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Same handover scheme as the other builders.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> {
      private TopSimNode result;
      
      // Construct using com.ralretia.game.pb.PBBot.TopSimNode.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new TopSimNode();
        return builder;
      }
      
      protected TopSimNode internalGetResult() {
        return result;
      }
      
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new TopSimNode();
        return this;
      }
      
      public Builder clone() {
        return create().mergeFrom(result);
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return TopSimNode.getDescriptor();
      }
      
      public TopSimNode getDefaultInstanceForType() {
        return TopSimNode.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      /**
       * Throws while best_sub_actions is unset or any nested check fails.
       */
      public TopSimNode build() {
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      /**
       * The same check, reported as a parse error.
       */
      private TopSimNode buildParsed()
          throws InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      /**
       * Hands over the message unchecked.
       */
      public TopSimNode buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        TopSimNode returnMe = result;
        result = null;
        return returnMe;
      }
      
      public Builder mergeFrom(Message other) {
        if (other instanceof TopSimNode) {
          return mergeFrom((TopSimNode)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * The three message fields merge with existing values, while the count is overwritten.
       */
      public Builder mergeFrom(TopSimNode other) {
        if (other == TopSimNode.getDefaultInstance()) return this;
        // The node merges field by field into an existing non-default node.
        if (other.hasNode()) {
          mergeNode(other.getNode());
        }
        // A plain int has nothing to merge, so other's value replaces this one.
        if (other.hasNbrBest()) {
          setNbrBest(other.getNbrBest());
        }
        if (other.hasBestNode()) {
          mergeBestNode(other.getBestNode());
        }
        // Because SubActions merges by appending, merging lists of 2 and 1 here leaves 3
        // sub-actions.
        if (other.hasBestSubActions()) {
          mergeBestSubActions(other.getBestSubActions());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Tags 10, 26 and 34 are the length-delimited fields 1, 3 and 4; 16 is field 2 as a varint.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        // Loops until end of input or an end-group tag.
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
            // Field 1: 1 shifted left 3 is 8, plus wire type 2 gives 10.
            case 10: {
              // Seeded with the current node, so a repeated field-1 record merges into it.
              com.ralretia.game.pb.PBSed.SimNode.Builder subBuilder = com.ralretia.game.pb.PBSed.SimNode.newBuilder();
              if (hasNode()) {
                subBuilder.mergeFrom(getNode());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setNode(subBuilder.buildPartial());
              break;
            }
            // Field 2 varint: the last value read wins.
            case 16: {
              setNbrBest(input.readInt32());
              break;
            }
            case 26: {
              com.ralretia.game.pb.PBSed.SimNode.Builder subBuilder = com.ralretia.game.pb.PBSed.SimNode.newBuilder();
              if (hasBestNode()) {
                subBuilder.mergeFrom(getBestNode());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setBestNode(subBuilder.buildPartial());
              break;
            }
            // Field 4: 4 shifted left 3 is 32, plus 2 gives 34.
            case 34: {
              // Seeding with the existing list means a second field-4 record appends its
              // sub-actions to those already read, since SubActions merges lists by appending.
              com.ralretia.game.pb.PBBot.SubActions.Builder subBuilder = com.ralretia.game.pb.PBBot.SubActions.newBuilder();
              if (hasBestSubActions()) {
                subBuilder.mergeFrom(getBestSubActions());
              }
              // Reads the length prefix and merges that many bytes into the seeded builder.
              input.readMessage(subBuilder, extensionRegistry);
              setBestSubActions(subBuilder.buildPartial());
              break;
            }
          }
        }
      }
      
      
      // optional .com.ralretia.mm.sed.SimNode node = 1;
      public boolean hasNode() {
        return result.hasNode();
      }
      public com.ralretia.game.pb.PBSed.SimNode getNode() {
        return result.getNode();
      }
      /**
       * Null is rejected.
       */
      public Builder setNode(com.ralretia.game.pb.PBSed.SimNode value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasNode = true;
        result.node_ = value;
        return this;
      }
      /**
       * Calls build() on the given builder, which throws if the node is incomplete.
       */
      public Builder setNode(com.ralretia.game.pb.PBSed.SimNode.Builder builderForValue) {
        result.hasNode = true;
        result.node_ = builderForValue.build();
        return this;
      }
      /**
       * Merges only into a set, non-default node; otherwise the given value is stored.
       */
      public Builder mergeNode(com.ralretia.game.pb.PBSed.SimNode value) {
        if (result.hasNode() &&
            result.node_ != com.ralretia.game.pb.PBSed.SimNode.getDefaultInstance()) {
          result.node_ =
            com.ralretia.game.pb.PBSed.SimNode.newBuilder(result.node_).mergeFrom(value).buildPartial();
        } else {
          result.node_ = value;
        }
        result.hasNode = true;
        return this;
      }
      public Builder clearNode() {
        result.hasNode = false;
        result.node_ = com.ralretia.game.pb.PBSed.SimNode.getDefaultInstance();
        return this;
      }
      
      // optional int32 nbr_best = 2;
      public boolean hasNbrBest() {
        return result.hasNbrBest();
      }
      public int getNbrBest() {
        return result.getNbrBest();
      }
      /**
       * No range check; any int, including a negative one, is stored.
       */
      public Builder setNbrBest(int value) {
        result.hasNbrBest = true;
        result.nbrBest_ = value;
        return this;
      }
      /**
       * Back to 0 with the flag cleared, so the field is no longer written.
       */
      public Builder clearNbrBest() {
        result.hasNbrBest = false;
        result.nbrBest_ = 0;
        return this;
      }
      
      // optional .com.ralretia.mm.sed.SimNode best_node = 3;
      public boolean hasBestNode() {
        return result.hasBestNode();
      }
      public com.ralretia.game.pb.PBSed.SimNode getBestNode() {
        return result.getBestNode();
      }
      /**
       * Null is rejected; the best node is independent of node.
       */
      public Builder setBestNode(com.ralretia.game.pb.PBSed.SimNode value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasBestNode = true;
        result.bestNode_ = value;
        return this;
      }
      public Builder setBestNode(com.ralretia.game.pb.PBSed.SimNode.Builder builderForValue) {
        result.hasBestNode = true;
        result.bestNode_ = builderForValue.build();
        return this;
      }
      /**
       * Same merge-or-replace rule as mergeNode.
       */
      public Builder mergeBestNode(com.ralretia.game.pb.PBSed.SimNode value) {
        if (result.hasBestNode() &&
            result.bestNode_ != com.ralretia.game.pb.PBSed.SimNode.getDefaultInstance()) {
          result.bestNode_ =
            com.ralretia.game.pb.PBSed.SimNode.newBuilder(result.bestNode_).mergeFrom(value).buildPartial();
        } else {
          result.bestNode_ = value;
        }
        result.hasBestNode = true;
        return this;
      }
      public Builder clearBestNode() {
        result.hasBestNode = false;
        result.bestNode_ = com.ralretia.game.pb.PBSed.SimNode.getDefaultInstance();
        return this;
      }
      
      // required .com.ralretia.mm.SubActions best_sub_actions = 4;
      public boolean hasBestSubActions() {
        return result.hasBestSubActions();
      }
      public com.ralretia.game.pb.PBBot.SubActions getBestSubActions() {
        return result.getBestSubActions();
      }
      /**
       * Setting even an empty SubActions satisfies the required-field check.
       */
      public Builder setBestSubActions(com.ralretia.game.pb.PBBot.SubActions value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasBestSubActions = true;
        result.bestSubActions_ = value;
        return this;
      }
      /**
       * Calls build() on the list builder, which throws if any of its elements is incomplete.
       */
      public Builder setBestSubActions(com.ralretia.game.pb.PBBot.SubActions.Builder builderForValue) {
        result.hasBestSubActions = true;
        result.bestSubActions_ = builderForValue.build();
        return this;
      }
      /**
       * An existing non-default list is extended with value's sub-actions; otherwise value
       * replaces it.
       */
      public Builder mergeBestSubActions(com.ralretia.game.pb.PBBot.SubActions value) {
        if (result.hasBestSubActions() &&
            result.bestSubActions_ != com.ralretia.game.pb.PBBot.SubActions.getDefaultInstance()) {
          result.bestSubActions_ =
            com.ralretia.game.pb.PBBot.SubActions.newBuilder(result.bestSubActions_).mergeFrom(value).buildPartial();
        } else {
          result.bestSubActions_ = value;
        }
        result.hasBestSubActions = true;
        return this;
      }
      /**
       * Clearing makes build() and isInitialized fail until the list is set again.
       */
      public Builder clearBestSubActions() {
        result.hasBestSubActions = false;
        result.bestSubActions_ = com.ralretia.game.pb.PBBot.SubActions.getDefaultInstance();
        return this;
      }
    }
    
    static {
      // Forces PBBot to initialize before the default instance's fields are filled.
      defaultInstance = new TopSimNode(true);
      PBBot.internalForceInit();
      defaultInstance.initFields();
    }
  }
  
  /**
   * Pairs a required simulation node with a required SubActions list. Both must be set, and each
   * must pass its own isInitialized.
   */
  public static final class ActionSimNode extends
      GeneratedMessage {
    // Use ActionSimNode.newBuilder() to construct.
    private ActionSimNode() {
      initFields();
    }
    private ActionSimNode(boolean noInit) {}
    
    private static final ActionSimNode defaultInstance;
    public static ActionSimNode getDefaultInstance() {
      return defaultInstance;
    }
    
    public ActionSimNode getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PBBot.internal_static_com_ralretia_mm_ActionSimNode_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PBBot.internal_static_com_ralretia_mm_ActionSimNode_fieldAccessorTable;
    }
    
    // required .com.ralretia.mm.sed.SimNode node = 1;
    public static final int NODE_FIELD_NUMBER = 1;
    /**
     * Presence flag for the required node.
     */
    private boolean hasNode;
    /**
     * Never null; it holds the default simulation node until set.
     */
    private PBSed.SimNode node_;
    public boolean hasNode() { return hasNode; }
    public PBSed.SimNode getNode() { return node_; }
    
    // required .com.ralretia.mm.SubActions sub_actions = 2;
    public static final int SUB_ACTIONS_FIELD_NUMBER = 2;
    /**
     * Presence flag for the required list.
     */
    private boolean hasSubActions;
    /**
     * Starts at the shared empty SubActions.
     */
    private SubActions subActions_;
    public boolean hasSubActions() { return hasSubActions; }
    public SubActions getSubActions() { return subActions_; }
    
    /**
     * Points both fields at default instances; the flags stay false.
     */
    private void initFields() {
      node_ = PBSed.SimNode.getDefaultInstance();
      subActions_ = SubActions.getDefaultInstance();
    }
    /**
     * Example: with node set but no sub_actions, it fails at the second test; with both set, it
     * then checks the node and every sub-action.
     */
    public final boolean isInitialized() {
      // Presence is checked before any nested validation.
      if (!hasNode) return false;
      if (!hasSubActions) return false;
      // The node's own required fields must be present.
      if (!getNode().isInitialized()) return false;
      if (!getSubActions().isInitialized()) return false;
      return true;
    }
    
    /**
     * Writes the node under tag 1, then the list under tag 2, then unknown fields.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      getSerializedSize();
      if (hasNode()) {
        output.writeMessage(1, getNode());
      }
      if (hasSubActions()) {
        output.writeMessage(2, getSubActions());
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    /**
     * Sums the framed sizes of the two fields plus unknown fields.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (hasNode()) {
        size += CodedOutputStream
          .computeMessageSize(1, getNode());
      }
      if (hasSubActions()) {
        size += CodedOutputStream
          .computeMessageSize(2, getSubActions());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    /**
     * Throws InvalidProtocolBufferException when either field is missing.
     */
    public static ActionSimNode parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return ((ActionSimNode.Builder) newBuilder().mergeFrom(data)).buildParsed();
    }
    public static ActionSimNode parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return ((ActionSimNode.Builder) newBuilder().mergeFrom(data, extensionRegistry))
               .buildParsed();
    }
    public static ActionSimNode parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return ((ActionSimNode.Builder) newBuilder().mergeFrom(data)).buildParsed();
    }
    public static ActionSimNode parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return ((ActionSimNode.Builder) newBuilder().mergeFrom(data, extensionRegistry))
               .buildParsed();
    }
    public static ActionSimNode parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return ((ActionSimNode.Builder) newBuilder().mergeFrom(input)).buildParsed();
    }
    public static ActionSimNode parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return ((ActionSimNode.Builder) newBuilder().mergeFrom(input, extensionRegistry))
               .buildParsed();
    }
    /**
     * Returns null at end of stream; an incomplete message still throws.
     */
    public static ActionSimNode parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      ActionSimNode.Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static ActionSimNode parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      ActionSimNode.Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static ActionSimNode parseFrom(CodedInputStream input)
        throws java.io.IOException {
      return ((ActionSimNode.Builder) newBuilder().mergeFrom(input)).buildParsed();
    }
    public static ActionSimNode parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * Fresh builder; both fields must be set before build().
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(ActionSimNode prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Same handover scheme as the other builders.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> {
      private ActionSimNode result;
      
      // Construct using com.ralretia.game.pb.PBBot.ActionSimNode.newBuilder()
      private Builder() {}
      
      private static Builder create() {
        Builder builder = new Builder();
        builder.result = new ActionSimNode();
        return builder;
      }
      
      protected ActionSimNode internalGetResult() {
        return result;
      }
      
      public Builder clear() {
        if (result == null) {
          throw new IllegalStateException(
            "Cannot call clear() after build().");
        }
        result = new ActionSimNode();
        return this;
      }
      
      public Builder clone() {
        return create().mergeFrom(result);
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return ActionSimNode.getDescriptor();
      }
      
      public ActionSimNode getDefaultInstanceForType() {
        return ActionSimNode.getDefaultInstance();
      }
      
      public boolean isInitialized() {
        return result.isInitialized();
      }
      /**
       * Throws while either field is unset or incomplete.
       */
      public ActionSimNode build() {
        if (result != null && !isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return buildPartial();
      }
      
      /**
       * Parse-side variant of the same check.
       */
      private ActionSimNode buildParsed()
          throws InvalidProtocolBufferException {
        if (!isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return buildPartial();
      }
      
      /**
       * Hands over the message unchecked and detaches it.
       */
      public ActionSimNode buildPartial() {
        if (result == null) {
          throw new IllegalStateException(
            "build() has already been called on this Builder.");
        }
        ActionSimNode returnMe = result;
        result = null;
        return returnMe;
      }
      
      public Builder mergeFrom(Message other) {
        if (other instanceof ActionSimNode) {
          return mergeFrom((ActionSimNode)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Both fields are messages, so both merge with existing values rather than replace them.
       */
      public Builder mergeFrom(ActionSimNode other) {
        if (other == ActionSimNode.getDefaultInstance()) return this;
        // Merges into an existing non-default node.
        if (other.hasNode()) {
          mergeNode(other.getNode());
        }
        // Appends other's sub-actions to the existing list, through SubActions' merge.
        if (other.hasSubActions()) {
          mergeSubActions(other.getSubActions());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Tag 10 is field 1 and tag 18 is field 2, both length-delimited; other tags are kept as
       * unknown.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        // Loops until end of input or an end-group tag.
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
            // Field 1: tag 10.
            case 10: {
              // Seeded with the existing node, so repeated records merge.
              com.ralretia.game.pb.PBSed.SimNode.Builder subBuilder = com.ralretia.game.pb.PBSed.SimNode.newBuilder();
              if (hasNode()) {
                subBuilder.mergeFrom(getNode());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setNode(subBuilder.buildPartial());
              break;
            }
            // Field 2: 2 shifted left 3 is 16, plus wire type 2 gives 18.
            case 18: {
              // Seeded with the existing list, so a second record appends its sub-actions.
              com.ralretia.game.pb.PBBot.SubActions.Builder subBuilder = com.ralretia.game.pb.PBBot.SubActions.newBuilder();
              if (hasSubActions()) {
                subBuilder.mergeFrom(getSubActions());
              }
              input.readMessage(subBuilder, extensionRegistry);
              setSubActions(subBuilder.buildPartial());
              break;
            }
          }
        }
      }
      
      
      // required .com.ralretia.mm.sed.SimNode node = 1;
      public boolean hasNode() {
        return result.hasNode();
      }
      public com.ralretia.game.pb.PBSed.SimNode getNode() {
        return result.getNode();
      }
      /**
       * Null is rejected.
       */
      public Builder setNode(com.ralretia.game.pb.PBSed.SimNode value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasNode = true;
        result.node_ = value;
        return this;
      }
      /**
       * Builds the given builder, which then cannot be reused.
       */
      public Builder setNode(com.ralretia.game.pb.PBSed.SimNode.Builder builderForValue) {
        result.hasNode = true;
        result.node_ = builderForValue.build();
        return this;
      }
      /**
       * Merges only into a set, non-default node.
       */
      public Builder mergeNode(com.ralretia.game.pb.PBSed.SimNode value) {
        if (result.hasNode() &&
            result.node_ != com.ralretia.game.pb.PBSed.SimNode.getDefaultInstance()) {
          result.node_ =
            com.ralretia.game.pb.PBSed.SimNode.newBuilder(result.node_).mergeFrom(value).buildPartial();
        } else {
          result.node_ = value;
        }
        result.hasNode = true;
        return this;
      }
      public Builder clearNode() {
        result.hasNode = false;
        result.node_ = com.ralretia.game.pb.PBSed.SimNode.getDefaultInstance();
        return this;
      }
      
      // required .com.ralretia.mm.SubActions sub_actions = 2;
      public boolean hasSubActions() {
        return result.hasSubActions();
      }
      public com.ralretia.game.pb.PBBot.SubActions getSubActions() {
        return result.getSubActions();
      }
      /**
       * Null is rejected; an empty list is accepted.
       */
      public Builder setSubActions(com.ralretia.game.pb.PBBot.SubActions value) {
        if (value == null) {
          throw new NullPointerException();
        }
        result.hasSubActions = true;
        result.subActions_ = value;
        return this;
      }
      /**
       * Calls build() on the list builder, which throws if any element is incomplete.
       */
      public Builder setSubActions(com.ralretia.game.pb.PBBot.SubActions.Builder builderForValue) {
        result.hasSubActions = true;
        result.subActions_ = builderForValue.build();
        return this;
      }
      /**
       * Extends an existing non-default list; otherwise value replaces it.
       */
      public Builder mergeSubActions(com.ralretia.game.pb.PBBot.SubActions value) {
        if (result.hasSubActions() &&
            result.subActions_ != com.ralretia.game.pb.PBBot.SubActions.getDefaultInstance()) {
          result.subActions_ =
            com.ralretia.game.pb.PBBot.SubActions.newBuilder(result.subActions_).mergeFrom(value).buildPartial();
        } else {
          result.subActions_ = value;
        }
        result.hasSubActions = true;
        return this;
      }
      /**
       * Clearing a required field makes build() fail until it is set again.
       */
      public Builder clearSubActions() {
        result.hasSubActions = false;
        result.subActions_ = com.ralretia.game.pb.PBBot.SubActions.getDefaultInstance();
        return this;
      }
    }
    
    static {
      // Forces PBBot to initialize before initFields reads the node and list default instances.
      defaultInstance = new ActionSimNode(true);
      PBBot.internalForceInit();
      defaultInstance.initFields();
    }
  }
  
  /**
   * Returns the file descriptor stored by the assigner during PBBot's static initializer.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Declared after the static block but given no initializer. Static initializers run in textual
   * order, so an explicit "= null" here would run after the block and wipe the value the assigner
   * stored.
   */
  private static Descriptors.FileDescriptor
      descriptor;
  
  /**
   * Empty; any static call makes the JVM run PBBot's static initializer first, which is why each
   * message's static block calls it before initializing its default instance.
   */
  public static void internalForceInit() {}
}
