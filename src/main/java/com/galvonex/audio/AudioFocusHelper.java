/*
 * Process-wide singleton that requests and abandons voice-call audio focus through the system
 * AudioManager, which is fetched from the stored application context on every call.
 */
package com.galvonex.audio;

import android.content.Context;
import android.media.AudioManager;

import com.galvonex.app.AppContext;

/**
 * Holds the audio focus for a call or a meeting (voice-call stream) and gives it back.
 */
public class AudioFocusHelper {
    private static final AudioFocusHelper instance = new AudioFocusHelper();

    /**
     * The same listener instance goes to both request and abandon, because the AudioManager
     * matches the two by listener.
     */
    private final AudioManager.OnAudioFocusChangeListener listener = focusChange -> {
    };

    public static AudioFocusHelper getInstance() {
        return instance;
    }

    private AudioManager audioManager() {
        // AppContext must be set before this is used.
        return (AudioManager) AppContext.get().getSystemService(Context.AUDIO_SERVICE);
    }

    /** Returns true when the focus was granted. */
    public boolean requestFocus() {
        return audioManager().requestAudioFocus(listener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void release() {
        audioManager().abandonAudioFocus(listener);
    }
}
