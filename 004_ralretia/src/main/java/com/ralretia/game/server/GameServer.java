/*
 * Boots a game server process and controls its restart and shutdown. start installs a random
 * provider, then serverStart resolves the home directory, parses the command line, sets up
 * logback, and loads server.conf into a Config bean held by a small parent Spring context. It then
 * builds the main Spring context from getApplicationContextURL, takes the engine, profiler,
 * storage, server, client controller, timers and bot manager from it, and configures them from
 * Config. The network server is launched last. Subclasses supply the home property, protocol
 * version setup, server name and optional extra command-line handling.
 */
package com.ralretia.game.server;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.util.StatusPrinter;

import com.ralretia.game.bot.BotManager;
import com.ralretia.server.ClientController;
import com.ralretia.server.Server;
import com.ralretia.util.AssociativeClassFactory;
import com.ralretia.util.Config;
import com.ralretia.util.DefaultProfiler;
import com.ralretia.util.JDKProjectVersion;
import com.ralretia.util.Log;
import com.ralretia.util.LogEngine;
import com.ralretia.util.LogbackLogWriter;
import com.ralretia.util.ProjectVersion;
import com.ralretia.util.RandomProvider;
import com.ralretia.util.SlabAllocator;
import com.ralretia.util.TimeKeeper;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Security;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.StaticApplicationContext;

public abstract class GameServer {

    /**
     * Created from the runtime class, so log output names the concrete subclass.
     */
    final protected Logger log = LoggerFactory.getLogger(getClass());

    final static protected String CLASSFACTORY_PROPERTIES_FILENAME = "class.conf";
    final static protected String LOG_LEVEL = "log.level";

    /**
     * Set when the server first starts; restart keeps the original value.
     */
    protected long fStartTime;
    /**
     * Time of the latest start or restart.
     */
    protected long fRestartTime;

    protected Config fConfig;

    /**
     * Kept so that restart can run start again with the same arguments.
     */
    final String[] fArguments;

    /**
     * The same hook object is added in serverStart and removed before a restart or scheduled
     * shutdown; removeShutdownHook only matches this exact instance.
     */
    protected ServerShutdownHook fShutdownHook = new ServerShutdownHook();
    private String fHomePath;

    protected ClientController fClientController;
    protected Server fServer;
    protected DefaultProfiler fProfiler;
    /**
     * Classpath location of the main Spring XML. It must be set before start, because serverStart
     * passes it as the context's only config location.
     */
    private String fApplicationContextURL;

    /**
     * Main Spring context, with the Config-holding static context as its parent.
     */
    protected ClassPathXmlApplicationContext context;
 
    public GameServer(String[] args) {
        fArguments = args;
    }

    /**
     * Reconfigures logback from the given file only when the logback.configurationFile system
     * property is absent; otherwise the existing setup is kept. Either way the status is printed.
     * The cast needs SLF4J to be bound to logback.
     */
    protected void setupLoggerContext(String logbackConfigFilePath) {
        // assume SLF4J is bound to logback in the current environment
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Call context.reset() to clear any previous configuration, e.g. default 
        // configuration. For multi-step configuration, omit calling context.reset().
        if (System.getProperty("logback.configurationFile") == null) {
            try {
              JoranConfigurator configurator = new JoranConfigurator();
              configurator.setContext(lc);
              lc.reset();
              configurator.doConfigure(logbackConfigFilePath);
            } catch (JoranException je) {
              // The error is logged but not rethrown, so startup continues with the context as it
              // stands after reset.
              log.error("Impossible to configure Logback", je);
            }
            StatusPrinter.printInCaseOfErrorsOrWarnings(lc);
        }
        StatusPrinter.print(lc);

    }

    /**
     * Home is the property value plus a separator, so paths like getHome()+"server.conf" resolve
     * inside it. For example, "/opt/game" becomes "/opt/game/". With no property the home is "",
     * and files resolve against the working directory.
     */
    protected void setupDefaultHome(String propertyName) {
        if (System.getProperty(propertyName) != null) {
            setHome(System.getProperty(propertyName) + File.separatorChar);
        } else {
            setHome("");
        }
    }

    protected void setHome(String homePath) {
        fHomePath = homePath;
    }

    protected String getHome() {
        return fHomePath;
    }

    public String getApplicationContextURL() {
        return fApplicationContextURL;
    }

    public void setApplicationContextURL(String applicationContextURL) {
        fApplicationContextURL = applicationContextURL;
    }

    /**
     * The provider goes in before serverStart, so it is in place for startup. Security.addProvider
     * returns -1 and changes nothing if a provider with the same name is already installed, so a
     * restart adds no duplicate. postInit runs only if serverStart did not throw.
     */
    public void start(String[] args) throws Exception {

        Security.addProvider(new RandomProvider());

        serverStart(args);
        
        postInit();
    }

    /**
     * Subclass hook. It also runs when performArgumentsCommand ends startup early.
     */
    protected void postInit() {
    }

    /**
     * Order matters: home and logging must exist before config is read, and config before the
     * Spring context and the beans it feeds. Any failure is logged and rethrown as a
     * RuntimeException.
     */
    protected void serverStart(String[] args) {

        try {

            // Version details come from this runtime class and appear in the startup log and the
            // server name.
            ProjectVersion version = JDKProjectVersion.newVersion(this.getClass());
            String defaultHomeProperty = getHomeProperty();

            setupDefaultHome(defaultHomeProperty);

            CommandLine line = parseArgv(args);
            // The --home value is used exactly as given, with no separator added, so it must end
            // with one for the concatenated file paths to work.
            if (line.hasOption("home"))
                setHome(line.getOptionValue("home"));

            String logbackConfigFilePath = line.getOptionValue("logback", getHome()+"logback.xml");
            setupLoggerContext(logbackConfigFilePath);

            // setup classconf before the spring context is started up
            AssociativeClassFactory.addAssociativeProperties(new File(getHome() + CLASSFACTORY_PROPERTIES_FILENAME));

            // We load a static context to read the high level config files 
            // that will be used to initialize the main Spring Context
            StaticApplicationContext parent = new StaticApplicationContext();
            // The bean is created on refresh. This context later becomes the main context's
            // parent, so beans there can refer to "config".
            parent.registerSingleton("config", Config.class);
            parent.refresh();
            fConfig = (Config) parent.getBean("config");
            
            FileInputStream fin = null;
            try {
                // Uses --config if given, otherwise server.conf in the home directory.
                fin = new FileInputStream(line.getOptionValue("config", getHome() + "server.conf"));
                fConfig.load(fin, true);
            } catch (FileNotFoundException fnf) {
                log.error("server.conf not found :", fnf);
                // Rethrown so the outer catch wraps it and stops startup.
                throw fnf;
            } catch (IOException ioe) {
                log.error("Error while reading :", ioe);
                throw ioe;
            } finally {
                // Closed in finally, so the stream is released whether or not loading fails.
                if (fin != null)
                    fin.close(); 
            }

            // A subclass can treat the options as a one-off command. Returning true stops here,
            // after config is loaded but before the main context is built or anything is launched.
            if (performArgumentsCommand(line)) {
                return;
            }
            
            String contextURL = getApplicationContextURL();
            // Passing false defers refresh, so the shutdown hook can be registered before the
            // beans are created.
            context = new ClassPathXmlApplicationContext(new String[] { contextURL }, false, parent);
  
            context.registerShutdownHook();

            context.refresh();
            
            // This hook is added after the context refresh succeeds; restart and scheduled
            // shutdown remove it again.
            Runtime.getRuntime().addShutdownHook(fShutdownHook);

            // Log
            Log.initialize(new LogEngine(new LogbackLogWriter()));
            // Defaults to level 1 when log.level is missing.
            Log.setLevel(fConfig.getIntProperty(LOG_LEVEL, 1));
            setupProtocolVersion();

            // Stores the "engine" bean as the process-wide Engine instance.
            Engine.setInstance((Engine) context.getBean("engine"));
            fProfiler = (DefaultProfiler) context.getBean("profiler");

            // profile active initiated
            if (fConfig.getBooleanProperty("profile.enable")) {
                log.info("Starting Profiler");
                fProfiler.start();
            }

            // Slab Allocator
            SlabAllocator.getInstance().initialize();

            log.info("{} Server {}", getServerName(),  version.getFullVersion());

            // Server
            int port = fConfig.getIntProperty("server.port", 8090);
            String address = fConfig.getProperty("server.address", null);
            String legacyAddress = fConfig.getProperty("server.legacy_address", null);
            int backlog = fConfig.getIntProperty("server.backlog", Server.DEFAULT_BACKLOG);
            int maxclients = fConfig.getIntProperty("server.maxclients", 8192);

            GameCheckpointStorage storage = ((GameCheckpointStorage) context.getBean("storage"));
            // Storage is opened before the server is launched, using game.db.dir and game.db.file
            // or their defaults.
            storage.init(fConfig.getProperty("game.db.dir", "/usr/local/games/tickettoride/"), fConfig.getProperty("game.db.file", "games"));

            // Both times get the same instant here; restart restores fStartTime afterwards.
            fRestartTime = fStartTime = System.currentTimeMillis();

            List<String> empty = Collections.emptyList(); 
            List<String> addresses = extractBindAddresses(address!=null?address:"0.0.0.0:"+port);
            List<String> legacyAddresses = legacyAddress!=null?extractBindAddresses(legacyAddress):empty;
            
            // Server
            fServer = (Server) context.getBean("server");
            fServer.setParams(getServerName() +" server[" + version.getFullVersion() + "]", null, addresses, backlog, port);
            // At most 30 connections per IP unless server.connperip.max says otherwise.
            fServer.setConnectionPerIPLimit(fConfig.getIntProperty("server.connperip.max", 30));
            fServer.setLegacyBindAddress(legacyAddresses);

            // Client Controller
            fClientController = (ClientController) context.getBean("client-controller");
            // The worker pool starts with 1 thread and grows to 10 by default.
            fClientController.setStartThreads(fConfig
                    .getIntProperty("server.pool.start", 1));
            fClientController.setMaxThreads(fConfig.getIntProperty("server.pool.max", 10));
            fClientController.start();
            
            Timers timers = context.getBean("timers", Timers.class);
            timers.init();
            
            BotManager botManager = context.getBean("botManager", BotManager.class);
            // The bot manager works through the already started client controller, with a bot pool
            // of 1 to 10 by default.
            botManager.setup(fClientController, fConfig.getIntProperty("bot.pool.start", 1), fConfig.getIntProperty("bot.pool.max", 10));

            // Use the timer bean as the log time keeper
            Log.setTimeKeeper((TimeKeeper) context.getBean("timer", TimeKeeper.class));

            // Launched only after every bean above is configured, so connections arrive once the
            // controller, timers and bots are ready.
            fServer.launch(fClientController, 0, 0, maxclients);
            

        } catch (Exception e) {
            log.error("Exception while starting server", e);
            throw new RuntimeException("Exception while starting server", e);
        }
    }

    /**
     * Takes an address of the type 192.168.1.1,192.168.1.2 and returns a list of strings with each address in it
     * @param address a String containing one or more IP address
     * @return the list of trimmed addresses
     */
    private List<String> extractBindAddresses(String address) {
        // StringTokenizer skips empty tokens, so "a,,b" gives two entries. A blank token such as
        // in "a, ,b" trims to an empty string and is kept.
        List<String> addresses = Lists.newArrayList();
        StringTokenizer tokenizer = new StringTokenizer(address, ",");
        while(tokenizer.hasMoreTokens()) {
            String listento = tokenizer.nextToken();
            listento = listento.trim();
            addresses.add(listento);
        }
        return addresses;
    }

    /**
     * Name of the system property that gives the default home directory.
     */
    protected abstract String getHomeProperty();

    /**
     * Called after logging is initialised and before the engine bean is installed.
     */
    protected abstract void setupProtocolVersion();

    /**
     * The hook is removed first so shutdown is not run again at JVM exit. start then re-adds it
     * and overwrites both timestamps, so fStartTime is saved and put back afterwards.
     */
    public void restart() {
        try {

            // remove the registered ShutdownHook
            Runtime.getRuntime().removeShutdownHook(fShutdownHook);
            shutdown(false);

            System.gc();

            // launch a new server
            fRestartTime = System.currentTimeMillis();

            // start() overwrites fStartTime, keep the original one
            long t = fStartTime;

            start(fArguments);

            fStartTime = t;
        }

        catch (Exception ex) {
            throw new RuntimeException("Restart failed: " + ex);
        }
    }

    /**
     * The base version only logs. The flag is true from the JVM hook and a scheduled shutdown, and
     * false from restart.
     */
    public void shutdown(boolean shutxmlrpc) {
        log.info("Shutdown finished");
    }

    /**
     * Holds the server's monitor while it runs. The fShutdowning flag makes any later run of the
     * same hook do nothing.
     */
    private class ServerShutdownHook extends Thread {

        private boolean fShutdowning;

        @Override
        public void run() {

            synchronized (GameServer.this) {
                Log.logWarning("ShutdownHook activated");
                if (!fShutdowning) {
                    fShutdowning = true;
                    Log.logWarning("Asking for shutdown");
                    GameServer.this.shutdown(true);
                }
            }
        }
    }
    
    /**
     * Defines the long options --config, --home and --logback, each taking one argument, plus any
     * added by customOptions. A null array is parsed as empty. On a parse error it prints help and
     * exits with status 1, so the null return is never reached.
     */
    protected CommandLine parseArgv(String[] args) {
        // create the command line parser
        Options options = new Options();


        CommandLineParser parser = new PosixParser();
        // OptionBuilder keeps static state that create() resets, so each option's calls must end
        // with create() before the next option starts.
        OptionBuilder.withLongOpt("config");
        OptionBuilder.withDescription("specify a config file");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("CONFIG");
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("home");
        OptionBuilder.withDescription("specify the home directory");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("HOME");
        options.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("logback");
        OptionBuilder.withDescription("specify the logback.xml file");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("LOGBACK");
        options.addOption(OptionBuilder.create());

        customOptions(options);

        try {
            // parse the command line arguments
            CommandLine line = parser.parse(options, args == null ? new String[0] : args);
            return line;
        } catch (ParseException exp) {
            // oops, something went wrong
            log.error("Unexpected exception:", exp);

            HelpFormatter hf = new HelpFormatter();
            hf.printHelp(getServerName(), options);
            System.exit(1);
            return null;
        }
    }

    /**
     * Subclass hook for extra options; they are then available to performArgumentsCommand.
     */
    protected void customOptions(Options options) {
    }

    /**
     * Returning true stops serverStart once config is loaded; the default carries on with full
     * startup.
     */
    protected boolean performArgumentsCommand(CommandLine line) {
        return false;
    }

    public abstract String getServerName();

    /**
     * Runs the restart or shutdown on a new thread, off the calling thread.
     */
    public synchronized  void scheduleAction(boolean restart) {
        new RestartThread(restart).start();
    }


    private class RestartThread extends Thread {
        private final boolean fRestart;

        public RestartThread(boolean restart) {
            super("Restart thread");
            fRestart = restart;
        }

        @Override
        public void run() {
            if (fRestart) {
                Log.logWarning("**** RESTART INITIATED ****");
                restart();
            } else {
                Log.logWarning("**** SHUTDOWN INITIATED ****");
                // Removed first so JVM exit does not call shutdown a second time.
                Runtime.getRuntime().removeShutdownHook(fShutdownHook);
                shutdown(true);
            }
        }
    }
}
