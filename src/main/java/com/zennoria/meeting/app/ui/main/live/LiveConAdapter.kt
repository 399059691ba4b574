/*
 * Binds con-mike users in the live view by supplying the base payload adapter with this row
 * layout's view ids, an avatar loader and the user's name.
 */
package com.zennoria.meeting.app.ui.main.live

import android.content.Context
import android.widget.ImageView
import com.kdweibo.android.image.ImageLoader
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.adapter.AbsConMikePayloadsAdapter

internal class LiveConAdapter(context: Context, datas: List<MeetingUserStatusModel>)
    : AbsConMikePayloadsAdapter(context, R.layout.meeting_item_live_con, datas) {

    override fun getDebugViewId(): Int {
        return R.id.meeting_item_live_con_debug
    }

    override fun convert(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        // The base binding runs first, then the name is set from personName.
        super.convert(holder, model, position)
        holder.setText(R.id.meeting_item_live_con_name, model.personName)
    }

    override fun loadAvatar(ivAvatar: ImageView, imgUrl: String) {
        // Uses the rectangular avatar mipmap as the placeholder image.
        ImageLoader.loadImage(context, imgUrl, ivAvatar, R.mipmap.meeting_rect_avatar)
    }

    override fun getExtraViewId(): Int {
        // Returns 0 where the other getters return an id from this row layout.
        return 0
    }

    override fun getVvcViewId(): Int {
        return R.id.meeting_item_live_con_vvc
    }

    override fun getAvatarViewId(): Int {
        return R.id.meeting_item_live_con_avatar
    }

    override fun getMvvViewId(): Int {
        return R.id.meeting_item_live_con_mvv
    }

}
