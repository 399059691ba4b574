/*
 * Attendee screen for non-live meetings, with a ViewPager of member pages linked to a TabLayout.
 * initViews sets the pager adapter and links the tabs. As the view model emits, it keeps tab 0's
 * text on the joined count and tab 1's text on the uncommitted count. Share data is passed back to
 * the view model's share together with this activity. Each observer casts its value to non-null,
 * so a null emission throws.
 */
package com.zennoria.meeting.app.ui.attendee

import android.app.Activity
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.kdweibo.android.util.ObjectUtils
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.share.core.model.ShareInfo

class NoLiveAttendeeActivity : BaseAttendeeActivity() {

    override fun getTitleRes(): Int {
        return R.string.meeting_attendee
    }

    override fun getLayoutRes(): Int {
        return R.layout.meeting_vs_nolive_attendee
    }

    override fun initViews() {
        super.initViews()
        findViewById<ViewPager>(R.id.meeting_dialog_member_vp).also {
            it.adapter = SingleMeetingMemberPagerAdapter(supportFragmentManager)
        }
        // Passing true asks TabLayout to rebuild its tabs when the pager adapter's data changes.
        findViewById<TabLayout>(R.id.meeting_dialog_member_tab).setupWithViewPager(
            findViewById<ViewPager>(
                R.id.meeting_dialog_member_vp
            )
        , true)
        attendeeViewModel.getJoinedCountData().observeData(this, object : ThreadMutableLiveData.DataObserver<Int> {
            private fun onJoinedChanged(it: Int) {
                // getTabAt returns null when that index has no tab, so the text update is skipped
                // instead of throwing.
                findViewById<TabLayout>(R.id.meeting_dialog_member_tab).getTabAt(0)?.text =
                    ObjectUtils.formatString(R.string.meeting_attendee_joined, it)
            }

            override fun onChanged(it: Int?) {
                // The cast throws if null is ever posted.
                onJoinedChanged(it as Int)
            }
        })

        attendeeViewModel.getUncommittedCountData().observeData(this, object : ThreadMutableLiveData.DataObserver<Int> {
            private fun onUncommittedChanged(it: Int) {
                // Uses the same formatting as tab 0; a missing second tab is skipped through the
                // safe call.
                findViewById<TabLayout>(R.id.meeting_dialog_member_tab).getTabAt(1)?.text =
                    ObjectUtils.formatString(R.string.meeting_attendee_uncommitted, it)
            }

            override fun onChanged(it: Int?) {
                onUncommittedChanged(it as Int)
            }
        })
        attendeeViewModel.getShareData().observeData(this, object : ThreadMutableLiveData.DataObserver<ShareInfo> {
            private fun onShareInfo(it: ShareInfo) {
                // The qualified this is needed because a plain this inside the object expression
                // would be the observer.
                attendeeViewModel.share(it, this@NoLiveAttendeeActivity)

            }

            override fun onChanged(it: ShareInfo?) {
                // Assumes null is never posted, which would throw.
                onShareInfo(it as ShareInfo)
            }

        })
    }

    companion object {
        /**
         * Launches with a plain intent that carries no extras.
         */
        fun start(activity: Activity) {
            activity.run {
                startActivity(Intent(this, NoLiveAttendeeActivity::class.java))
            }
        }
    }
}
