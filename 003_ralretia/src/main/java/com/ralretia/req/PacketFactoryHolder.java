package com.ralretia.req;

/**
 * Holds the packet factory used inside a JVM (Client/Server).
 * The main thread, the AWT event queue, the ping thread and request readers
 * always get blocking byte array packets instead.
 */
public class PacketFactoryHolder
{
  private static PacketFactory fFactory;

  public static synchronized void setPacketFactory(PacketFactory factory)
  {
    fFactory = factory;
  }

  private static PacketFactory getFactory()
  {
    Thread curThread = Thread.currentThread();
    if (curThread.getId() == 1)
      return null;
    if (curThread.getName().equals("AWT-EventQueue-0"))
      return null;
    if (curThread.getName().equals("Ping"))
      return null;
    if (curThread instanceof RequestReader)
      return null;
    return fFactory;
  }

  public static Packet getPacket()
  {
    if (getFactory() == null) {
      return new BlockingByteArrayPacket(false);
    }
    return getFactory().newPacket();
  }
}

 // End of PacketFactoryHolder
