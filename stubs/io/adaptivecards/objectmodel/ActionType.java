/* Stand-in for the Adaptive Cards 2.x renderer (io.adaptivecards:adaptivecards-android; only 1.2.8, native, is served): called members only. */
package io.adaptivecards.objectmodel;

public enum ActionType {
    /**
     * The library's enum also has other kinds, such as ShowCard.
     */
    Submit, OpenUrl
}
