/*
 * Holds the per-conversation state that every message row provider reads while binding. This
 * covers the group or person identity, cached unread counts and contacts, the message lists, and
 * the listeners MsgProvider attaches to each bubble. Group details are copied in by the
 * constructor, or attached later through bindGroup, which only succeeds once. loadUnreadCounts
 * queries by groupId, so groupId must be set before it is called. updateLatestMsgId keeps the
 * greatest message id seen so far.
 */
package com.galvonex.im.chat.adapter.data;

import android.text.TextUtils;
import android.view.View;

import com.kingdee.eas.eclite.cache.MsgUnreadCacheItem;
import com.kingdee.eas.eclite.model.Group;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.kingdee.eas.eclite.model.RecMessageItem;
import com.galvonex.domain.ContactInfo;
import com.galvonex.utils.GroupUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatSession {
    public boolean isLoading = false;

    public String cursorId = null;

    /**
     * 未读消息数
     */
    public Map<String, Integer> unreadCounts = new HashMap<>();

    /**
     * Stays null until setContactMap is called, and while it is null both contact lookups below
     * return false or null for every id.
     */
    private HashMap<String, ContactInfo> contactMap = null;

    /**
     * 当前消息列表
     */
    public List<RecMessageItem> messages = new ArrayList<>();

    public PersonDetail personDetail;

    public String publicId;

    public Group group;

    public String groupId;

    /**
     * 群类型
     */
    public int groupType;

    /**
     * 群头像
     */
    public String headerUrl;

    public String userId;

    /**
     * 群信息的状态
     */
    public int status;

    /**
     * 合并模式
     */
    public boolean mergeMode;

    /**
     * 正在发送的消息
     */
    public List<RecMessageItem> pendingMessages = new ArrayList<>();

    /**
     * 发送失败的消息
     */
    public List<RecMessageItem> failedMessages = new ArrayList<>();

    public int loadState;

    public ChatSession() {
    }

    /**
     * groupId comes from the argument, not from group.groupId. With a null group, groupType and
     * status stay 0, headerUrl stays null and group stays null.
     */
    public ChatSession(String groupId, Group group, String publicId, String userId, PersonDetail personDetail) {
        this.groupId = groupId;
        this.publicId = publicId;
        this.userId = userId;
        this.personDetail = personDetail;
        if (group == null) return;
        this.groupType = group.groupType;
        this.headerUrl = group.headerUrl;
        this.status = group.status;
        this.group = group;
    }

    /**
     * 和group绑定
     */
    public void bindGroup(Group group) {
        if (group == null) return;
        // The first group bound wins and later calls are ignored. A group passed to the
        // constructor therefore also blocks bindGroup, leaving the constructor's groupId in place.
        if (this.group != null) return;
        this.group = group;
        this.groupId = group.groupId;
    }

    /**
     * 获取最新的未读消息数量数据
     */
    public void loadUnreadCounts() {
        // The map is cleared before refilling so that groups missing from the cache result do not
        // keep stale counts.
        unreadCounts.clear();
        Map<String, Integer> map = MsgUnreadCacheItem.queryMsgUnreadByGroupId(groupId);
        unreadCounts.putAll(map);
    }

    /**
     * 联系人信息缓存 <PersonId, ContactInfo>
     */
    public HashMap<String, ContactInfo> getContactMap() {
        return contactMap;
    }

    public boolean isGroupMember() {
        // Without a bound group, a null participant list is passed on and membership is decided
        // from status and groupId alone.
        List<String> pids = group != null ? group.paticipantIds : null;
        return GroupUtils.isParticipant(status, groupId, pids);
    }

    public void setContactMap(HashMap<String, ContactInfo> conListDataSet) {
        this.contactMap = conListDataSet;
    }

    /**
     * 判断给定的 personId 对应的联系人信息未缓存
     *
     * @param personId 人的ID
     * @return true: 缓存没有
     */
    public boolean isContactMissing(String personId) {
        // Returns false for an empty id or when no cache map is set. It returns true only when a
        // cache exists and holds nothing, or null, for that id.
        return !TextUtils.isEmpty(personId) && contactMap != null && contactMap.get(personId) == null;
    }

    public ContactInfo getContact(String personId) {
        return !TextUtils.isEmpty(personId) && contactMap != null ? contactMap.get(personId) : null;
    }

    /**
     * 目前缓存的最新消息ID
     */
    public String latestMsgId;

    public int scrollOffset;
    public int anchorIndex;

    /**
     * MsgProvider.flashHighlight clears this after starting the flash, so a given id flashes only
     * once per assignment.
     */
    public String highlightMsgId;

    /**
     * These are attached to each bubble by MsgProvider.bindFrame. The long-click and touch
     * listeners are attached only when longClickListener is non-null and the message type supports
     * long press.
     */
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    public View.OnTouchListener touchListener;

    public boolean updateLatestMsgId(String msgId) {
        if (TextUtils.isEmpty(msgId)) return false;
        // Ids are compared as strings, character by character, not as numbers. With latestMsgId
        // "a9", "b1" replaces it and returns true, while "a1" leaves it and returns false. An
        // empty latestMsgId accepts any non-empty id.
        if (TextUtils.isEmpty(latestMsgId) || msgId.compareTo(latestMsgId) > 0) {
            latestMsgId = msgId;
            return true;
        }

        return false;
    }
}
