/*
 * Hosts the portrait live screen in two child containers driven by events from the activity's
 * MeetingViewModel. The top container shows the establishing screen while loading data is true and
 * the control screen when it is false. The bottom container switches between a shared file, a
 * shared screen or the live surface on each portrait share event. Both observers pass this
 * fragment as owner. Every event replaces whatever child already sits in the matching container.
 */
package com.zennoria.meeting.app.ui.main.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.log.Logger
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.share.file.ShareFileFragment
import com.zennoria.meeting.app.ui.share.screen.ShareScreenFragment

class LivePortraitContainerFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = LivePortraitContainerFragment()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.meeting_fra_live_portrait_container, container, false)
        return v

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val model = MeetingViewModel.of(activity)

        model.eventHub.shareSwitchEvent
                .observeData(this,ThreadMutableLiveData.DataObserver{
                    // Null events and events not marked portrait are ignored, leaving the bottom
                    // container unchanged.
                    it?.run {
                        if (isPortrait) {
                            // A file share takes precedence; otherwise a non-screen share falls
                            // back to the live surface, and only a screen share opens
                            // ShareScreenFragment with its id.
                            val fra = if (isFile) {
                                ShareFileFragment.newInstance(filePath, index, isPortrait)
                            } else if (!isScreenShare) {
                                LivePortraitSurfaceFragment.newInstance()
                            } else {
                                ShareScreenFragment.newInstance(screenShareId, isPortrait)
                            }
                            replaceBottomFragment(fra)
                        }
                    }
                })

        model.eventHub
                .loadingData
                .observeData(this, ThreadMutableLiveData.DataObserver {
                    Logger.d(LivePortraitContainerFragment::class.java.getSimpleName(), ": liveEstablishLiveData")
                    // The value is asserted non-null; true shows the establishing fragment, false
                    // the control fragment.
                    replaceTopFragment(if (it!!) {
                        LivePortraitEstablishFragment.newInstance()
                    } else {
                        LivePortraitControlFragment.newInstance()
                    })
                })
    }

    /**
     * commitAllowingStateLoss lets a replace run after state is saved without throwing, though
     * that change may be lost on restore. The child manager keeps the fragments with this one's
     * containers.
     */
    private fun replaceTopFragment(fragment: Fragment) {
        childFragmentManager
                .beginTransaction()
                ?.replace(R.id.meeting_fra_live_portrait_top_ly, fragment)
                ?.commitAllowingStateLoss()
    }

    /**
     * Same pattern as replaceTopFragment, applied to the bottom container, so only the fragment
     * from the latest share event stays there.
     */
    private fun replaceBottomFragment(fragment: Fragment) {
        childFragmentManager
                .beginTransaction()
                ?.replace(R.id.meeting_fra_live_portrait_bottom_ly, fragment)
                ?.commitAllowingStateLoss()
    }

}
