/*
 * Attendee screen for live meetings that hosts one SingleOnlineAttendeeFragment and shows the
 * joined count in its title. initViews runs the base setup and sets a title formatted with 1. The
 * title is then rewritten each time the view model's joined-count data emits. Share data from the
 * view model is passed back to its share method together with this activity.
 */
package com.zennoria.meeting.app.ui.attendee

import android.app.Activity
import android.content.Intent
import com.kdweibo.android.util.ObjectUtils
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.attendee.online.SingleOnlineAttendeeFragment
import com.zennoria.meeting.app.ui.share.core.model.ShareInfo

class LiveAttendeeActivity : BaseAttendeeActivity() {
    override fun getTitleRes(): Int {
        return R.string.meeting_live_set_title
    }

    override fun getLayoutRes(): Int {
        return R.layout.meeting_dialog_vs_attendee_live
    }

    override fun initViews() {
        super.initViews()
        // Shows a count of 1 until the first joined-count emission replaces it.
        setTitle(
            ObjectUtils.formatString(R.string.meeting_live_format_attendee_count,
                1
            )
        )
        // Allowing state loss lets the swap run even after state is saved; the fragment change may
        // then be lost on restore.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.meeting_dialog_attendee_live_fl,
                SingleOnlineAttendeeFragment.newInstance()
            ).commitAllowingStateLoss()

        attendeeViewModel.getJoinedCountData().observeData(this, object : ThreadMutableLiveData.DataObserver<Int> {
            private fun onCountChanged(it: Int) {
                setTitle(
                    ObjectUtils.formatString(
                        R.string.meeting_live_format_attendee_count,
                        it
                    )
                )
            }

            override fun onChanged(it: Int?) {
                // Assumes the data never carries null, which would throw.
                onCountChanged(it as Int)
            }

        })
        // The invite button's share, as on the non-live attendee screen.
        attendeeViewModel.getShareData().observeData(this, ThreadMutableLiveData.DataObserver<ShareInfo> {
            // The !! throws on a null share value; this is the activity, because a lambda has no
            // receiver of its own.
            attendeeViewModel.share(it!!, this)
        })
    }

    companion object {
        /**
         * Launches with a plain intent that carries no extras.
         */
        fun start(activity: Activity) {
            activity.run {
                startActivity(Intent(this, LiveAttendeeActivity::class.java))
            }
        }
    }
}
