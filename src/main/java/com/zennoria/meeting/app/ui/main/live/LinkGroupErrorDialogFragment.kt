/*
 * Shows the result of linking people to a group as a dialog: an error title and tip when
 * successCount is 0, otherwise a success tip that includes the count. The dialog also lists
 * personDetails in a RecyclerView whose height is sized from up to four rows. Both fields must be
 * set before the dialog is created, because onCreateDialog reads them. The window width is fixed
 * in onStart.
 */
package com.zennoria.meeting.app.ui.main.live

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.KingdeeDialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.kdweibo.android.util.DensityUtils
import com.kdweibo.android.util.ObjectUtils
import com.kingdee.eas.eclite.model.PersonDetail
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.R

class LinkGroupErrorDialogFragment :  KingdeeDialogFragment() {

    companion object {
    }

    /**
     * Must be assigned before onCreateDialog runs; reading a lateinit property before assignment
     * throws.
     */
    lateinit var personDetails: List<PersonDetail>

    /**
     * How many people were related, set before showing; 0 shows the error texts.
     */
    var successCount: Int = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 去掉dialog的标题，需要在setContentView()之前
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // 设置ContentView
        val customView = LayoutInflater.from(activity).inflate(R.layout.meeting_dialog_link_group, null)
        dialog.setContentView(customView)
        val tvTitle = dialog.findViewById<TextView>(R.id.meeting_dialog_link_group_title)
        val tvTip = dialog.findViewById<TextView>(R.id.meeting_dialog_link_group_tip)
        if (successCount == 0) {
            tvTitle.setText(R.string.meeting_link_error_title)
            tvTip.setText(R.string.meeting_link_error_tip)
        } else {
            tvTitle.setText(R.string.meeting_link_success_same_title)
            // The count is passed into the formatted tip string, so a count of 3 shows 3 in the
            // message.
            tvTip.setText(ObjectUtils.formatString(R.string.meeting_link_success_same_tip, successCount))
        }

        ClickUtils.setOnClickListener(dialog.findViewById<View>(R.id.meeting_dialog_link_group_known), ClickUtils.OnClickListener {
            // Dismissing with state loss allowed means a tap made after the state is saved closes
            // the dialog instead of throwing.
            dismissAllowingStateLoss()
        })

        // init error_rv
        val rv = dialog.findViewById<RecyclerView>(R.id.meeting_dialog_link_group_rv)
        // The visible height is capped at four rows plus the dividers between them; a longer list
        // scrolls. With 3 people: 3 item heights + 2 dividers + the 4dp bottom extra; with 10
        // people: 4 items + 3 dividers and no extra.
        val baseNum = Math.min(personDetails.size, 4)
        var height = baseNum * resources.getDimension(R.dimen.meeting_live_relate_group_item_height) +
                (baseNum - 1) * resources.getDimension(R.dimen.meeting_live_relate_group_item_divider)
        if (baseNum < 4) {
            // 底部耳朵高度
            height += resources.getDimension(R.dimen.meeting_dp_4)
        }
        val itemParams = rv.layoutParams
        // The height is applied only when the RecyclerView already has layout params from the
        // inflated layout.
        if (itemParams != null) {
            itemParams.height = height.toInt()
            rv.layoutParams = itemParams
        }
        val adapter = LinkGroupAdapter(context!!, personDetails)
        val divider = HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(R.color.dividing_line)
                .sizeResId(R.dimen.meeting_live_relate_group_item_divider)
                .build()
        // The divider thickness uses the same dimension as the height calculation above, so the
        // computed height matches what is drawn.
        rv.addItemDecoration(divider)
        rv.adapter = adapter
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val activity = context ?: return
        // Width is 72% of the screen, e.g. 1080px wide gives 777px, and height wraps content; this
        // runs each time the dialog starts.
        dialog?.window?.setLayout((DensityUtils.getScreenWidth(activity) * 0.72).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
