/*
 * A marker subclass of BaseTask that adds no state and passes command, body and priority straight
 * through.
 */
package com.galvonex.imsdk.mars.task.exempt;

import com.galvonex.imsdk.mars.task.base.BaseTask;

/**
 * A task accepted while the session is not open (such as a sync at start): it waits in the queue
 * and is sent once the service is bound.
 */
public abstract class ExemptTask extends BaseTask {
    protected ExemptTask(int cmdId, String body, int priority) {
        super(cmdId, body, priority);
    }
}
