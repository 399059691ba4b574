/*
 * A marker subclass of BaseTask that adds no state and passes command, body and priority straight
 * through.
 */
package com.galvonex.imsdk.mars.task.bypass;

import com.galvonex.imsdk.mars.task.base.BaseTask;

/**
 * A task that bypasses the session check: accepted while the session is not open and sent once
 * the service is bound.
 */
public abstract class BypassTask extends BaseTask {
    protected BypassTask(int cmdId, String body, int priority) {
        super(cmdId, body, priority);
    }
}
