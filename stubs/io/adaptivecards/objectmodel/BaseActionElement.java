/* Stand-in for the Adaptive Cards 2.x renderer (io.adaptivecards:adaptivecards-android; only 1.2.8, native, is served): called members only. */
package io.adaptivecards.objectmodel;

public abstract class BaseActionElement {
    private final String title;

    BaseActionElement(String title) {
        this.title = title;
    }

    public String GetTitle() {
        return title;
    }

    public abstract ActionType GetElementType();
}
