/* Stand-in for the Adaptive Cards 2.x renderer (io.adaptivecards:adaptivecards-android; only 1.2.8, native, is served): called members only. */
package io.adaptivecards.objectmodel;

public class TextBlock extends BaseCardElement {
    private final String text;

    TextBlock(String text) {
        this.text = text;
    }

    public static TextBlock dynamic_cast(BaseCardElement element) {
        return element instanceof TextBlock ? (TextBlock) element : null;
    }

    public String GetText() {
        return text;
    }
}
