/*
 * Adapts the strip of on-mike users, building on AbsConMikePayloadsAdapter. The base class does
 * the shared binding in convert and uses the views whose ids this class supplies from the
 * meeting_item_share_linked layout. This class also provides avatar loading and adds the name
 * after the base's binding.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.content.Context;
import android.widget.ImageView;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.kdweibo.android.image.ImageLoader;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.adapter.AbsConMikePayloadsAdapter;

import java.util.List;

/**
 * The strip of users on mike: video or avatar, level and name.
 */
public class ShareLinkedAdapter extends AbsConMikePayloadsAdapter {

    public ShareLinkedAdapter(Context context, List<MeetingUserStatusModel> datas) {
        // Hands the list to the base as given, so the strip shows whatever that list holds.
        super(context, R.layout.meeting_item_share_linked, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MeetingUserStatusModel model, int position) {
        // The base binds first, then the name is set on top of its work.
        super.convert(holder, model, position);
        holder.setText(R.id.meeting_item_share_linked_name, model.getPersonName());
    }

    /**
     * This getter and the other id getters only name views of this layout for the base to use.
     */
    @Override
    protected int getDebugViewId() {
        return R.id.meeting_item_share_linked_debug;
    }

    @Override
    protected void loadAvatar(ImageView ivAvatar, String imgUrl) {
        // Loads the url with the rect avatar resource as the image argument.
        ImageLoader.loadImage(context, imgUrl, ivAvatar, R.mipmap.meeting_rect_avatar);
    }

    @Override
    protected int getExtraViewId() {
        return R.id.meeting_item_share_linked_host;
    }

    @Override
    protected int getVvcViewId() {
        return R.id.meeting_item_share_linked_vvc;
    }

    @Override
    protected int getAvatarViewId() {
        return R.id.meeting_item_share_linked_avatar;
    }

    @Override
    protected int getMvvViewId() {
        return R.id.meeting_item_share_linked_mvv;
    }
}
