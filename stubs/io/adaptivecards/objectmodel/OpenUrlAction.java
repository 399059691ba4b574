/* Stand-in for the Adaptive Cards 2.x renderer (io.adaptivecards:adaptivecards-android; only 1.2.8, native, is served): called members only. */
package io.adaptivecards.objectmodel;

public class OpenUrlAction extends BaseActionElement {
    private final String url;

    OpenUrlAction(String title, String url) {
        super(title);
        this.url = url;
    }

    public static OpenUrlAction dynamic_cast(BaseActionElement element) {
        return element instanceof OpenUrlAction ? (OpenUrlAction) element : null;
    }

    public String GetUrl() {
        return url;
    }

    @Override
    public ActionType GetElementType() {
        return ActionType.OpenUrl;
    }
}
