package com.database.eso.client.events;

/**
 * Basic state change listener.
 */
public interface TransferStateListener {

    /**
     * Transfer has started.
     */
    int STATE_START = 1; 

    /**
     * Transfer is completed.
     */
    int STATE_COMPLETE = 2;

    /**
     * @param state new state.
     */
    void stateChanged(int state);
}
