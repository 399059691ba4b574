/*
 * Base for a banner about a single meeting. Subclasses supply the unit name resource, the joiner,
 * the creator and the room id. This class builds the banner text and sends joins through the
 * supplied IJoinMeeting, marked as coming from the banner.
 */
package com.galvonex.meeting.common.banner;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.kdweibo.android.util.ObjectUtils;
import com.kingdee.eas.eclite.model.Me;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.join.IJoinMeeting;

public abstract class AbsMeetingBanner extends MeetingBanner {

    /**
     * 横幅文案中使用的名称字符串资源
     */
    @StringRes
    protected abstract int getUnitRes();

    protected abstract IJoinMeeting getJoinMeeting();

    protected abstract String getCreatorName();

    protected abstract String getCreatorId();

    @Override
    public String getContent() {
        // When Me reports the creator id as the current user, the self-created template gets only
        // the unit name. Otherwise the creator's name is formatted in ahead of the unit name.
        if (Me.get().isCurrentMe(getCreatorId())) {
            return ObjectUtils.formatString(R.string.meeting_banner_content_single_me, ObjectUtils.getString(getUnitRes()));
        } else {
            return ObjectUtils.formatString(R.string.meeting_banner_format_content_single,
                    getCreatorName(), ObjectUtils.getString(getUnitRes()));
        }
    }

    public abstract String getRoomId();

    @Override
    public final void join(FragmentActivity activity) {
        // The creator name is passed along with the room id.
        getJoinMeeting().joinMeeting(activity, getRoomId(), IJoinMeeting.FromType.BANNER, getCreatorName());
    }
}
