/*
 * Static entry to the person store: getPersonDetail hands the id straight to
 * PersonCacheDao.queryPersonById and returns its result unchanged.
 */
package com.kingdee.eas.eclite.cache;

import com.kdweibo.android.dao.PersonCacheDao;
import com.kingdee.eas.eclite.model.PersonDetail;

/**
 * Person lookups for the chat, read from the local person store.
 */
public final class Cache {
    private Cache() {
    }

    public static PersonDetail getPersonDetail(String personId) {
        return PersonCacheDao.getInstance().queryPersonById(personId);
    }
}
