/*
 * Shows a bottom sheet of leave-meeting actions and sends each tap to a confirmation dialog.
 * createActions builds the list: a quit action with id 1 only when MeetingShowingInstance reports
 * a count above one, then a destroy action with id 2 in every case. onActionClicked switches on
 * those ids. Confirming id 1 starts TransferHostActivity through a stateless listener object.
 * Confirming id 2 calls exit on the activity's MeetingViewModel and finishes the activity that
 * holds the dialog.
 */
package com.zennoria.meeting.app.ui

import android.os.Bundle
import android.view.View
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.action.ActionModel
import com.zennoria.meeting.app.ui.action.SingleActionBottomDialogFragment
import com.zennoria.meeting.app.ui.main.MeetingShowingInstance
import com.zennoria.meeting.app.ui.transfer.TransferHostActivity

class HostOutDialogFragment : SingleActionBottomDialogFragment() {

    /**
     * Resolved once from the host activity; activity!! throws if this is first read while the
     * fragment is detached, which is why onViewCreated reads it early.
     */
    private val meetingViewModel: MeetingViewModel by lazy {
        MeetingViewModel.of(activity!!)
    }

    override fun onActionClicked(actionModel: ActionModel) {
        actionModel.run {
            // 1: hand the host role over and quit, 2: end the meeting
            when (id) {
                1 -> {
                    MeetingDialogFragment.Builder()
                        .setTitle(R.string.meeting_dialog_quit_title)
                        .setTip(R.string.meeting_dialog_quit_msg)
                        .setRight(R.string.meeting_dialog_quit_ok)
                        .setOnRightClickListener(TransferHostClickListener)
                        .create().show(
                            parentFragmentManager,
                            MeetingDialogFragment.TAG
                        )
                }
                2 -> {
                    MeetingDialogFragment.Builder()
                        .setTitle(R.string.meeting_dialog_destroy_msg)
                        .setOnRightClickListener(object : MeetingDialogFragment.Builder.OnClickListener {
                            // This listener's parameter is nullable, and the !! throws if a null
                            // dialog is passed; finish runs only while that dialog is still
                            // attached to an activity.
                            override fun onClick(dialogFragment: MeetingDialogFragment?) {
                                meetingViewModel.exit()
                                dialogFragment!!.activity?.finish()
                            }
                        })
                        .create().show(
                            parentFragmentManager,
                            MeetingDialogFragment.TAG
                        )
                }
                else -> {

                }
            }

        }
    }

    override fun createActions(): MutableList<ActionModel>? {
        val actions = mutableListOf<ActionModel>()
        val instance =
            MeetingShowingInstance.getInstance()
        // For example, a count of 1 yields only the destroy action, while a count of 2 or more
        // yields quit followed by destroy.
        if (instance.getCount() > 1) {
            val quit = ActionModel.newColorModel(R.string.meeting_dialog_quit_title, R.color.fcu6, 1)
            actions.add(quit)
        }
        val destroy = ActionModel.newColorModel(R.string.meeting_dialog_destroy_title, R.color.fcu6, 2)
        actions.add(destroy)

        return actions
    }

    /**
     * As an object it holds no reference to this fragment and reaches the activity only through
     * the dialog passed to onClick.
     */
    private object TransferHostClickListener : MeetingDialogFragment.Builder.OnClickListener {
        override fun onClick(dialogFragment: MeetingDialogFragment) {
            dialogFragment.apply {
                activity?.apply {
                    // Passes true as the second argument; nothing is started if the dialog is
                    // already detached from its activity.
                    TransferHostActivity.start(this, true)
                }

            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reading the property forces the lazy lookup while the fragment is attached, so the
        // destroy confirmation can use it later without calling activity!!.
        meetingViewModel
    }

    companion object {

        /**
         * Lets Java callers use HostOutDialogFragment.newInstance() without the Companion
         * qualifier.
         */
        @JvmStatic
        fun newInstance(): HostOutDialogFragment {
            return HostOutDialogFragment()
        }

    }
}
