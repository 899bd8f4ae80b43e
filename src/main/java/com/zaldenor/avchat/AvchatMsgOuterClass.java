/*
 * Defines a four-field protobuf message: a message type number, a byte payload, a text value and a
 * second unsigned 32-bit number. It also carries the message's builder, parser and descriptor
 * wiring. Every parseFrom overload goes through PARSER into the stream constructor, which reads
 * the input tag by tag and discards fields it does not recognise. writeTo and getSerializedSize
 * emit only fields that differ from their defaults. The Builder keeps mutable copies of the
 * fields, and buildPartial copies them into a new message. The static block at the end fills the
 * descriptor and accessor-table fields that getDescriptor and reflective field access read.
 */
package com.zaldenor.avchat;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Holds the file descriptor plus the message descriptor and accessor table; all three are filled
 * by the static block at the end of this class.
 */
public final class AvchatMsgOuterClass {
  /**
   * Assigned only by the assigner callback in the static initializer, so it is null until that
   * block has run.
   */
  private static Descriptors.FileDescriptor
      fileDescriptor;
  public static Descriptors.FileDescriptor
      getFileDescriptor() {
    return fileDescriptor;
  }
  /**
   * The first message type of fileDescriptor; getDescriptor, getDescriptorForType and hashCode
   * read it.
   */
  private static final Descriptors.Descriptor
    internal_static_avchat_AvchatMsg_descriptor;
  /**
   * Links the four property names to their accessor methods; ensureFieldAccessorsInitialized binds
   * it to the message and Builder classes on first use.
   */
  private static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_avchat_AvchatMsg_fieldAccessorTable;
  /**
   * Declares no accessors of its own; it only ties the message and its Builder to the
   * MessageOrBuilder contract.
   */
  public interface AvchatMsgOrBuilder extends
      MessageOrBuilder {
  }
  public static final class AvchatMsg extends
      GeneratedMessageV3 implements
      AvchatMsgOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use AvchatMsg.newBuilder() to construct.
    private AvchatMsg(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    /**
     * Puts every field at its default; DEFAULT_INSTANCE and the parsing constructor both start
     * from this state.
     */
    private AvchatMsg() {
      msgType_ = 0;
      bytesVal_ = ByteString.EMPTY;
      stringVal_ = "";
      uint32Val_ = 0;
    }

    // Unknown fields are skipped while parsing, so none are kept.
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }
    /**
     * Loops over tags until readTag returns 0 at end of input or skipField meets an end-group tag.
     * A tag is (field number << 3) | wire type. If a field appears twice, the later value replaces
     * the earlier one.
     */
    private AvchatMsg(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Starting from the defaults means any field absent from the input keeps 0 or an empty
      // value.
      this();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // skipField returns false for an end-group tag, which ends this message; any other
              // unknown field is read past and dropped.
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            // Field 1 as a varint: (1 << 3) | 0 = 8.
            case 8: {

              msgType_ = input.readUInt32();
              break;
            }
            // Field 2, length-delimited: (2 << 3) | 2 = 18.
            case 18: {

              bytesVal_ = input.readBytes();
              break;
            }
            // Field 3, length-delimited: (3 << 3) | 2 = 26; readStringRequireUtf8 throws on
            // malformed UTF-8 instead of storing it.
            case 26: {

              stringVal_ = input.readStringRequireUtf8();
              break;
            }
            // Field 4 as a varint: (4 << 3) | 0 = 32.
            case 32: {

              uint32Val_ = input.readUInt32();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly filled message, so Builder.mergeFrom can still merge the fields read
        // before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Other I/O failures are wrapped so callers see one exception type carrying the partial
        // message.
        throw new InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // In finally, so it runs whether parsing finished or threw.
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return AvchatMsgOuterClass.internal_static_avchat_AvchatMsg_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return AvchatMsgOuterClass.internal_static_avchat_AvchatMsg_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              AvchatMsg.class, Builder.class);
    }

    public static final int MSGTYPE_FIELD_NUMBER = 1;
    private int msgType_;
    
    public int getMsgType() {
      return msgType_;
    }

    public static final int BYTESVAL_FIELD_NUMBER = 2;
    private ByteString bytesVal_;
    
    public ByteString getBytesVal() {
      return bytesVal_;
    }

    public static final int STRINGVAL_FIELD_NUMBER = 3;
    /**
     * Holds either a String or a ByteString; each getter converts on demand and caches its form
     * here, and volatile makes the cached reference visible to other threads.
     */
    private volatile Object stringVal_;
    
    /**
     * The first read of a bytes-backed value decodes it as UTF-8 and stores the String, so later
     * calls skip decoding.
     */
    public String getStringVal() {
      Object ref = stringVal_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        stringVal_ = s;
        return s;
      }
    }
    
    /**
     * Encodes a String value once and stores the bytes; writeTo and getSerializedSize both call
     * this.
     */
    public ByteString
        getStringValBytes() {
      Object ref = stringVal_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        stringVal_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int UINT32VAL_FIELD_NUMBER = 4;
    private int uint32Val_;
    
    public int getUint32Val() {
      return uint32Val_;
    }

    /**
     * -1 means not yet computed, 0 false, 1 true; no field here is required, so the first call
     * stores 1.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes fields in field-number order and skips default values, so the default instance
     * serialises to zero bytes.
     */
    @Override
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      if (msgType_ != 0) {
        output.writeUInt32(1, msgType_);
      }
      if (!bytesVal_.isEmpty()) {
        output.writeBytes(2, bytesVal_);
      }
      // Emptiness is tested on the UTF-8 bytes, which also leaves the encoded form cached for
      // writeString.
      if (!getStringValBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 3, stringVal_);
      }
      if (uint32Val_ != 0) {
        output.writeUInt32(4, uint32Val_);
      }
    }

    /**
     * Cached in memoizedSize, which stays -1 until the first call. Example: msgType 5 and nothing
     * else gives a 1-byte tag plus a 1-byte varint, so the size is 2.
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (msgType_ != 0) {
        size += CodedOutputStream
          .computeUInt32Size(1, msgType_);
      }
      if (!bytesVal_.isEmpty()) {
        size += CodedOutputStream
          .computeBytesSize(2, bytesVal_);
      }
      if (!getStringValBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(3, stringVal_);
      }
      if (uint32Val_ != 0) {
        size += CodedOutputStream
          .computeUInt32Size(4, uint32Val_);
      }
      memoizedSize = size;
      return size;
    }

    /**
     * Objects of other types fall back to the base equals. Text is compared in decoded form, so a
     * String-backed and a bytes-backed copy of the same text are equal.
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof AvchatMsg)) {
        return super.equals(obj);
      }
      AvchatMsg other = (AvchatMsg) obj;

      if (!(getMsgType()
          == other.getMsgType())) return false;
      if (!getBytesVal()
          .equals(other.getBytesVal())) return false;
      if (!getStringVal()
          .equals(other.getStringVal())) return false;
      if (!(getUint32Val()
          == other.getUint32Val())) return false;
      return true;
    }

    /**
     * 0 marks the hash as not computed, so a hash that works out to 0 is recomputed on every call.
     * Each step mixes in a field number followed by that field's value.
     */
    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + MSGTYPE_FIELD_NUMBER;
      hash = (53 * hash) + getMsgType();
      hash = (37 * hash) + BYTESVAL_FIELD_NUMBER;
      hash = (53 * hash) + getBytesVal().hashCode();
      hash = (37 * hash) + STRINGVAL_FIELD_NUMBER;
      hash = (53 * hash) + getStringVal().hashCode();
      hash = (37 * hash) + UINT32VAL_FIELD_NUMBER;
      hash = (53 * hash) + getUint32Val();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Every overload delegates to PARSER; the buffer, ByteString and byte-array forms throw
     * InvalidProtocolBufferException on bad data.
     */
    public static AvchatMsg parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static AvchatMsg parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static AvchatMsg parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static AvchatMsg parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static AvchatMsg parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static AvchatMsg parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The stream forms go through parseWithIOException, so they also surface the stream's own
     * IOException.
     */
    public static AvchatMsg parseFrom(InputStream input)
        throws java.io.IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static AvchatMsg parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then only that many bytes, so several messages can
     * follow one another on one stream.
     */
    public static AvchatMsg parseDelimitedFrom(InputStream input)
        throws java.io.IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static AvchatMsg parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static AvchatMsg parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static AvchatMsg parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from the default instance, so a new builder holds all-default fields.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(AvchatMsg prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeMsg(prototype);
    }
    /**
     * The default instance gets a plain new Builder; any other instance is copied in through
     * mergeMsg.
     */
    @Override
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeMsg(this);
    }

    /**
     * The parent is notified of changes when this builder is nested inside another builder.
     */
    @Override
    protected Builder newBuilderForType(
        GeneratedMessageV3.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Each setter stores its value and calls onChanged, so a parent builder learns of the change.
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        AvchatMsgOrBuilder {
      @Override
      protected GeneratedMessageV3.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return AvchatMsgOuterClass.internal_static_avchat_AvchatMsg_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                AvchatMsg.class, Builder.class);
      }

      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * The body is empty because the message has no sub-message fields that would need builders.
       */
      private void maybeForceBuilderInitialization() {
        if (AvchatMsg.alwaysUseFieldBuilders) {
        }
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return AvchatMsgOuterClass.internal_static_avchat_AvchatMsg_descriptor;
      }

      @Override
      public AvchatMsg getDefaultInstanceForType() {
        return AvchatMsg.getDefaultInstance();
      }

      /**
       * The message's isInitialized returns true here, so the exception branch is never reached.
       */
      @Override
      public AvchatMsg build() {
        AvchatMsg result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public AvchatMsg buildPartial() {
        // stringVal_ is copied in whichever form the builder holds, String or ByteString.
        AvchatMsg result = new AvchatMsg(this);
        result.msgType_ = msgType_;
        result.bytesVal_ = bytesVal_;
        result.stringVal_ = stringVal_;
        result.uint32Val_ = uint32Val_;
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }
      @Override
      public Builder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      /**
       * Other message types fall back to the base class's reflective merge.
       */
      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof AvchatMsg) {
          return mergeMsg((AvchatMsg)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Copies only values of other that differ from their defaults. Example: if this holds
       * msgType 3, an other with msgType 0 leaves it at 3, while one with 7 sets it to 7. Bytes
       * are copied unless other holds the shared ByteString.EMPTY instance.
       */
      public Builder mergeMsg(AvchatMsg other) {
        if (other == AvchatMsg.getDefaultInstance()) return this;
        if (other.getMsgType() != 0) {
          setMsgType(other.getMsgType());
        }
        if (other.getBytesVal() != ByteString.EMPTY) {
          setBytesVal(other.getBytesVal());
        }
        if (!other.getStringVal().isEmpty()) {
          // Copies the stored field directly, keeping its current String or ByteString form
          // without conversion.
          stringVal_ = other.stringVal_;
          onChanged();
        }
        if (other.getUint32Val() != 0) {
          setUint32Val(other.getUint32Val());
        }
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Even when parsing throws, the finally block merges whatever fields were read before the
       * exception reaches the caller.
       */
      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        AvchatMsg parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (AvchatMsg) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeMsg(parsedMessage);
          }
        }
        return this;
      }

      private int msgType_ ;
      
      public Builder setMsgType(int value) {
        
        msgType_ = value;
        onChanged();
        return this;
      }
      

      /**
       * Starts at ByteString.EMPTY, matching the message default.
       */
      private ByteString bytesVal_ = ByteString.EMPTY;
      
      /**
       * Rejects null, because writeTo and hashCode call methods on this value.
       */
      public Builder setBytesVal(ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        bytesVal_ = value;
        onChanged();
        return this;
      }
      

      /**
       * Holds a String after setStringVal, or whatever form mergeMsg copied from another message.
       */
      private Object stringVal_ = "";
      
      public Builder setStringVal(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        stringVal_ = value;
        onChanged();
        return this;
      }
      

      private int uint32Val_ ;
      
      public Builder setUint32Val(int value) {
        
        uint32Val_ = value;
        onChanged();
        return this;
      }
      

      /**
       * Ignores its argument, in line with the message's getUnknownFields, which returns an empty
       * set.
       */
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      /**
       * Also ignores its argument, so no unknown fields ever reach a built message.
       */
      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }
    }

    /**
     * All-default instance; toBuilder and mergeMsg compare against it by identity.
     */
    private static final AvchatMsg DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new AvchatMsg();
    }

    public static AvchatMsg getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * parsePartialFrom runs the stream constructor directly; the parseFrom variants of
     * AbstractParser call it and then check isInitialized.
     */
    private static final Parser<AvchatMsg>
        PARSER = new com.google.protobuf.AbstractParser<AvchatMsg>() {
      @Override
      public AvchatMsg parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new AvchatMsg(input, extensionRegistry);
      }
    };

    public static Parser<AvchatMsg> parser() {
      return PARSER;
    }

    @Override
    public Parser<AvchatMsg> getParserForType() {
      return PARSER;
    }

    @Override
    public AvchatMsg getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  static {
    // Serialized descriptor input; internalBuildGeneratedFileFrom builds the file with no
    // dependency files, and the assigner stores the result in fileDescriptor.
    String[] descriptorData = {
      ""};
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          @Override
          public ExtensionRegistry
              assignDescriptors(Descriptors.FileDescriptor root) {
            fileDescriptor = root;
            return null;
          }
        };
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
    // Must come after the build call, because getFileDescriptor returns null until the assigner
    // has run.
    internal_static_avchat_AvchatMsg_descriptor =
      getFileDescriptor().getMessageTypes().get(0);
    // The names follow field numbers 1 to 4, matching the order of the descriptor's fields.
    internal_static_avchat_AvchatMsg_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_avchat_AvchatMsg_descriptor,
        new String[] { "MsgType", "BytesVal", "StringVal", "Uint32Val" });
  }
}
