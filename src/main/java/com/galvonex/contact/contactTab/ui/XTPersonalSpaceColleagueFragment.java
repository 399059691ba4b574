/*
 * Reuses the colleague list screen and changes only the person query.
 */
package com.galvonex.contact.contactTab.ui;

import com.kdweibo.android.dao.PersonCacheDao;
import com.kingdee.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * The contact list of a personal (non-company) workspace: it has no colleagues, so it lists the
 * external persons of the person store.
 */
public class XTPersonalSpaceColleagueFragment extends XTColleagueFragment {

    @Override
    protected List<PersonDetail> loadPersons() {
        // Same query as the parent, with the flag set to true.
        return PersonCacheDao.getInstance().queryPersons(true);
    }
}
