/* Stand-in for the Adaptive Cards 2.x renderer (io.adaptivecards:adaptivecards-android; only 1.2.8, native, is served): called members only. */
package io.adaptivecards.objectmodel;

public class SubmitAction extends BaseActionElement {
    private final String dataJson;

    SubmitAction(String title, String dataJson) {
        super(title);
        this.dataJson = dataJson;
    }

    public static SubmitAction dynamic_cast(BaseActionElement element) {
        return element instanceof SubmitAction ? (SubmitAction) element : null;
    }

    public String GetDataJson() {
        return dataJson;
    }

    @Override
    public ActionType GetElementType() {
        return ActionType.Submit;
    }
}
