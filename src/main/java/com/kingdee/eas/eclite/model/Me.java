/*
 * One shared Me object holds the logged-in user. As a PersonDetail it reuses the id, name and
 * photo fields, and getUserId and isCurrentMe both work from its id.
 */
package com.kingdee.eas.eclite.model;

/**
 * The logged-in user: a person record plus the account's own ids. Login fills it.
 */
public class Me extends PersonDetail {
    private static final Me instance = new Me();

    public String defaultPhone;
    public String openId;
    /** The id of the user's enterprise (network). */
    public String open_eid;

    public static Me get() {
        return instance;
    }

    public String getUserId() {
        return id;
    }

    public boolean isCurrentMe(String userId) {
        // A null userId gives false, and so does any userId while login has not set id yet.
        return userId != null && userId.equals(id);
    }

    /** The current user's own person record. */
    public PersonDetail getMe() {
        return this;
    }
}
