/*
 * Looks persons up first in the shared person cache, then on the server, and saves every person
 * found back to the cache so later reads come from it. fetchPersonDetail blocks the calling
 * thread, while load and syncMulti send requests whose answers come back through request. After
 * release, answers are dropped, so no callback fires after it.
 */
package com.galvonex.meeting.common.helper;

import com.galvonex.meeting.common.model.PersonWrapper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.PersonInfoRequest;
import com.kdweibo.android.dao.PersonCacheDao;
import com.kingdee.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The persons of a meeting: read from the person cache, or looked up on the server and kept in
 * the cache. Answers stop once released.
 */
public class PersonSyncHelper {
    /**
     * Set by release and read in the network callbacks, so volatile makes the flag visible across
     * threads.
     */
    private volatile boolean released;
    /** The users looked up by {@link #syncMulti}. */
    private final Set<String> asked = new HashSet<>();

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
                // save skips null, so a request that returns no person caches nothing.
                save(person);
            } catch (NetworkException e) {
                // A failed request is reported the same way as an unknown user: null.
                return null;
            }
        }
        return person;
    }

    /** Loads the person, from the cache at once or from the server later. */
    public void load(String userId, final Callback callback) {
        PersonDetail cached = getCachedPersonDetail(userId);
        if (cached != null) {
            // On a cache hit the callback runs before load returns, on the caller's thread.
            callback.onPersonLoaded(new PersonWrapper(cached));
            return;
        }
        request(userId, person -> {
            // When the server has no such person, the callback is never called.
            if (person != null) {
                callback.onPersonLoaded(new PersonWrapper(person));
            }
        });
    }

    /**
     * Looks the persons up on the server, each once, and caches those found; the listener hears
     * when all of them were answered.
     */
    public synchronized void syncMulti(List<String> userIds, final PersonSyncListener listener) {
        // Example: with b already asked, ids [a, b, c] leave pending as [a, c]; asked becomes {a,
        // b, c}, two requests go out, and the listener fires after both answers, found or not.
        // When every id was asked before, no request goes out and the listener is not called.
        final List<String> pending = new ArrayList<>(userIds);
        pending.removeAll(asked);
        asked.addAll(pending);
        // The loop walks a copy because each answer removes its own id from pending.
        for (final String userId : new ArrayList<>(pending)) {
            request(userId, person -> {
                pending.remove(userId);
                if (pending.isEmpty()) {
                    listener.onSynced();
                }
            });
        }
    }

    /** The answer reaches the callback on the main thread: the person, or null when not found. */
    private void request(String userId, final Callback2 answered) {
        NetworkClient.getInstance().send(new PersonInfoRequest(userId, false, (Response<PersonDetail> response) -> {
            if (released) {
                return;
            }
            // An unsuccessful response counts as not found and still reaches the callback, with
            // null.
            PersonDetail person = response.isSuccess() ? response.getResult() : null;
            save(person);
            answered.onFound(person);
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
