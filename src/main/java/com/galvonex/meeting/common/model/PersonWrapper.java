/*
 * Holds one PersonDetail, fixed at construction; the getter returns the same instance that was
 * passed in.
 */
package com.galvonex.meeting.common.model;

import com.kingdee.eas.eclite.model.PersonDetail;

/**
 * A person loaded for the meeting screens.
 */
public class PersonWrapper {
    private final PersonDetail personDetail;

    public PersonWrapper(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }
}
