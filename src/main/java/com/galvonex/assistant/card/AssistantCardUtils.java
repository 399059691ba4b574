/*
 * Adapts Adaptive Cards actions for the chat. Each getter narrows a generic action to one subtype
 * and pulls out its payload. It returns null when the action is of another kind, so a caller can
 * try the getters in turn to tell actions apart.
 */
package com.galvonex.assistant.card;

import android.content.Context;

import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.OpenUrlAction;
import io.adaptivecards.objectmodel.SubmitAction;

/**
 * Glue between the assistant's cards and the Adaptive Cards renderer.
 */
public final class AssistantCardUtils {

    private AssistantCardUtils() {
    }

    /** The look the chat renders cards with (the renderer's defaults). */
    public static HostConfig createHostConfig(Context context) {
        return new HostConfig();
    }

    /** The data JSON of a submit action, or null for another action. */
    public static String getSubmitData(BaseActionElement action) {
        // dynamic_cast yields null when the action is not a submit action, and that null becomes
        // the result.
        SubmitAction submit = SubmitAction.dynamic_cast(action);
        return submit == null ? null : submit.GetDataJson();
    }

    /** The link of an open-url action, or null for another action. */
    public static String getOpenUrl(BaseActionElement action) {
        OpenUrlAction open = OpenUrlAction.dynamic_cast(action);
        return open == null ? null : open.GetUrl();
    }
}
