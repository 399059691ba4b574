package com.zennoria.meeting.app.ui.main.audio.data;

/**
 * A row of the audio meeting list: a user or a placeholder.
 */
public interface IAudioAdapterModel {
}
