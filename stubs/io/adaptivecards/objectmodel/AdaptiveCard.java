/* Stand-in for the Adaptive Cards 2.x renderer (io.adaptivecards:adaptivecards-android; only 1.2.8, native, is served): called members only. */
package io.adaptivecards.objectmodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A parsed card: its text blocks and its actions (other elements are skipped). */
public class AdaptiveCard {
    private final List<BaseCardElement> body = new ArrayList<>();
    private final List<BaseActionElement> actions = new ArrayList<>();

    /**
     * Here rendererVersion is ignored, and elements other than TextBlock and actions other than
     * Submit and OpenUrl are dropped, whereas the library parses every element of the card.
     */
    public static ParseResult DeserializeFromString(String json, String rendererVersion) throws IOException {
        try {
            JSONObject o = new JSONObject(json);
            AdaptiveCard card = new AdaptiveCard();
            JSONArray items = o.optJSONArray("body");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject e = items.getJSONObject(i);
                if ("TextBlock".equals(e.optString("type"))) {
                    card.body.add(new TextBlock(e.optString("text")));
                }
            }
            items = o.optJSONArray("actions");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject a = items.getJSONObject(i);
                String title = a.optString("title");
                if ("Action.Submit".equals(a.optString("type"))) {
                    card.actions.add(new SubmitAction(title, a.has("data") ? a.get("data").toString() : ""));
                } else if ("Action.OpenUrl".equals(a.optString("type"))) {
                    card.actions.add(new OpenUrlAction(title, a.optString("url")));
                }
            }
            return new ParseResult(card);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public List<BaseCardElement> GetBody() {
        return body;
    }

    public List<BaseActionElement> GetActions() {
        return actions;
    }
}
