/*
 * Carries four beauty levels in public mutable fields, which the constructor stores as given
 * without range checks. The contrast level is an int; the other three are floats.
 */
package com.zennoria.meeting.sdk.basis;

/**
 * 美颜参数
 */
public class BeautyParams {

    public int lighteningContrastLevel;
    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;

    public BeautyParams(int lighteningContrastLevel, float lighteningLevel, float smoothnessLevel, float rednessLevel) {
        this.lighteningContrastLevel = lighteningContrastLevel;
        this.lighteningLevel = lighteningLevel;
        this.smoothnessLevel = smoothnessLevel;
        this.rednessLevel = rednessLevel;
    }
}
