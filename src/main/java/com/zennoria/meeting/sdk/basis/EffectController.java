package com.zennoria.meeting.sdk.basis;

/**
 * 混音接口
 */
public interface EffectController {
    /**
     * 停止所有应用的混音
     */
    int stopAllEffects();
}
