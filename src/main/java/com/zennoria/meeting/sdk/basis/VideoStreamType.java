/*
 * Two constants, HIGH and LOW, with no fields or behaviour beyond the enum itself.
 */
package com.zennoria.meeting.sdk.basis;

/**
 * 远端视频流类型: the high (main) or the low (small) stream.
 */
public enum VideoStreamType {
    HIGH,
    LOW
}
