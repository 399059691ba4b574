/*
 * Robolectric tests of ContactV10Activity. Two people go into the person cache, one ordinary and
 * one external. Each test checks the class of the fragment placed in act_contact_fl and that it
 * lists exactly one of the two. The personal-space preference switches both the fragment and the
 * person listed. A recreated activity must still hold a single fragment.
 */
package com.galvonex.contact.contactTab.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.junxin.yzj.R;
import com.kdweibo.android.dao.PersonCacheDao;
import com.kdweibo.android.data.prefs.UserPrefs;
import com.kingdee.eas.eclite.model.PersonDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactV10ActivityTest {

    @Before
    public void setUp() {
        // Alice has extPerson false and Bob true, so the one name a fragment lists shows which
        // kind of person it shows.
        PersonCacheDao.getInstance().savePerson(person("u1", "Alice", false));
        PersonCacheDao.getInstance().savePerson(person("u2", "Bob", true));
    }

    private static PersonDetail person(String id, String name, boolean extPerson) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        person.extPerson = extPerson;
        return person;
    }

    private static Fragment open() {
        ContactV10Activity activity = Robolectric.buildActivity(ContactV10Activity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.act_contact_fl));
        return activity.getSupportFragmentManager().findFragmentById(R.id.act_contact_fl);
    }

    private static void assertListed(Fragment fragment, String name) {
        // Requires the fragment's root view to be a ListView whose items are the names themselves,
        // with exactly one entry.
        ListAdapter adapter = ((ListView) fragment.getView()).getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals(name, adapter.getItem(0));
    }

    @Test
    public void showsTheColleagues() {
        Fragment fragment = open();
        assertSame(XTColleagueFragment.class, fragment.getClass());
        assertListed(fragment, "Alice");
    }

    @Test
    public void personalSpaceShowsItsContacts() {
        // Set before open, so the activity reads it when it is created.
        UserPrefs.setPersonalSpace(true);
        Fragment fragment = open();
        assertSame(XTPersonalSpaceColleagueFragment.class, fragment.getClass());
        assertListed(fragment, "Bob");
    }

    @Test
    public void turnedScreenKeepsOneFragment() {
        // recreate() restarts the activity with its saved state. A restored fragment plus a newly
        // added one would make the count 2.
        ContactV10Activity activity = Robolectric.buildActivity(ContactV10Activity.class).setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
