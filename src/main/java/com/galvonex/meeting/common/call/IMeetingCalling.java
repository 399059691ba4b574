/*
 * Describes an incoming meeting call for the calling screen: caller avatar and name, a title,
 * color and background resources, the room id, and how to join.
 */
package com.galvonex.meeting.common.call;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

/**
 * It is Serializable, so implementations must keep their fields serializable.
 */
public interface IMeetingCalling extends Serializable {
    @DrawableRes
    int getForeBackground();

    String getAvatar();

    String getName();

    /**
     * 来电界面的标题
     * */
    String getTitle();

    @ColorRes
    int getControlTextColor();

    @ColorRes
    int getNameColor();

    @ColorRes
    int getTitleColor();

    String getYzjRoomId();

    void join(FragmentActivity activity);
}
