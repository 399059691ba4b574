/*
 * Receives the full list on every change, not just the difference.
 */
package com.zennoria.meeting.app.ui.callback;

import java.util.List;

/**
 * Told the whole list each time it changes.
 */
public interface ListCallback<T> {
    void onListChanged(List<T> list);
}
