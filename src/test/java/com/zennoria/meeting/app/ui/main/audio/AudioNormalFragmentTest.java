/*
 * Checks the audio meeting's main list against the server's state. Users on the mike come first,
 * then a divider, then raised hands and listeners. When no one is on the mike, a "no one" row
 * stands in its place. The top bar names the host by the person record and counts up the meeting's
 * running time as the main looper clock advances.
 */
package com.zennoria.meeting.app.ui.main.audio;

import static com.zennoria.meeting.app.helper.MeetingTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingPagesTestSupport;
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioUserModel;
import com.zennoria.meeting.app.ui.main.audio.data.IAudioAdapterModel;
import com.zennoria.server.Meetings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioNormalFragmentTest {
    private MeetingPagesTestSupport screen;

    @After
    public void tearDown() {
        screen.stop();
    }

    @Test
    public void onMikeHandsUpAndGuestsAreListedFromTheServersState() throws Exception {
        screen = new MeetingPagesTestSupport();
        // Gives u1 a person record with the name Ann, which the top bar's host label reads.
        screen.support.server.persons.add("u1", "Ann", false, true);
        screen.open(Meetings.TYPE_AUDIO, AudioNormalFragment.class);
        RecyclerView list = screen.mainFragment().requireView().findViewById(R.id.meeting_fra_audio_normal_rv);
        // joined, before any change: no one on the mike, this user listening
        await(() -> rows(list).equals(List.of("no one", "divider", "u1")));
        for (String userId : new String[]{"u2", "u3", "u4"}) {
            screen.meetings.join(MeetingPagesTestSupport.ROOM, userId);
        }
        // u2 goes on the mike with only the mic, which is enough to move it above the divider.
        screen.callAs("u2", "/meeting/connect", "&connected=true&cameraOn=false&micOn=true");
        // u3 raises a hand and u4 stays a listener, so they are listed in that order below the
        // divider.
        screen.callAs("u3", "/meeting/raiseHand", "");

        List<String> expected = List.of("u2", "divider", "u3", "u4");
        // u1 is still listed somewhere, so the check waits for all four expected rows rather than
        // an exact list.
        await(() -> rows(list).containsAll(expected));
        List<String> rows = rows(list);
        // Keeping only the expected ids preserves their shown order, so the assertion checks their
        // relative order while ignoring u1.
        rows.retainAll(expected);
        assertEquals(expected, rows);

        // the top bar names the host and counts the meeting's running time
        TextView host = screen.mainFragment().requireView().findViewById(R.id.meeting_top_control_host);
        TextView time = screen.mainFragment().requireView().findViewById(R.id.meeting_top_control_time);
        await(() -> "Host: Ann".equals(host.getText().toString()));
        // idleFor moves the main looper's clock forward and runs any timer posted on it. The text
        // read after one second is compared with the text two seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String before = time.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(before.length() > 0);
        assertNotEquals(before, time.getText().toString());
    }

    /** The rows shown: user ids, "divider" for the divider and "no one" for the empty mike row. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Every row that is not a user is cast to AudioStubModel, and stub types other than the
        // divider and the empty-mike row add nothing.
        for (IAudioAdapterModel model : ((AudioUserAdapter) list.getAdapter()).getModels()) {
            if (model instanceof AudioUserModel) {
                rows.add(((AudioUserModel) model).getStatus().getUserId());
            } else if (((AudioStubModel) model).getType() == AudioStubModel.TYPE_DIVIDER) {
                rows.add("divider");
            } else if (((AudioStubModel) model).getType() == AudioStubModel.TYPE_NO_CON_MIKE) {
                rows.add("no one");
            }
        }
        return rows;
    }
}
