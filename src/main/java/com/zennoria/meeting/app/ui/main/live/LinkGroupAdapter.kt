/*
 * Binds each PersonDetail in the link-group list to a row, showing its name and an avatar loaded
 * from a resized photo URL.
 */
package com.zennoria.meeting.app.ui.main.live

import android.content.Context
import android.widget.ImageView
import com.kdweibo.android.image.ImageLoader
import com.kingdee.eas.eclite.model.PersonDetail
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.zennoria.meeting.app.R

internal class LinkGroupAdapter(context: Context, list: List<PersonDetail>?) :
    CommonAdapter<PersonDetail>(context, R.layout.meeting_item_link_group, list) {
    override fun convert(holder: ViewHolder, personDetail: PersonDetail, position: Int) {
        holder.setText(R.id.meeting_item_link_group_name, personDetail.name)
        // Asks ImageLoader for the photo at size 180 rather than the full image.
        ImageLoader.loadImage(context,
            ImageLoader.getResizedUrl(personDetail.photoUrl, 180),
            holder.getView<ImageView>(R.id.meeting_item_link_group_avatar))
    }
}
