package com.ralretia.req;

/**
 * Defines the basic features expected of a packet factory
 */
public interface PacketFactory {
	/** Create a Packet
	  * 
	  * @return the packet
	  */
	Packet newPacket();
	
	/** Create a Packet from an existing one (duplicating content)
	  * 
	  * @param base the base packet
	  * @return the packet
	  */
	Packet newPacket(Packet base);
}
