/*
 * Holds one person's directory fields; it is Serializable so a record can travel as an Intent or
 * Bundle extra.
 */
package com.kingdee.eas.eclite.model;

import java.io.Serializable;

/**
 * One person of the directory, as kept in the local person store (PersonCacheDao).
 */
public class PersonDetail implements Serializable {
    /**
     * The key that Cache.getPersonDetail looks persons up by, and that Me.isCurrentMe compares
     * against.
     */
    public String id;
    public String name;
    public String photoUrl;
    /** The person's id on the external (partner) network; set for external persons. */
    public String wbUserId;
    public String workStatus;
    /** True for a person outside the company (an external friend). */
    public boolean extPerson;
    /** True once the person's account is activated. */
    public boolean activated;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public boolean isExtPerson() {
        return extPerson;
    }

    public boolean isAcitived() {
        return activated;
    }
}
