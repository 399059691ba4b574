/*
 * Checks the cap on the audio list. AudioDiffResultHelper turns the split member lists into
 * adapter rows. At most 500 user rows appear, filled first from users on the mike and then from
 * raised hands, with a "more guests" stub after them. Users on the mike are never dropped, even
 * when there are more than 500.
 */
package com.zennoria.meeting.app.ui.main.audio;

import static com.zennoria.meeting.app.helper.MeetingTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.zennoria.meeting.app.helper.MeetingUserHelper;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioUserModel;
import com.zennoria.meeting.app.ui.main.audio.data.IAudioAdapterModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The 500-user cap of the audio list. */
@RunWith(RobolectricTestRunner.class)
public class AudioDiffResultHelperTest {

    /**
     * The result arrives asynchronously through the consumer, so the helper waits for it before
     * release and hands back only a delivered list.
     */
    private static List<IAudioAdapterModel> rows(MeetingUserHelper.UserModel users) {
        AudioDiffResultHelper helper = new AudioDiffResultHelper();
        AtomicReference<List<IAudioAdapterModel>> rows = new AtomicReference<>();
        helper.setResultConsumer(entity -> rows.set(entity.getIAudioAdapterModels()));
        helper.updateUsers(users);
        await(() -> rows.get() != null);
        helper.release();
        return rows.get();
    }

    /**
     * Ids run m0 upward. The first onMike members use the four-argument generate, the next handsUp
     * also go into handUps, and the rest are plain guests; members(10, 20, 600) gives 630 members,
     * with m10 to m29 raising hands.
     */
    private static MeetingUserHelper.UserModel members(int onMike, int handsUp, int guests) {
        List<MeetingUserStatusModel> members = new ArrayList<>();
        List<MeetingUserStatusModel> handUps = new ArrayList<>();
        for (int i = 0; i < onMike + handsUp + guests; i++) {
            MeetingUserStatusModel member = i < onMike
                    ? MeetingUserStatusModel.generate("m" + i, String.valueOf(i), 0, 1)
                    : MeetingUserStatusModel.generate("m" + i, null);
            members.add(member);
            if (i >= onMike && i < onMike + handsUp) {
                handUps.add(member);
            }
        }
        return MeetingUserHelper.split(members, handUps);
    }

    private static long users(List<IAudioAdapterModel> rows) {
        // Only user rows count, so dividers and the "more" stub are left out.
        return rows.stream().filter(r -> r instanceof AudioUserModel).count();
    }

    @Test
    public void aboveFiveHundredUsersTheListStopsAtFiveHundredAndOffersMore() {
        // 630 members come down to 500 user rows, and the final row is the "more" stub.
        List<IAudioAdapterModel> rows = rows(members(10, 20, 600));
        assertEquals(500, users(rows));
        assertEquals(AudioStubModel.createMoreGuest(), rows.get(rows.size() - 1));

        // hands up fill what the users on mike leave; more than 500 on mike are all kept
        assertEquals(500, users(rows(members(10, 700, 5))));
        // subList(601, 602) is the single row at index 601, so exactly 601 rows come before the
        // stub even though all 600 users on the mike are kept.
        assertEquals(Collections.singletonList(AudioStubModel.createMoreGuest()),
                rows(members(600, 1, 0)).subList(601, 602));
    }
}
