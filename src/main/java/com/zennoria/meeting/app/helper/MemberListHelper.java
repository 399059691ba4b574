/*
 * Holds the meeting's members and the users asking to speak, both matched by userId, and rebuilds
 * a host-first view after every change. Every mutating method is synchronized and ends in
 * notifyChanged. That method sends the same sorted list to up to three listeners: the full list,
 * the audio page's three-way split, and, in video meetings only, a copy for the video page.
 * Listeners are set before changes arrive and are dropped by release.
 */
package com.zennoria.meeting.app.helper;

import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting's member list (host first) and the users asking to speak, reported to the screen
 * after every change: all members, the audio page's split, and the members of a video meeting.
 */
public class MemberListHelper {
    private final MeetingCtoModel meetingModel;
    /**
     * Matched by userId through equals, so these methods keep at most one entry per user.
     */
    private final List<MeetingUserStatusModel> members = new ArrayList<>();
    /**
     * Users asking to speak; removing a member also removes that member's request.
     */
    private final List<MeetingUserStatusModel> applies = new ArrayList<>();
    private OnMembersListener membersListener;
    private OnAudioStateListener audioStateListener;
    private OnVideoMembersListener videoMembersListener;

    public MemberListHelper(MeetingCtoModel meetingModel) {
        this.meetingModel = meetingModel;
    }

    public void setMembersListener(OnMembersListener membersListener) {
        this.membersListener = membersListener;
    }

    public void setAudioStateListener(OnAudioStateListener audioStateListener) {
        this.audioStateListener = audioStateListener;
    }

    public void setVideoMembersListener(OnVideoMembersListener videoMembersListener) {
        this.videoMembersListener = videoMembersListener;
    }

    /** Replaces the member's entry, or adds the member. */
    public synchronized void updateMember(MeetingUserStatusModel member) {
        int index = members.indexOf(member);
        if (index >= 0) {
            // A newer entry without person details inherits the stored one's, so a status update
            // does not lose a name already loaded.
            if (member.getPersonDetail() == null) {
                member.setPersonDetail(members.get(index).getPersonDetail());
            }
            members.set(index, member);
        } else {
            members.add(member);
        }
        notifyChanged();
    }

    public synchronized void updateMemberStatus(String userId, int status) {
        for (MeetingUserStatusModel member : members) {
            // Every entry with this userId is changed; a null userId matches none, and the list is
            // reported even when nothing matched.
            if (userId != null && userId.equals(member.getUserId())) {
                member.setStatus(status);
            }
        }
        notifyChanged();
    }

    public synchronized void addMember(MeetingUserStatusModel member) {
        // Reports only when a member was really added, whereas addMembers reports even when every
        // member was already listed.
        if (!members.contains(member)) {
            members.add(member);
            notifyChanged();
        }
    }

    /** Adds the members not listed yet, such as those in the room before this user, and reports the list. */
    public synchronized void addMembers(List<MeetingUserStatusModel> list) {
        for (MeetingUserStatusModel member : list) {
            if (!members.contains(member)) {
                members.add(member);
            }
        }
        notifyChanged();
    }

    public synchronized void removeMember(MeetingUserStatusModel member) {
        members.remove(member);
        applies.remove(member);
        notifyChanged();
    }

    public synchronized void addApply(MeetingUserStatusModel member) {
        if (!applies.contains(member)) {
            applies.add(member);
            notifyChanged();
        }
    }

    public synchronized void removeApply(MeetingUserStatusModel member) {
        if (applies.remove(member)) {
            notifyChanged();
        }
    }

    public synchronized List<MeetingUserStatusModel> getAll() {
        // A copy in stored order, not host-first; changing it leaves the helper's list untouched.
        return new ArrayList<>(members);
    }

    /** The member list's entry for this user, with the given person when it has none; else the input. */
    public synchronized MeetingUserStatusModel getMergedStatus(MeetingUserStatusModel input) {
        int index = members.indexOf(input);
        if (index < 0) {
            return input;
        }
        MeetingUserStatusModel member = members.get(index);
        // Fills the stored entry itself, so later reports and getAll see the person too.
        if (member.getPersonDetail() == null) {
            member.setPersonDetail(input.getPersonDetail());
        }
        return member;
    }

    /** The host sorts first, so a new host reorders the list. */
    public synchronized void onHostChanged() {
        notifyChanged();
    }

    /**
     * Reports the list again, such as when the members' names arrived: as new entries, so that the
     * pages' diffs against the entries reported before see what changed.
     */
    public synchronized void refresh() {
        for (int i = 0; i < members.size(); i++) {
            members.set(i, members.get(i).copy());
        }
        notifyChanged();
    }

    /** This user handed the host role over: the queue of requests was the old host's. */
    public synchronized void onHostTransferred() {
        applies.clear();
        notifyChanged();
    }

    /**
     * Drops the listeners only; the members and requests stay, and later changes are simply not
     * reported.
     */
    public void release() {
        membersListener = null;
        audioStateListener = null;
        videoMembersListener = null;
    }

    /**
     * Runs with the helper's lock held, since each caller is synchronized, so listeners are called
     * under that lock. Each member that MeetingManager reports as host moves to the front: for [A,
     * B, C] with C as host, [C, A, B] is sent. If two members were hosts, the later one found ends
     * up first.
     */
    private void notifyChanged() {
        List<MeetingUserStatusModel> sorted = new ArrayList<>(members);
        for (MeetingUserStatusModel member : members) {
            if (MeetingManager.getInstance().isHost(member.getUserId())) {
                sorted.remove(member);
                sorted.add(0, member);
            }
        }
        if (membersListener != null) {
            membersListener.onListChanged(sorted);
        }
        if (audioStateListener != null) {
            // The split gets the host-first order, so the host leads whichever of the three lists
            // it falls into.
            audioStateListener.onAudioStateChanged(MeetingUserHelper.split(sorted, applies));
        }
        if (videoMembersListener != null && meetingModel.isVideoMeeting()) {
            // The video page gets its own copy, while the members listener gets the sorted list
            // itself.
            videoMembersListener.onListChanged(new ArrayList<>(sorted));
        }
    }

    public interface OnMembersListener {
        void onListChanged(List<MeetingUserStatusModel> members);
    }

    public interface OnAudioStateListener {
        void onAudioStateChanged(MeetingUserHelper.UserModel state);
    }

    public interface OnVideoMembersListener {
        void onListChanged(List<MeetingUserStatusModel> members);
    }
}
