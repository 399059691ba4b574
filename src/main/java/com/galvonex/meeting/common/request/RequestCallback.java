/*
 * Adapts the network SDK's Listener for meeting code: onResponse sends the Response to onSuccess
 * or onError, and the base onError turns a failure into a short toast on the app context.
 */
package com.galvonex.meeting.common.request;

import android.text.TextUtils;
import android.widget.Toast;

import com.galvonex.app.AppContext;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Request;
import com.galvonex.networksdk.network.Response;

/**
 * Hears a meeting server call's outcome on the main thread: {@link #onSuccess} with the result,
 * or {@link #onError} with the failure. A subclass that handles a failure itself overrides
 * {@code onError} and returns true; the default handling shows the error message unless the
 * callback is quiet.
 */
public class RequestCallback<T> implements Request.Listener<T> {
    /**
     * Set once at construction; it only suppresses the toast, not the onError call.
     */
    private final boolean quiet;

    public RequestCallback() {
        this(false);
    }

    /** @param quiet true for background calls whose failures are not shown to the user */
    public RequestCallback(boolean quiet) {
        this.quiet = quiet;
    }

    @Override
    public void onResponse(Response<T> response) {
        if (response.isSuccess()) {
            onSuccess(response.getResult());
        } else {
            onError(response.getException());
        }
    }

    /**
     * Empty by default; a success whose reply had a missing or null data field arrives here as
     * null.
     */
    protected void onSuccess(T t) {
    }

    /** Returns true when the failure is handled. */
    public boolean onError(NetworkException e) {
        // An empty message, such as a server refusal without an error text, is never toasted.
        if (!quiet && !TextUtils.isEmpty(e.getErrorMessage())) {
            Toast.makeText(AppContext.get(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        // Returns true even when nothing is shown; onResponse ignores the returned value.
        return true;
    }
}
