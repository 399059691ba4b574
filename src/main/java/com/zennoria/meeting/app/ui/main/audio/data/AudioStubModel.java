/*
 * Placeholder rows of the audio list, one per type, made only by the three factories. Equality and
 * hash code depend on the type alone, so DiffUtil treats two placeholders of the same type as the
 * same row, and the type values double as the adapter's view types.
 */
package com.zennoria.meeting.app.ui.main.audio.data;

/**
 * A placeholder row: "nobody on mike", the divider before the audience, or "more guests".
 */
public class AudioStubModel implements IAudioAdapterModel {
    public static final int TYPE_NO_CON_MIKE = 1;
    public static final int TYPE_DIVIDER = 2;
    public static final int TYPE_MORE_GUEST = 3;

    private final int type;

    private AudioStubModel(int type) {
        this.type = type;
    }

    public static AudioStubModel createNoConMike() {
        return new AudioStubModel(TYPE_NO_CON_MIKE);
    }

    public static AudioStubModel createDivider() {
        return new AudioStubModel(TYPE_DIVIDER);
    }

    public static AudioStubModel createMoreGuest() {
        return new AudioStubModel(TYPE_MORE_GUEST);
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AudioStubModel && type == ((AudioStubModel) o).type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
