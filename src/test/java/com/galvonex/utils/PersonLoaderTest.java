/*
 * Exercises PersonLoader against a local AppServer: a person comes from PersonCacheDao when
 * stored, from the server otherwise, and from the external-friend lookup when the id carries
 * ServerConfig.PERSON_ID_SUFFIX. setUp points ServerConfig at the server, stores p1 locally, adds
 * p2 and x9 on the server and sets the current user id. Each case goes through load, which runs
 * the loader and turns the listener callback into a string.
 */
package com.galvonex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.kdweibo.android.config.ServerConfig;
import com.kdweibo.android.dao.PersonCacheDao;
import com.kdweibo.android.util.NavigationUtils;
import com.kingdee.eas.eclite.model.Me;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.zennoria.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonLoaderTest {
    private final AppServer server = new AppServer();

    @Before
    public void setUp() throws Exception {
        ServerConfig.ip = "127.0.0.1";
        // start(0) takes a free port, and ServerConfig is pointed at it so that the loader's
        // requests reach this server.
        ServerConfig.port = server.start(0);
        PersonDetail stored = new PersonDetail();
        stored.id = "p1";
        stored.name = "Stored Colleague";
        PersonCacheDao.getInstance().savePerson(stored);
        server.persons.add("p2", "Server Colleague", false, true);
        server.persons.add("x9", "Partner", true, true);
        // A non-null current user id is the logged-in state; linkWhenLoggedOutOpensLogin clears
        // it.
        Me.get().id = "me";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void plainIdIsFoundInTheStoreElseOnTheServer() {
        assertEquals("p1 Stored Colleague", load("p1", null));
        assertEquals("p2 Server Colleague", load("p2", null));
        // The person fetched from the server is also saved to the store.
        assertEquals("Server Colleague", PersonCacheDao.getInstance().queryPersonById("p2").name);
    }

    @Test
    public void externalIdIsLookedUpAmongExternalFriends() {
        // The suffixed id reaches the external lookup, and the callback reports the bare id x9.
        assertEquals("x9 Partner", load("x9" + ServerConfig.PERSON_ID_SUFFIX, null));
    }

    @Test
    public void linkIdParameterIsUsedWhenNoIdIsGiven() {
        // With a null personId, the "id" query parameter of the intent's data decides which person
        // is loaded.
        assertEquals("p1 Stored Colleague", load(null, new Intent(Intent.ACTION_VIEW, Uri.parse("cloudhub://personinfo?id=p1"))));
        assertEquals("p2 Server Colleague", load(null, new Intent(Intent.ACTION_VIEW, Uri.parse("cloudhub://personinfo?id=p2"))));
        // From a link the id is reported back unchanged, x9_ext, while a suffixed personId is
        // reported without the suffix.
        assertEquals("x9_ext Partner", load(null, new Intent(Intent.ACTION_VIEW, Uri.parse("cloudhub://personinfo?id=x9_ext"))));
    }

    @Test
    public void linkWhenLoggedOutOpensLogin() {
        Me.get().id = null;

        assertEquals("null", load(null, new Intent(Intent.ACTION_VIEW, Uri.parse("cloudhub://personinfo?id=p1"))));
        // Logged out, the callback gets a null person, and while no activity handles the login
        // action nothing is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ComponentName screen = new ComponentName(RuntimeEnvironment.getApplication(), "LoginActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(NavigationUtils.ACTION_LOGIN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // An activity with a filter for ACTION_LOGIN in the default category lets the loader's
        // implicit intent resolve, so the second attempt starts it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(screen, filter);
        assertEquals("null", load(null, new Intent(Intent.ACTION_VIEW, Uri.parse("cloudhub://personinfo?id=p1"))));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavigationUtils.ACTION_LOGIN, login.getAction());
    }

    @Test
    public void unknownIdFails() {
        // An id that is neither stored nor on the server ends in onFailed with a null person.
        assertEquals("failed", load("nobody", null));
    }

    /** "id name" of the person found, "null" when none, "failed" on onFailed. */
    private String load(String personId, Intent intent) {
        // A one-element array lets the anonymous listener pass its answer back to this method.
        final String[] result = new String[1];
        new PersonLoader(RuntimeEnvironment.getApplication(), personId, intent, new PersonLoader.PersonLoadListener() {
            @Override
            public void onFailed(PersonDetail personDetail) {
                assertNull(personDetail);
                result[0] = "failed";
            }

            @Override
            public void onSuccess(PersonDetail personDetail, String id) {
                result[0] = personDetail == null ? "null" : id + " " + personDetail.name;
            }
        }).loadPerson();
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds, let
        // background work post its callback; a missing answer then fails with "no answer".
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", result[0] != null);
        return result[0];
    }
}
