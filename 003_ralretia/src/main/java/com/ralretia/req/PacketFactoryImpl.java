package com.ralretia.req;

/**
 * An implementation for the PacketFactory; it sets NIO Packets as the default one
 */
public class PacketFactoryImpl implements PacketFactory{
		
		public Packet newPacket() {
			return new NioBufferPacket(false);
		}
		
		/** Create a Packet from an existing one (duplicating content)
		  * 
		  * @param base the base packet
		  * @return the packet
		  */
		public Packet newPacket(Packet base){
			return new NioBufferPacket(base);
		}
		
} // End of PacketFactoryImpl
