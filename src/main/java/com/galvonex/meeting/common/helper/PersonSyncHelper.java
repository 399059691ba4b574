package com.galvonex.meeting.common.helper;

import com.galvonex.meeting.common.model.PersonWrapper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.PersonInfoRequest;
import com.kdweibo.android.dao.PersonCacheDao;
import com.kingdee.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The persons of a meeting: read from the person cache, or looked up on the server and kept in
 * the cache. Answers stop once released.
 */
public class PersonSyncHelper {
    private volatile boolean released;

    /** The cached person, or null. */
    public PersonDetail getCachedPersonDetail(String userId) {
        return userId == null ? null : PersonCacheDao.getInstance().queryPersonById(userId);
    }

    /** The cached person, else the server's (on the calling thread); null when neither has it. */
    public PersonDetail fetchPersonDetail(String userId) {
        PersonDetail person = getCachedPersonDetail(userId);
        if (person == null && userId != null) {
            try {
                person = NetworkClient.getInstance().execute(new PersonInfoRequest(userId, false, null));
                save(person);
            } catch (NetworkException e) {
                return null;
            }
        }
        return person;
    }

    /** Loads the person, from the cache at once or from the server later. */
    public void load(String userId, final Callback callback) {
        PersonDetail cached = getCachedPersonDetail(userId);
        if (cached != null) {
            callback.onPersonLoaded(new PersonWrapper(cached));
            return;
        }
        request(userId, person -> callback.onPersonLoaded(new PersonWrapper(person)));
    }

    /** Looks the persons up on the server and caches them; the listener hears when all came back. */
    public void syncMulti(List<String> userIds, final PersonSyncListener listener) {
        final List<String> pending = new ArrayList<>(userIds);
        for (final String userId : userIds) {
            request(userId, person -> {
                pending.remove(userId);
                if (pending.isEmpty()) {
                    listener.onSynced();
                }
            });
        }
    }

    private void request(String userId, final Callback2 found) {
        NetworkClient.getInstance().send(new PersonInfoRequest(userId, false, (Response<PersonDetail> response) -> {
            if (released || !response.isSuccess() || response.getResult() == null) {
                return;
            }
            save(response.getResult());
            found.onFound(response.getResult());
        }));
    }

    private void save(PersonDetail person) {
        if (person != null) {
            PersonCacheDao.getInstance().savePerson(person);
        }
    }

    public void release() {
        released = true;
    }

    private interface Callback2 {
        void onFound(PersonDetail person);
    }

    public interface Callback {
        void onPersonLoaded(PersonWrapper person);
    }

    /** Hears that a {@link #syncMulti} finished; the persons are then in the cache. */
    public interface PersonSyncListener {
        void onSynced();
    }

    public static class EmptyPersonSyncListener implements PersonSyncListener {
        @Override
        public void onSynced() {
        }
    }
}
