/*
 * Base for an incoming call built from a PersonDetail and a room id. It supplies the caller's
 * avatar and name, a title formatted with the subclass's unit name, and fixed color resources. Its
 * final join hands the room id and caller name to the subclass's IJoinMeeting, marked as a calling
 * join.
 */
package com.galvonex.meeting.common.call;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.kdweibo.android.util.ObjectUtils;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.join.IJoinMeeting;

public abstract class AbsMeetingCallingImpl implements IMeetingCalling {
    private PersonDetail personDetail;
    private String yzjRoomId;

    public AbsMeetingCallingImpl(PersonDetail personDetail, String yzjRoomId) {
        this.personDetail = personDetail;
        this.yzjRoomId = yzjRoomId;
    }

    @Override
    public String getAvatar() {
        // A null person or a null photo URL yields an empty string, so callers never get null
        // here; getName follows the same rule.
        return personDetail != null && personDetail.photoUrl != null ? personDetail.photoUrl : "";
    }

    @Override
    public String getName() {
        return personDetail != null && personDetail.name != null ? personDetail.name : "";
    }

    @Override
    public String getTitle() {
        // The unit name resource comes from the subclass and is resolved to text before
        // formatting.
        return ObjectUtils.formatString(R.string.meeting_calling_format_from, ObjectUtils.getString(getUnitRes()));
    }

    @Override
    public int getControlTextColor() {
        return R.color.fc6;
    }

    @Override
    public int getNameColor() {
        return R.color.fc6;
    }

    @Override
    public int getTitleColor() {
        return R.color.fcu5;
    }

    @Override
    public int getForeBackground() {
        return R.color.fcu1_70;
    }

    @StringRes
    protected abstract int getUnitRes();

    protected abstract IJoinMeeting getJoinMeeting();

    @Override
    public String getYzjRoomId() {
        return yzjRoomId;
    }

    @Override
    public final void join(FragmentActivity activity) {
        // The caller name comes from getName, so it is empty rather than null when the person
        // detail is missing.
        getJoinMeeting().joinMeeting(activity, getYzjRoomId(), IJoinMeeting.FromType.CALLING, getName());
    }
}
