/*
 * Binds each guest cell's name and avatar. A tap looks up the page's FullVideoView by id inside
 * the fragment's view and selects the guest there. The fragment is kept only to reach that view at
 * click time, so a click needs the fragment's view to still exist.
 */
package com.zennoria.meeting.app.ui.main.video;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.utils.ClickUtils;
import com.kdweibo.android.image.ImageLoader;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

/**
 * A guest cell of the video page: avatar and name; a tap puts the guest on the full video.
 */
public class MainGuestAdapter extends CommonAdapter<MeetingUserStatusModel> {
    private final Fragment fragment;

    public MainGuestAdapter(Fragment fragment, List<MeetingUserStatusModel> guests) {
        // The fragment must be attached when the adapter is built, because requireContext throws
        // otherwise.
        super(fragment.requireContext(), R.layout.meeting_item_video_guest, guests);
        this.fragment = fragment;
    }

    @Override
    protected void convert(ViewHolder holder, final MeetingUserStatusModel model, int position) {
        holder.setText(R.id.meeting_item_video_guest_name, model.getPersonName());
        // Without a person detail the url passed is null; the rect avatar resource is the image
        // argument given for that case.
        ImageLoader.loadImage(context,
                model.getPersonDetail() != null ? model.getPersonDetail().getPhotoUrl() : null,
                holder.<ImageView>getView(R.id.meeting_item_video_guest_avatar), R.mipmap.meeting_rect_avatar);
        ClickUtils.setOnClickListener(holder.itemView, new ClickUtils.OnClickListener() {
            @Override
            public void onClick() {
                // Looked up on every click, not held, so the adapter keeps no reference to the
                // view.
                FullVideoView fullVideoView = fragment.requireView().findViewById(R.id.meeting_vs_video_full_fvv);
                fullVideoView.select(model);
            }
        });
    }
}
