/*
 * Binds one attendee row: it sets the person's name and loads the photo through ImageLoader, with
 * the rectangular avatar as the placeholder. The base adapter is given null as its initial data.
 */
package com.zennoria.meeting.app.ui.attendee;

import android.content.Context;
import android.widget.ImageView;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.kdweibo.android.image.ImageLoader;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * An attendee row: avatar and name.
 */
public class AttendeeAdapter extends CommonAdapter<MeetingUserStatusModel> {

    public AttendeeAdapter(Context context) {
        super(context, R.layout.meeting_item_attendee, null);
    }

    @Override
    protected void convert(ViewHolder holder, MeetingUserStatusModel model, int position) {
        holder.setText(R.id.meeting_item_attendee_name, model.getPersonName());
        ImageLoader.loadImage(context,
                model.getPersonDetail() != null ? model.getPersonDetail().getPhotoUrl() : null,
                holder.<ImageView>getView(R.id.meeting_item_attendee_avatar), R.mipmap.meeting_rect_avatar);
    }
}
