/*
 * Carries an IM request's command id and JSON body in a Bundle for the long-link service, and
 * orders tasks so that a higher priority sorts first.
 */
package com.galvonex.imsdk.mars.task.base;

import android.os.Bundle;

import com.galvonex.imsdk.mars.remote.TaskWrapper;

/**
 * Base of every IM request sent over the long link: its command, its body (JSON text) and its
 * priority; tasks of higher priority are sent first. The server's answer arrives in
 * {@link #onTaskEnd(int, String)}.
 */
public abstract class BaseTask extends TaskWrapper.Stub implements Comparable<BaseTask> {
    private final Bundle properties = new Bundle();
    private final int priority;

    protected BaseTask(int cmdId, String body, int priority) {
        properties.putInt("cmd_id", cmdId);
        properties.putString("body", body);
        this.priority = priority;
    }

    @Override
    public Bundle getProperties() {
        return properties;
    }

    @Override
    public int compareTo(BaseTask other) {
        // The arguments are swapped to sort descending: a task of priority 5 against one of
        // priority 1 gives compare(1, 5) = -1, so the 5 comes first.
        return Integer.compare(other.priority, priority);
    }
}
