/*
 * Abstract base for a network server that keeps the listen addresses, backlog, timeouts, name,
 * parameter table and client controller, and leaves accepting, reading and writing to subclasses
 * through the abstract launch and the alive checks. Callers normally get an instance from the
 * static getInstance, which picks the concrete class and then runs the setParams chain. The
 * setParams overloads call one another, and the bind list is built from whatever default port is
 * set at that moment. Each launch overload stores the controller before it calls the abstract
 * launch, so the subclass always sees the controller already set.
 */
package com.ralretia.server;

import com.ralretia.game.Client;
import com.ralretia.util.FastTimers;
import com.ralretia.util.Log;
import com.ralretia.util.Stats;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Server {
  public static final int DEFAULT_THREADS_COUNT = 15;
  public static final int DEFAULT_MAX_CLIENT = 250;
  public static final int DEFAULT_BACKLOG = 511;
  public static final int DEFAULT_SERVER_TIMEOUT = 1000;

  /**
   * Resolved socket addresses built by generateBindAddress. A wildcard entry expands into one
   * address per local interface address, so this list can be longer than the input list.
   */
  protected List<InetSocketAddress> fListenTo;
  /**
   * Same form as fListenTo, filled only by setLegacyBindAddress.
   */
  protected List<InetSocketAddress> fLegacyListenTo;

  protected int fBacklog = Server.DEFAULT_BACKLOG;
  protected int fServerTimeout = Server.DEFAULT_SERVER_TIMEOUT;
  protected String fName = null;
  /**
   * With -1, an entry that has no port of its own also gets -1, so InetSocketAddress throws for an
   * out-of-range port and generateBindAddress logs the entry as invalid and skips it.
   */
  protected int fDefaultPort = -1;
  protected Hashtable fParameters = null;
  protected int fSocketTimeout = 0;
  protected boolean fClosed;

  protected int fConnectionPerIPLimit = 30;

  public Stats getTimerStats() {
    return fTimerStats;
  }

  protected AtomicInteger fNbClient = new AtomicInteger();
  protected int fMinClientAccepted = Integer.MAX_VALUE;
  protected int fMaxClientAccepted;
  protected FastTimers fTimers = new FastTimers();
  protected ClientController fClientController;
  protected Stats fTimerStats = new Stats();

  public void setParams(String name) {
    fName = name;
  }

  /**
   * Name and parameters are stored before the bind list is built, but the bind list depends only
   * on fDefaultPort, not on either of them.
   */
  public void setParams(String name, Hashtable parameters, List bindAddress) {
    fParameters = parameters;
    fName = name;
    setBindAddress(bindAddress);
  }

  public void setParams(String name, List bindAddress) {
    setParams(name);
    setBindAddress(bindAddress);
  }

  public void setParams(String name, List bindAddress, int backlog) {
    setParams(name, bindAddress);
    setBacklog(backlog);
  }

  public void setParams(
      String name, Hashtable parameters, List bindAddress, int backlog) {
    setParams(name, parameters, bindAddress);
    setBacklog(backlog);
  }

  /**
   * fDefaultPort is assigned before the bind list is built, so entries without a port here use
   * defaultport.
   */
  public void setParams(
      String name, Hashtable parameters, List bindAddress, int backlog,
      int defaultport) {
    fDefaultPort = defaultport;
    setParams(name, parameters, bindAddress, backlog);
    setBacklog(backlog);
  }

  /**
   * Chooses the concrete server from the java.version property. Any value outside 1.0.x to 1.3.x,
   * such as 1.8.0 or 11.0.2, gives a MonoNioServer; otherwise an error is logged and null is
   * returned.
   */
  private static Server getInstance() {
    Server server = null;
    boolean nativeLibraryLoaded = false;

    Log.logDebug(System.getProperty("java.version"));
    Log.logDebug(System.getProperty("java.vm.vendor"));

    // Java versions from 1.4 on, which all have NIO, get a MonoNioServer. An older version
    // leaves server null and logs an error.
    if (!System.getProperty("java.version").matches("1\\.[0-3]\\..*")) {
      server = new MonoNioServer();
    }

    if (server == null) {
      Log.logError("Error: server could not be created");
    }

    return server;
  }

  /**
   * Combines choosing the instance with the full setParams overload. Note that defaultport comes
   * before backlog here but after it in setParams.
   */
  public static Server getInstance(
      String name, Hashtable parameters, List bindAddress, int defaultport,
      int backlog) {
    Server server = getInstance();
    server.setParams(name, parameters, bindAddress, backlog, defaultport);
    return server;
  }

  public void setBindAddress(List<String> addresses) {
    fListenTo = generateBindAddress(addresses);
  }

  private List<InetSocketAddress> generateBindAddress(
      List<String> addresses) {
    List<InetSocketAddress> listenTo = Lists.newArrayList();
    List<InetAddress> inetAddress = Lists.newArrayList();
    try {
      Enumeration<NetworkInterface> e =
          NetworkInterface.getNetworkInterfaces();
      while (e.hasMoreElements()) {
        NetworkInterface eth = e.nextElement();
        Enumeration<InetAddress> ip = eth.getInetAddresses();
        while (ip.hasMoreElements()) {
          inetAddress.add(ip.nextElement());
        }
      }
    } catch (SocketException se) {
      Log.logCritical("Exception: " + se.getMessage());
    }

    Iterator<String> it = addresses.iterator();
    while (it.hasNext()) {
      String address = null;
      int port = -1;
      String addport = it.next();
      try {
        // An empty entry gives no tokens and leaves address null, so the trim below throws
        // NullPointerException, which the catch logs as an invalid address. A non-numeric port
        // throws NumberFormatException and ends up in the same catch.
        StringTokenizer tokenizer = new StringTokenizer(addport, ":");
        if (tokenizer.hasMoreTokens()) {
          address = tokenizer.nextToken();
        }
        if (tokenizer.hasMoreTokens()) {
          port = Integer.parseInt(tokenizer.nextToken());
        }

        address = address.trim();
        if (address.equals("*")) {
          // wildcard: bind to every address of every local interface
          Iterator<InetAddress> itip = inetAddress.iterator();
          while (itip.hasNext()) {
            listenTo.add(new InetSocketAddress(
                itip.next(), port == -1 ? fDefaultPort : port));
          }
        } else {
          listenTo.add(new InetSocketAddress(
              InetAddress.getByName(address),
              port == -1 ? fDefaultPort : port));
        }
      } catch (Exception e) {
        Log.logCritical(
            "Invalid listen address: " + addport + " not listening to it");
      }
    }
    return listenTo;
  }

  /**
   * Zero is accepted but keeps the current backlog (511 unless it was changed before); only a
   * positive value replaces it.
   */
  public void setBacklog(int backlog) {
    if (backlog < 0)
      throw new IllegalArgumentException(
          "Negative listening backlog in Server.");
    if (backlog > 0)
      fBacklog = backlog;
  }

  public int getBacklog() {
    return fBacklog;
  }

  public int getDefaultPort() {
    return fDefaultPort;
  }

  public void setDefaultPort(int defaultPort) {
    fDefaultPort = defaultPort;
  }

  /**
   * Unlike setBacklog, a zero here is stored as given.
   */
  public void setServerTimeout(int timeout) {
    if (timeout < 0)
      throw new IllegalArgumentException("Negative timeout in Server.");
    fServerTimeout = timeout;
  }

  public int getServerTimeout() {
    return fServerTimeout;
  }

  public String getName() {
    return fName;
  }

  public Hashtable getParameters() {
    return fParameters;
  }

  public void setParameters(Hashtable parameters) {
    fParameters = parameters;
  }

  public int getSocketTimeout() {
    return fSocketTimeout;
  }

  public void setSocketTimeout(int socketTimeout) {
    fSocketTimeout = socketTimeout;
  }

  /**
   * Runs with an initial capacity of 1, 15 threads and at most 250 clients.
   */
  public void launch(ClientController connectionFactory)
      throws IOException {
    fClientController = connectionFactory;
    launch(1, DEFAULT_THREADS_COUNT, DEFAULT_MAX_CLIENT);
  }

  public void launch(
      ClientController connectionFactory, int initialCapacity,
      int maxThreads) throws IOException {
    fClientController = connectionFactory;
    launch(initialCapacity, maxThreads, DEFAULT_MAX_CLIENT);
  }

  public void launch(
      ClientController connectionFactory, int initialCapacity, int maxThreads,
      int maxcl) throws IOException {
    fClientController = connectionFactory;
    launch(initialCapacity, maxThreads, maxcl);
  }

  public abstract void launch(
      int initialCapacity,
      int maxThreads, int maxClients) throws IOException;

  public abstract void hasSomethingToWrite(Object key);

  /**
   * Synchronized together with isClosed, so a thread that polls isClosed sees the flag once
   * shutdown returns. Here it only sets the flag; stopping work is left to subclasses.
   */
  public synchronized void shutdown() {
    fClosed = true;
  }

  public synchronized boolean isClosed() {
    return fClosed;
  }

  public FastTimers getTimer() {
    return fTimers;
  }

  public ClientController getClientController() {
    return fClientController;
  }

  public abstract boolean isReaderAlive();

  public abstract boolean isWriterAlive();

  public abstract boolean isAccepterAlive();

  public abstract void closeClient(Client client);

  public synchronized int getMinClientAccepted() {
    return fMinClientAccepted;
  }

  public synchronized int getMaxClientAccepted() {
    return fMaxClientAccepted;
  }

  public void setConnectionPerIPLimit(int limit) {
    fConnectionPerIPLimit = limit;
  }

  public int getConnectionPerIPLimit(int limit) {
    return fConnectionPerIPLimit;
  }

  /**
   * Does nothing here; a subclass may override it to act on the given time.
   */
  public void checkTimeout(long now) {
  }

  /**
   * Parsed exactly like the main bind list, with the same wildcard and default-port rules.
   */
  public void setLegacyBindAddress(List<String> legacyAddresses) {
    fLegacyListenTo = generateBindAddress(legacyAddresses);
  }
}
