/*
 * Runs Executable tasks on worker threads that each own a FIFO queue, and routes a task to the
 * thread already running or holding a task that sameClass matches, so those tasks run one after
 * another on one thread. Otherwise execute() picks the shortest queue, scanning from a rotating
 * start, and adds threads up to the maximum. Each worker enters itself in the shared pool size and
 * idle count under the pool lock, and join() waits on that lock until every started worker is
 * idle. close() marks the pool and each queue closed, and workers take the resulting close signal
 * as their exit.
 */
package com.ralretia.util;

import com.yammer.metrics.Metrics;
import com.yammer.metrics.core.Counter;
import com.yammer.metrics.core.Gauge;
import com.yammer.metrics.core.Histogram;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jmx.export.annotation.ManagedAttribute;

// Thread Pool for multiple queueing threads
/*
 * Task are grouped by classes to the most representative thread (no more than one thread)
 * When queueing (with an Executable), search in the threads if an Executable of the same class is already or will be executed by a thread
 * If found, enqueue in this thread
 * If not found, search for the thread with less Executable to execute and enqueue
 */
public class MultiQueueThreadPool extends ThreadGroup {

    private static Logger log = LoggerFactory.getLogger(MultiQueueThreadPool.class);

    /**
     * Tasks for which sameClass returns true against a queued or running task share that task's
     * thread; sameClass may be handed a null when a worker is between tasks, and getName is used
     * only for logging.
     */
    public static interface Executable extends Runnable {
        public boolean sameClass(Object o);

        public String getName();
    }

    /**
     * Worker thread that owns one queue; its own monitor guards the queue and the closed flag, and
     * enqueue's notify wakes the run loop waiting on it.
     */
    private final class TBPooledThread extends Thread implements Profilable {

        /**
         * Per-worker count of queued tasks, raised in enqueue and lowered on dequeue together with
         * the global counter.
         */
        private Counter threadPendingRequests = null;

        public TBPooledThread(String name) {
            // Ids come from a static counter shared by all pools: the third worker ever created
            // with name "io" is "T2-io", and with an empty or null name it is "T2".
            super(MultiQueueThreadPool.this, "T" + nextThreadId() + (name != null && name.length() > 0 ? "-" + name : ""));
            threadPendingRequests = Metrics.newCounter(MultiQueueThreadPool.class, getName() + "-pending-requests");
        }

        /**
         * execute already holds this worker's lock when it calls here, so the synchronized entry
         * is re-entrant; after close it throws instead of queueing.
         */
        public synchronized void enqueue(Executable action) {
            if (fClosed)
                throw new TBClosedQueueException();
            globalPendingRequests.inc();
            threadPendingRequests.inc();
            fElements.addLast(action);
            notify();
        }

        /**
         * Dropping the queue discards tasks not yet run, and notifyAll wakes the worker in wait()
         * so it sees fClosed and throws the close signal.
         */
        public synchronized void close() {
            fClosed = true;
            fElements = null;
            notifyAll();
        }

        /**
         * True when the action matches the running task or any queued one; it takes no lock
         * itself, and execute calls it while holding this worker's lock so the queue stays still
         * during iteration.
         */
        public boolean verify(Executable action) {
            if (action.sameClass(fCurrent))
                return true;
            DOWIterator it = fElements.iterator();
            while (it.hasNext()) {
                Object o = it.next();
                if (action.sameClass(o))
                    return true;
            }
            return false;
        }

        /**
         * Counts only queued tasks, not the one running.
         */
        public int value() {
            return fElements.size();
        }

        @Override
        public void run() {
            // Startup registration: when the count reaches the initial size, the constructor
            // waiting on pooled_threads_all_running is woken and the field is nulled, so threads
            // added later by createThread skip this; with init 3, the third worker to run makes
            // fPoolSize 3 and sends the wake-up.
            synchronized (MultiQueueThreadPool.this) {
                fIdleThreads++;
                fPoolSize++;
                if (pooled_threads_all_running != null && fInitialNbThreads == fPoolSize) {
                    synchronized (pooled_threads_all_running) {
                        pooled_threads_all_running.notify();
                        pooled_threads_all_running = null;
                    }
                }
            }
            try {
                while (!isInterrupted() && !fHasClosed) {
                    // Records whether this pass lowered the idle count, so the finally block
                    // restores it only in that case.
                    boolean taken = false;
                    try {
                        try {
                            log.trace("{} waiting command", getName());

                            Runnable command = null;
                            synchronized (this) {
                                try {
                                    // The loop absorbs wake-ups that find the queue empty, and the
                                    // check after each wake turns close() into the exception
                                    // handled below.
                                    while (fElements.size() <= 0) {
                                        wait();
                                        if (fClosed)
                                            throw new TBClosedQueueException();
                                    }

                                    // Taking the head keeps FIFO order; fCurrent is set before
                                    // this worker's lock is released so execute's verify still
                                    // sees the running task and keeps same-class tasks here.
                                    command = (Runnable)fElements.removeFirst();
                                    globalPendingRequests.dec();
                                    threadPendingRequests.dec();
                                    log.trace("got a command {}", command);
                                    fCurrent = (Executable)command;
                                }
                                catch (NoSuchElementException e) {
                                    log.error("Wake up but nothing to eat", e);
                                    throw new Error("Internal error TBBlockingQueue");
                                }
                            }
                            log.trace("Dequeued: {} in thread {}", ((Executable)command).getName(), getName());

                            if (command != null) {
                                log.trace("command available: {}", ((Executable)command).getName());

                                // Lowering the idle count before the task runs keeps join()
                                // waiting while it is in progress.
                                synchronized (MultiQueueThreadPool.this) {
                                    fIdleThreads--;
                                    taken = true;
                                }
                                // Timing is taken only when trace logging is on, as the difference
                                // of two Utilities.getTime readings.
                                if (log.isTraceEnabled()) {
                                    log.trace(getName() + " we're running");
                                    long t0 = Utilities.getTime();
                                    command.run();
                                    long t1 = Utilities.getTime();
                                    log.trace(getName() + " running took: " + (t1 - t0));
                                }
                                else {
                                    command.run();
                                }
                                // Once cleared, later tasks match this thread only through tasks
                                // still in its queue.
                                synchronized (MultiQueueThreadPool.this) {
                                    fCurrent = null;
                                }
                            }
                            else {
                                break;
                            }
                        }
                        catch (InterruptedException e) {
                            break;
                        }
                        catch (Throwable e) {
                            if (fClosed && e instanceof TBClosedQueueException)
                                break; // this is just the close signal
                            else {
                                log.error("Exception while running in ThreadPool: ", e);
                            }
                        }
                    }
                    finally {
                        // A pass that took a task counts the thread as idle again. When all threads are idle,
                        // every thread waiting in join() is woken.
                        synchronized (MultiQueueThreadPool.this) {
                            if (taken)
                                fIdleThreads++;
                            if (fJoiners > 0 && fIdleThreads == fPoolSize) {
                                MultiQueueThreadPool.this.notifyAll();
                            }
                        }
                    }
                }
            }
            finally {
                // The last pass has already restored the idle count, so the exiting thread is
                // removed from both counts alike; two idle workers with one exiting leave one idle
                // of one.
                synchronized (MultiQueueThreadPool.this) {
                    fIdleThreads--;
                    fPoolSize--;
                }
            }
        }

        /**
         * Protected so execute and getStats can read its size directly; guarded by this worker's
         * monitor.
         */
        protected DOWList fElements = new DOWList();
        private boolean fClosed = false;
        /**
         * Task now running, null between tasks.
         */
        public Executable fCurrent;
    }

    /**
     * Raised by enqueue after close and used inside the worker loop as the close signal.
     */
    public class TBClosedQueueException extends RuntimeException {

        private static final long serialVersionUID = -4246257732145301853L;

        public TBClosedQueueException() {
            super("TBBlockingQueue queueing while the queue has been closed");
        }
    }

    /**
     * Pool with no name and no profiler.
     */
    public MultiQueueThreadPool(int init, int max) {
        this("", init, max, null);
    }

    public MultiQueueThreadPool(String name, int init, int max, Profiler profiler) {
        super("MQThreadPool-" + name + nextGroupNumber());

        fName = name;
        fProfiler = profiler;

        // Non-positive values become 1 and the initial count is capped at the maximum: init 8 with
        // max 4 starts 4 threads, init 0 with max 0 starts 1.
        fInitialNbThreads = (init > 0) ? init : 1;
        fMaxThreadsAllowed = (max > 0) ? max : 1;
        if (fInitialNbThreads > fMaxThreadsAllowed) {
            fInitialNbThreads = fMaxThreadsAllowed;
        }

        // Threads start while this lock is held, and each blocks at the top of run until the loop
        // finishes, so counting begins after all are started.
        synchronized (this) {
            int i = fInitialNbThreads;
            while (--i >= 0) {
                TBPooledThread t = new TBPooledThread(name);
                fThreads.add(t);

                if (fProfiler != null) {
                    log.trace("Adding to profiler");
                    fProfiler.add(getName() + "[" + t.getName() + "]", t);
                }
                t.start();
            }
        }

        // Waits until all initial workers have registered; if they already did, the field is null
        // and no wait happens, and an interrupt lets construction continue early.
        Object running = pooled_threads_all_running;
        if (running != null) {
            synchronized (running) {
                try {
                    while (pooled_threads_all_running != null) {
                        running.wait();
                        pooled_threads_all_running = null;
                    }
                }
                catch (InterruptedException e) {
                }
            }
        }

        // Gauge names use the thread group name, which carries the group number, so each pool
        // registers its own.
        Metrics.newGauge(MultiQueueThreadPool.class, getName() + "-percent-idle", new Gauge<Integer>() {
            @Override
            public Integer value() {
                // Three idle of four gives 0.75, reported as 75; an empty pool reports 0 instead
                // of dividing by zero.
                double percent = getPoolSize() > 0 ? (double)getIdleThreadNb() / getPoolSize() : 0;
                return (int)(percent * 100);
            }
        });

        Metrics.newGauge(MultiQueueThreadPool.class, getName() + "-active-threads", new Gauge<Integer>() {
            @Override
            public Integer value() {
                return getPoolSize();
            }
        });

        Metrics.newGauge(MultiQueueThreadPool.class, getName() + "-idle-threads", new Gauge<Integer>() {
            @Override
            public Integer value() {
                return getIdleThreadNb();
            }
        });
    }

    /**
     * Starts no threads and leaves name and limits at their field defaults.
     */
    public MultiQueueThreadPool() {
        super("MultiQueueThreadPool" + nextGroupNumber());
    }

    /**
     * The caller must hold the pool lock. A new thread is counted in fPoolSize only once it runs,
     * so the check counts every created thread instead.
     */
    private TBPooledThread createThread() {
        // Once the created count reaches the maximum, nothing is added and null is returned;
        // execute ignores the result.
        if (fThreads.size() < fMaxThreadsAllowed) {
            TBPooledThread t = new TBPooledThread(fName);
            fThreads.add(t);
            if (fProfiler != null) {
                log.trace("Adding to profiler");
                fProfiler.add(getName() + "[" + t.getName() + "]", t);
            }
            t.start();
            return t;
        }
        return null;
    }

    /**
     * Holds the pool lock throughout and takes worker locks inside it; workers never hold their
     * own lock while taking the pool lock, so the two orders never cross.
     */
    public synchronized void execute(Executable action) {
        TBPooledThread chosen = null;
        if (fHasClosed)
            throw new RuntimeException("Pool closed");
        // A thread is added when none is idle; the new thread gets tasks only through the searches
        // below.
        if (fPoolSize < fMaxThreadsAllowed && fIdleThreads == 0) {
            createThread();
        }

        // search if this class is already in a thread's queue
        {
            // Affinity wins over load: the first thread in list order with a matching running or
            // queued task takes the action, however long its queue.
            int i = 0;
            while (i < fThreads.size()) {
                TBPooledThread t = fThreads.get(i);
                synchronized (t) {
                    if (t.verify(action)) {
                        log.trace("Found sameClass: " + action.getName() + " Thread: " + t.getName());
                        t.enqueue(action);
                        return;
                    }
                }
                i++;
            }
        }
        int min = Integer.MAX_VALUE;

        // search the thread with less elements
        int size = fThreads.size();
        // The start index rotates so ties go to different threads in turn; with three empty queues
        // and fLastThread moving to 1, the scan order is 1, 2, 0 and thread 1 is chosen, since
        // only a strictly shorter queue replaces the pick.
        fLastThread++;
        if (fLastThread >= size) {
            log.trace("Reinit fLastThread");
            fLastThread = 0;
        }
        int total = 0;
        int k = 0;
        while (k < size) {
            TBPooledThread t = fThreads.get((k + fLastThread) % size);
            synchronized (t) {

                // Total queue length over all workers, recorded in the histogram each time a task
                // is placed by load.
                total += t.fElements.size();

                if (t.fElements.size() < min) {
                    min = t.fElements.size();
                    chosen = t;
                }
                k++;
            }
        }
        queueSizes.update(total);
        if (chosen != null) {
            // When even the shortest queue holds more than one task, a thread is added for later
            // tasks, but this action still goes to the chosen one.
            if (min > 1 && fPoolSize < fMaxThreadsAllowed) {
                createThread();
            }
            log.trace("Enqueued in min queue: " + min + "," + action.getName() + " Thread: " + chosen.getName());
            chosen.enqueue(action);
        }
        else {
            Log.logError("======================nothing found !!!");
        }

    }

    /**
     * Marks the pool so execute rejects new tasks, then closes each queue; it does not wait for
     * workers to exit.
     */
    public synchronized void close() {
        fHasClosed = true;
        for (int i = 0; i < fThreads.size(); i++) {
            TBPooledThread t = fThreads.get(i);
            t.close();
        }
    }

    /**
     * This waits until all threads are idle, at once when they already are. An interrupt returns
     * early.
     */
    public synchronized void join() {
        try {
            // Workers check this count to notify only when someone is waiting.
            fJoiners++;
            while (fIdleThreads != fPoolSize)
                wait();
            fJoiners--;
        }
        catch (InterruptedException exception) {
        }
    }

    /**
     * These getters read volatile fields without the pool lock, so values can change right after
     * being read.
     */
    public int getIdleThreadNb() {
        return fIdleThreads;
    }

    public int getJoinersThreadNb() {
        return fJoiners;
    }

    public int getPoolSize() {
        return fPoolSize;
    }

    public int getInitialThreadsNb() {
        return fInitialNbThreads;
    }

    public int getMaxThreadsNb() {
        return fMaxThreadsAllowed;
    }

    /**
     * Raising the maximum lets execute add threads; lowering it only stops new ones, and running
     * workers stay.
     */
    @ManagedAttribute(description = "Max threads in this pool (not downsizeable)", currencyTimeLimit = 20,
                      persistPolicy = "OnUpdate")
    public void setMaxThreadsNb(int nbThreads) {
        fMaxThreadsAllowed = nbThreads;
    }

    private int fInitialNbThreads = 0;
    private volatile int fMaxThreadsAllowed = 0;

    private volatile int fIdleThreads = 0;
    private volatile int fPoolSize = 0;
    private boolean fHasClosed = false;
    private int fJoiners = 0;

    private int fLastThread = 0;
    private Object pooled_threads_all_running = new Object();

    private final ArrayList<TBPooledThread> fThreads = new ArrayList<TBPooledThread>();
    /**
     * Shared by all pools and changed only through the synchronized static methods below.
     */
    private static int fGroupNumber = 0, fThreadId = 0;

    private static synchronized int nextThreadId() {
        return fThreadId++;
    }

    private static synchronized int nextGroupNumber() {
        return fGroupNumber++;
    }
    private Profiler fProfiler;

    private String fName = "";

    /**
     * Metric names here carry no pool part.
     */
    private final Counter globalPendingRequests = Metrics.newCounter(MultiQueueThreadPool.class, "global-pending-requests");
    private final Histogram queueSizes = Metrics.newHistogram(MultiQueueThreadPool.class, "global-queue-size");

    /**
     * Fills the table without the pool lock, so the numbers need not form one snapshot; each
     * worker's queue length is keyed by its name, as "T0-io.queue".
     */
    public void getStats(Hashtable<String, Integer> hash) {
        hash.put("nbThreads", new Integer(getPoolSize()));
        hash.put("idleThreads", new Integer(getIdleThreadNb()));
        hash.put("initialThreads", new Integer(getInitialThreadsNb()));
        hash.put("maxThreads", new Integer(getMaxThreadsNb()));
        for (int i = 0; i < fThreads.size(); i++) {
            TBPooledThread t = fThreads.get(i);
            hash.put(t.getName() + ".queue", new Integer(t.fElements.size()));
        }
    }

    private static final boolean VERBOSE = false;
}
