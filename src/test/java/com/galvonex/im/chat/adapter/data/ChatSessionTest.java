/*
 * Checks that ChatSession reads a group stored through persistGroup, together with the unread
 * counts saved for that group's messages. Me.get() is a shared singleton, so its id is set inside
 * the test and cleared afterwards.
 */
package com.galvonex.im.chat.adapter.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.im.chat.message.SendMessageFactory;
import com.kdweibo.android.config.KdweiboApplication;
import com.kdweibo.android.dao.XTMessageDataHelper;
import com.kingdee.eas.eclite.cache.MsgUnreadCacheItem;
import com.kingdee.eas.eclite.model.Group;
import com.kingdee.eas.eclite.model.Me;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChatSessionTest {
    @After
    public void forgetMe() {
        // Clears the shared id, so "me" does not leak into other tests in the same run.
        Me.get().id = null;
    }

    @Test
    public void takesGroupWithParticipantsAndUnreadCountsFromStore() {
        Me.get().id = "me";
        Group group = new Group();
        group.groupId = "g1";
        group.paticipantIds.addAll(Arrays.asList("p1", "me"));
        SendMessageFactory.persistGroup(group);
        MsgUnreadCacheItem.saveMsgUnread("g1", "m1", 2);
        MsgUnreadCacheItem.saveMsgUnread("g1", "m2", 0);
        // The count for g2 must be filtered out. The zero count for m2 still counts, which makes
        // the expected size 2.
        MsgUnreadCacheItem.saveMsgUnread("g2", "m3", 5);

        Group stored = new XTMessageDataHelper(KdweiboApplication.getContext(), 0, null).queryGroup("g1");
        ChatSession session = new ChatSession("g1", stored, null, "me", Me.get());
        session.loadUnreadCounts();
        assertEquals(2, session.unreadCounts.size());
        assertEquals(Integer.valueOf(2), session.unreadCounts.get("m1"));
        assertTrue(session.isGroupMember());

        // Only the status changes, and the participant list still holds "me", yet a status of 1
        // makes the session report that it is not a member.
        stored.status = 1;
        assertFalse(new ChatSession("g1", stored, null, "me", Me.get()).isGroupMember());
    }
}
