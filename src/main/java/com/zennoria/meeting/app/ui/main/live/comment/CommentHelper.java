/*
 * Keeps one growing list of comment rows and gives the listener a fresh copy of the whole list
 * after every addition. Tips and join or quit notices become content-only rows built by line,
 * while real comments get the sender's name from the person detail when one is given. After
 * release, rows still pile up but nobody is told.
 */
package com.zennoria.meeting.app.ui.main.live.comment;

import com.kdweibo.android.util.ObjectUtils;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.CommentCtoModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.callback.ListCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment stream of a live meeting: others' comments with their names, the tip, and a line
 * for each user who joins or leaves. The listener gets the whole stream after each change.
 */
public class CommentHelper {
    /**
     * Never cleared, so every row since creation stays in the stream.
     */
    private final List<CommentCtoModel> comments = new ArrayList<>();
    private ListCallback<CommentCtoModel> listener;

    public void setListener(ListCallback<CommentCtoModel> listener) {
        this.listener = listener;
    }

    public void addTip(String tip) {
        add(line(tip));
    }

    public void addComment(CommentCtoModel comment, PersonDetail person) {
        if (person != null) {
            // With no person detail the comment keeps whatever name it already had.
            comment.setUserName(person.name);
        }
        add(comment);
    }

    public void onUserJoin(MeetingUserStatusModel user) {
        add(line(ObjectUtils.formatString(R.string.meeting_live_comment_join, user.getPersonName())));
    }

    public void onUserQuit(MeetingUserStatusModel user) {
        add(line(ObjectUtils.formatString(R.string.meeting_live_comment_quit, user.getPersonName())));
    }

    public void release() {
        listener = null;
    }

    private static CommentCtoModel line(String message) {
        CommentCtoModel comment = new CommentCtoModel();
        comment.setContent(message);
        return comment;
    }

    /**
     * Synchronized so that adds from different threads neither corrupt the list nor interleave
     * with the copy. Handing out a copy lets the listener keep it while later rows are added.
     */
    private synchronized void add(CommentCtoModel comment) {
        comments.add(comment);
        if (listener != null) {
            listener.onListChanged(new ArrayList<>(comments));
        }
    }
}
