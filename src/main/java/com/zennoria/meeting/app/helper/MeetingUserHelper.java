/*
 * Sorts each member of a list into exactly one of three lists of AudioUserModel wrappers, keeping
 * the input order within each list; MemberListHelper passes its host-first list and its pending
 * requests here on every change.
 */
package com.zennoria.meeting.app.helper;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioUserModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Splits the members of an audio meeting into those on mike, those with a hand up and the guests.
 */
public class MeetingUserHelper {

    private MeetingUserHelper() {
    }

    /**
     * Being on mike wins over a raised hand: a member who is on mike and also in handUps lands
     * only in conMikeUsers. handUps is matched by userId through MeetingUserStatusModel.equals.
     */
    public static UserModel split(List<MeetingUserStatusModel> members, Collection<MeetingUserStatusModel> handUps) {
        UserModel model = new UserModel();
        for (MeetingUserStatusModel member : members) {
            AudioUserModel user = new AudioUserModel(member);
            if (member.isConMike()) {
                model.conMikeUsers.add(user);
            } else if (handUps.contains(member)) {
                model.handUpUsers.add(user);
            } else {
                model.guestUsers.add(user);
            }
        }
        return model;
    }

    /** The audio meeting's members in three lists. */
    public static class UserModel {
        private final List<AudioUserModel> conMikeUsers = new ArrayList<>();
        private final List<AudioUserModel> handUpUsers = new ArrayList<>();
        private final List<AudioUserModel> guestUsers = new ArrayList<>();

        public List<AudioUserModel> getConMikeUsers() {
            return conMikeUsers;
        }

        public List<AudioUserModel> getHandUpUsers() {
            return handUpUsers;
        }

        public List<AudioUserModel> getGuestUsers() {
            return guestUsers;
        }

        /** All users of the three lists. */
        public int size() {
            // Each member goes into exactly one list, so this equals the size of the list given to
            // split.
            return conMikeUsers.size() + handUpUsers.size() + guestUsers.size();
        }
    }
}
