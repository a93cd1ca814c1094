package com.database.eso.client.threads;

import com.database.eso.client.utils.ExceptionHandler;

import java.util.HashMap;

/**
 * Manage Threads
 */
public class Threads {
    /**
     * Lazily created singleton. getInstance is synchronized, so only one instance is ever made.
     */
    protected static Threads instance;
    /**
     * At most one thread is held per name. All access goes through synchronized methods on this
     * instance.
     */
    protected final HashMap<String, Thread> threads = new HashMap<>();

    protected Threads() {
    }

    /**
     * Get Threads object instance
     *
     * @return instance of Threads class
     */
    public static synchronized Threads getInstance() {
        if (Threads.instance == null) {
            Threads.instance = new Threads();
        }
        return Threads.instance;
    }

    /**
     * Add thread to function scheduler
     *
     * @param name  name/identifier of the thread
     * @param thread to be added
     *
     * @return boolean thread was added
     */
    public synchronized boolean addThreadToStack(String name, Thread thread) {
        try {
            // A name already present returns false, and callers treat that as "already running"
            // and exit. An entry stays until it is removed, so a thread that ends without removing
            // itself blocks its name.
            if (this.threads.containsKey(name)) {
                return false;
            } else {
                this.threads.put(name, thread);
                return true;
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return false;
    }

    /**
     * Remove thread form function scheduler
     *
     * @param name name/identifier of the thread
     *
     * @return void
     */
    public synchronized void removeThreadFromStack(String name) {
        try {
            // Removing a name that is not registered does nothing.
            this.threads.remove(name);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Get a running thread from the function scheduler queue
     *
     * @param name name/identifier of the thread
     *
     * @return the thread, or null if none is registered under that name
     */
    public synchronized Thread getThreadFromStack(String name) {
        try {
            if (!this.threads.containsKey(name)) {
                return null;
            } else {
                return this.threads.get(name);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return null;
    }
}
