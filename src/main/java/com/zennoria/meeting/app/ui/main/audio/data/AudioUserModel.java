/*
 * Wraps a member's status for the audio list. Equality and hash code delegate to the status, which
 * decides row identity for DiffUtil, while sameContent compares just the name and mike fields the
 * adapter binds.
 */
package com.zennoria.meeting.app.ui.main.audio.data;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * A user row of the audio meeting list; the same user (by user id) is the same row.
 */
public class AudioUserModel implements IAudioAdapterModel {
    private final MeetingUserStatusModel status;

    public AudioUserModel(MeetingUserStatusModel status) {
        this.status = status;
    }

    public MeetingUserStatusModel getStatus() {
        return status;
    }

    /** Whether the row shows the same thing as the other: name, on mike and microphone. */
    public boolean sameContent(AudioUserModel other) {
        // Example: the same user's hadAudio going from false to true keeps equals true but makes
        // this false, so only that row is rebound.
        return status.getPersonName().equals(other.status.getPersonName())
                && status.isConMike() == other.status.isConMike()
                && status.isHadAudio() == other.status.isHadAudio();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AudioUserModel && status.equals(((AudioUserModel) o).status);
    }

    @Override
    public int hashCode() {
        return status.hashCode();
    }
}
