package com.ralretia.req;

import com.ralretia.game.pb.PBRequest;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.TextFormat;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Request implementation backed by a protobuf message; the binary content is held
 * by a Packet back end.
 */
public class ProtobufRequest extends PacketFactoryHolder implements Cloneable, Request {
	private static Logger log = LoggerFactory.getLogger(ProtobufRequest.class);

  /** Has been sent at least once */
  private boolean fWritten;
  /**
   * A request may be sent multiple times; the track ID helps distinguishing
   * the deliveries of the same request
   */
  private transient int fTrackID;
  /**
   * Source of global track IDs, allocated to each new request
   */
  private static AtomicInteger fGlobalTrackID = new AtomicInteger();

  /** Special markup */
  private transient boolean fMustMake;
  
  private transient PBRequest.Message fPayload;
  private transient Packet fBackEnd = getPacket();
  private transient boolean fPinPointed;   
  
  /** Callback upon release */
  private transient Runnable fReleaseCallback;

  /**
   * Cached full name of the registered extension set inside the payload
   */
  private transient boolean fTypeNameSet;
  private transient String fTypeName;
  
  /**
   * Registry of the protobuf extensions usable for this request / protocol
   */
  protected static transient ExtensionRegistry gRegistry = ExtensionRegistry.newInstance();

  public ProtobufRequest() {
    assignGlobalTrack();
  }

  protected <Type> ProtobufRequest(GeneratedMessage.GeneratedExtension<PBRequest.Message, Type> extension, Request r) {
    this();
    ProtobufRequest proto = (ProtobufRequest) r;
    
    if (proto!=null){
    	fPayload=proto.fPayload;
    } else {
    	fPayload = PBRequest.Message.newBuilder().setRequestNumber(extension.getDescriptor().getNumber()).build();
    }
  }

  /** Written: has been sent at least once */
  public synchronized boolean written() {
    return fWritten;
  }

  public synchronized void setWritten() {
    fWritten = true;
    notify();
  }

  /** TrackID read; used to distinguish multiple deliveries of the same request */
  public synchronized void setTrackID(int trackID) {
    fTrackID = trackID;
  }

  public synchronized int getTrackID() {
    return fTrackID;
  }

  public synchronized void assignGlobalTrack() {
    fTrackID = fGlobalTrackID.getAndIncrement();
  }

  /** Creates a new message builder */
  public PBRequest.Message.Builder createMessageBuilder(){
		return PBRequest.Message.newBuilder();
	}

  /** Creates the inner message representing the request using a Builder helper */
	public void setBuilder(PBRequest.Message.Builder builder) {
		
		//Each message must use the proper extension request number to identify
		//the request - this must correspond to what is defined inside the .proto file.
		//The request number is found automatically using the actual field set
		//inside the builder.
		Map<Descriptors.FieldDescriptor, Object> fields = builder.getAllFields();
		for(Descriptors.FieldDescriptor field:fields.keySet()){
			int number = field.getNumber();
			//This is an extension request number
			if (number>=100){
				builder.setRequestNumber(number);
				break;
			}
			
		}
		
		fPayload = builder.build();
	}
	
	/** Creates the inner message representing the request, using the given extension */
	public final <Type> void setPBExtension(GeneratedMessage.GeneratedExtension<PBRequest.Message, Type> extension, Type value){
		PBRequest.Message.Builder b = createMessageBuilder();
		b.setExtension(extension, value);
		setBuilder(b);		
	}

	/** Gets the inner data representing the request with the given extension */
	public final <Type> Type getPBExtension(GeneratedMessage.GeneratedExtension<PBRequest.Message, Type> extension){
		return fPayload.getExtension(extension);
	}
	
  /** Basic initialization of a protobuf, sharing the payload of the given request, or creating an empty one if none */
  public <T> T initialize(Request proto, GeneratedMessage.GeneratedExtension<PBRequest.Message, T> extension) {
  	if (proto==null){
  		fPayload = PBRequest.Message.newBuilder().setRequestNumber(extension.getDescriptor().getNumber()).build();
  		return null;
  	}
  	
  	if (proto instanceof ProtobufRequest){
	  	ProtobufRequest realProto = (ProtobufRequest)proto;
	  	fPayload = realProto.fPayload;
	  	return getPBExtension(extension);
  	} else {
  		throw new IllegalArgumentException("given request is not a protobuf request");
  	}
  }

  /** Check for type registration ad sub-request (always 1 sub-request in our case) */
  private void checkTypeInfoPresent(){
  
  	//The object is already assigned
  	if (fTypeNameSet) return;
  	
  	Map<Descriptors.FieldDescriptor, Object> fields = fPayload.getAllFields();
  	for(Descriptors.FieldDescriptor field:fields.keySet()){
  		ExtensionRegistry.ExtensionInfo e = gRegistry.findExtensionByName(field.getFullName());
  		if (e!=null){
  			Object value = fields.get(field);
  			if ( value != null){
  				fTypeNameSet=true;
  				fTypeName=field.getFullName();
  				return;
  			}
  		}
  	}  	
  }

  /**
   * Returns a value which must allow to identify the request type; again, URI
   * alike
   */
  public String getType() {
  	checkTypeInfoPresent();
    return fTypeName;
  }

  /**
   * Returns a value which must allow to identify the request type; binary
   * perhaps
   */
  public int getTypeNumber() {
    return fPayload.getRequestNumber();
  }

public synchronized void prepareContantSize(int contentSize) {
    pinpoint();
  }

public synchronized void reserveSize(int size) {
    pinpoint();
  }

  @Override
public void resetContent() {
  }

public void mustMake(boolean b) {
    fMustMake = b;
  }

  @Override
public boolean mustMake() {
    return fMustMake;
  }

  /**
   * Defines the duplication requirement for request (which are simple POJO)
   */
  @Override
public Request duplicate() {
    ProtobufRequest req = null;
    try {
      //Stable request build
      req = (ProtobufRequest) clone();
      //Duplicate backend payload
      prepareToWrite();
      req.fBackEnd=fBackEnd.duplicate();
    } catch (CloneNotSupportedException e) {
      // Normally, never occur
    }
    return req;
  }
  
  @Override
  public String toString(){
  	return printToString();
  }  
    
	@Override
	/** Is this a ping? If yes, it is not logged */
	public boolean isPing() {
		
		if (fPayload!=null){
			if(fPayload.hasExtension(PBRequest.PingRequest.pingRequest)){
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	/** Is this a chat? Chat are not logged  */
	public boolean isChat() {
		
		if (fPayload!=null){
			if(fPayload.hasExtension(PBRequest.ChatRequest.chatRequest)){
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	/** Request ID */
	public int id() {
		return fPayload.getId();
	}
	
	public boolean hasId(){
		return fPayload.getId()!=0;
	}

	public void setId(int id) {
		// Id has a no-op implementation inside Protobuf
	}
  
  /** Read public content */
	@Override
	public int readFromStream(Object stream) throws IOException {
		
		int code = fBackEnd.readFromStream(stream);
		
		if (code==-2){
			//Unmarshall if appropriate
			try {
				
				fPayload = parseMessage(gRegistry);
				
				//Also set the request number in the packet
				fBackEnd.tag(getTypeNumber());
				
			} catch (InvalidProtocolBufferException ipb) {
				//Rethrow IO...
				throw new IOException(ipb.toString());
			}
		}
		
		return code;
	}
	
	protected PBRequest.Message parseMessage(ExtensionRegistry registry) throws IOException{
		return fBackEnd.parse(registry);
	}	
  
  /** Write public content */
	@Override
	public synchronized int writeToStream(Object stream) throws IOException {
		return fBackEnd.writeToStream(stream);
	}

	@Override
	public void release() {
		
		if (!fPinPointed){
			//Avoid releasing resources if pinpointed for caching
			if (fBackEnd==null) return;
			//Release backend resource
			fBackEnd.release();
		}
		
		//Notify the request release callbacks anyway
		if (fReleaseCallback!=null){
			try{
				fReleaseCallback.run();
			}catch(Exception e){
				//Callback failures are ignored
			}
		}
	}	
	
	public void pinpoint() {
		fPinPointed=true;
	}
	
	public void setReleaseCallback(Runnable r) {
		fReleaseCallback = r;
	}	
  
  /** Maps an element to a collected value */
  public static interface Collector<T, C> {
    /** Collects a value from the given element */
    T collect(C el);
  }
  
  /** A basic implementation which returns toString for enums */
  public static class StringCollector<T, C> implements Collector<T, C>{
  	@SuppressWarnings("unchecked")
		public T collect(C el) {
			return  (T)el.toString();
		}  	
  }

  /** Uses a collector to collect a value from each element; the result is unmodifiable */
  public static <T, C> List<T> collect(Collector<T, C> Collector, List<C> items) {
  	List<T> nlist = new ArrayList<T>(items.size());
  	for(C c:items){
  		nlist.add(Collector.collect(c));
  	}
  	
  	return Collections.unmodifiableList(nlist);
  }

  /** Java-serializes the given object into a ByteString */
  public static ByteString serialize(Object o){
  	
    ByteString.Output bs = ByteString.newOutput();
    ObjectOutputStream out = null;
    try {
      out = new ObjectOutputStream(bs);
      out.writeObject(o);
    } catch (IOException e) {
    	log.error("Exception", e);
    	throw new IllegalStateException(e);
    } finally {
      try {
        out.close();
      } catch (IOException e) {
        // Ignore
      }
    }
    
    return bs.toByteString();

  }
  
  public static Object unserialize(ByteString bs) throws IOException, ClassNotFoundException{
  	
    ObjectInputStream in = new ObjectInputStream(bs.newInput());

    try {
    	return in.readObject();
    } finally {
    	in.close();
    }

  }  
  
  /** This method should be called anytime a handler wishes to send a request
   * to another peer; the back end is prepared only once.
   */
  public void prepareToWrite(){

    if (!fBackEnd.isPrepared()){
    	fBackEnd.prepareToWrite(fPayload);
    }
    
  }
  
  /** Convenience method to create a payload (as a Message) from its text format */
	public static PBRequest.Message newPayloadFromString(String inputStr) {
		
		PBRequest.Message.Builder builder = PBRequest.Message.newBuilder();

		try {
			TextFormat.merge(inputStr, gRegistry, builder);
		} catch (TextFormat.ParseException e) {
			log.error("ex: {}", e);
			throw new IllegalArgumentException(e);
		}
		
		return builder.build();
		
	}
  
	/** Convenience method to create a real request from a Protobuf message through the RequestFactory */
	public static ProtobufRequest newFromPBMessage(PBRequest.Message pbMessage){
		
		//Create a simple proxy
		ProtobufRequest proto = new ProtobufRequest();
		proto.fPayload = pbMessage;
		ProtobufRequest result = null;
		
		try {
			result = (ProtobufRequest)RequestFactory.makeRequest(proto);
		} catch (IOException e) {
			log.error("ex: {}", e);
			throw new IllegalStateException(e);
		}
		
		return result;
	}
	
  /** Convenience method to create a real request from string (mostly for test) */
	public static Request newFromString(String inputStr) {
		return newFromPBMessage(newPayloadFromString(inputStr));
	}
	
	/** Returns a reference on the inner message */
	public PBRequest.Message getPBMessage(){
		return fPayload;
	}

	/** Text format of the inner message */
	public String printToString(){
		
		if (fPayload!=null)
			return TextFormat.printToString(fPayload);
		return "No Payload";
		
	}	
	
	/**
	 * Get the inner extension registry allowing to determine what the type of this protobuf communication is between all possible
	 * protocols derived from this one
	 */
	public static ExtensionRegistry getRegistry(){
		return gRegistry;
	}	
	
	/** Protobuf requests are never legacy ones */
	@Override
	public boolean isLegacy() {
		return false;
	}
	
} // End of ProtobufRequest
