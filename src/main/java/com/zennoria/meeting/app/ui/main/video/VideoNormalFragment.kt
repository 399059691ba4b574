/*
 * Portrait video-meeting screen: a five-column grid of guest tiles sits under a header that holds
 * the full-screen video, with top and bottom control bars bound to the shared MeetingViewModel.
 * onViewCreated sets up the RecyclerView first and then calls initViewModel. That posts work which
 * sizes the header and only then starts observing member lists. Each list goes through
 * GuestDiffHelper. The Entity it produces refills guestList in place, and its DiffResult is
 * dispatched through the header wrapper.
 */
package com.zennoria.meeting.app.ui.main.video

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kdweibo.android.ui.ActivityUtils
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper
import com.galvonex.log.Logger
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.adapter.MyGridDividerItemDecoration
import com.zennoria.meeting.app.ui.widget.MeetingBottomControlLayout
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout
import io.reactivex.functions.Consumer

/**
 * 竖屏视频会议 -- 全屏&内容展示界面
 *
 */
class VideoNormalFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance() = VideoNormalFragment()
    }

    /**
     * The span count of 5 matches the column count given to the item decoration.
     */
    private val gridLayoutManager by lazy { GridLayoutManager(activity, 5) }
    private val diffHelper = GuestDiffHelper()
    /**
     * The same instance is handed to MainGuestAdapter, so it is only ever cleared and refilled,
     * never reassigned.
     */
    private val guestList = mutableListOf<MeetingUserStatusModel>()

    private val headerAndFooterWrapper: HeaderAndFooterWrapper<MeetingUserStatusModel> by lazy {
        val wrapper = HeaderAndFooterWrapper(MainGuestAdapter(this, guestList))
        wrapper.addHeaderView(conMikeHeader)
        wrapper
    }

    /**
     * The first access inflates the ViewStub, so it must run after the view exists and only once.
     * Building the wrapper in initRecyclerView triggers it. The inflated FullVideoView is attached
     * to its root frame before being wrapped as the header.
     */
    private val conMikeHeader: ConMikeHeader by lazy {
        requireView().findViewById<ViewStub>(R.id.meeting_fra_portrait_normal_vs).inflate()
        val fullVideoView = requireView().findViewById<FullVideoView>(R.id.meeting_vs_video_full_fvv)
        val fullVideoRoot = requireView().findViewById<FrameLayout>(R.id.meeting_vs_video_full_root)
        fullVideoView.attach(fullVideoRoot,this,meetingViewModel)
        ConMikeHeader(activity!!,requireView().findViewById<FullVideoView>(R.id.meeting_vs_video_full_fvv))
    }

    private val meetingViewModel by lazy {
        MeetingViewModel.of(activity)
    }

    private fun initViewModel() {
        requireView().findViewById<MeetingBottomControlLayout>(R.id.meeting_fra_portrait_normal_bottom_control).bind(meetingViewModel, this)
        requireView().findViewById<MeetingTopControlLayout>(R.id.meeting_fra_portrait_normal_top_control).bind(meetingViewModel, this, true)
        requireView().findViewById<MeetingTopControlLayout>(R.id.meeting_fra_portrait_normal_top_control).setTitle(meetingViewModel.getTitle())

        diffHelper.resultConsumer = Consumer { diffEntity: GuestDiffHelper.Entity ->
            val guests = diffEntity.meetingUserStatusModels
            val diffResult = diffEntity.diffResult
            // This is read before the data changes. If position 0 (the header) was fully visible,
            // or nothing was (-1), the grid is pinned back to the top after the update.
            val autoScrollToTop = gridLayoutManager.findFirstCompletelyVisibleItemPosition() <= 0
            // The data is replaced before the updates are dispatched, so the counts the adapter
            // reports match the new list when the callbacks arrive.
            guestList.clear()
            guestList.addAll(guests)
            diffResult.dispatchUpdatesTo(headerAndFooterWrapper.updateCallback)
            if (autoScrollToTop && headerAndFooterWrapper.itemCount > 0) {
                Logger.d("VideoNormalFragment", "initViewModel : autoScrollToTop")
                gridLayoutManager.scrollToPositionWithOffset(0, 0)
            }
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv)
        // Posting waits until the RecyclerView has been laid out, so its height is real. For
        // example, a height of 1600 px minus a 200 px bottom bar gives a header content height of
        // 1400. Observation starts only after the header is bound.
        recyclerView.post {
            // The list's own reference: a share may replace this page before the post runs.
            val contentHeight =
                recyclerView.height - recyclerView.resources.getDimension(R.dimen.meeting_bottom_control_height)
            conMikeHeader.bindViewModel(meetingViewModel,this,contentHeight.toInt())
            meetingViewModel.eventHub.videoMembersData.observe(this, Observer {
                diffHelper.updateList(it)
            })
        }
    }

    private fun initRecyclerView(view: View) {
        val itemDecoration = MyGridDividerItemDecoration(
            view.resources.getDimension(R.dimen.meeting_video_guest_item_divider).toInt(),
            view.resources.getDimension(R.dimen.meeting_video_guest_item_space).toInt(),
            view.resources.getDimension(R.dimen.meeting_video_guest_vertical_margin).toInt(),
            view.resources.getDimension(R.dimen.meeting_video_guest_top_margin).toInt(),
            5
        )
        // One header row comes before the guests, matching the single header added to the wrapper.
        itemDecoration.setHeaderCount(1)
        requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv).addItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv).adapter = headerAndFooterWrapper
        // On API 23 and above, the top bar is padded down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().findViewById<MeetingTopControlLayout>(R.id.meeting_fra_portrait_normal_top_control).setPadding(0,
                ActivityUtils.getStatusBarHeight(activity), 0, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.meeting_fra_portrait_normal, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The helper is tied to the view's lifetime because its result consumer updates this
        // view's adapter and layout manager.
        diffHelper.release()
        MeetingManager.getInstance().updateFullUid(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView(view)
        // This order matters: initViewModel relies on the grid layout manager and the wrapper
        // already being attached in initRecyclerView.
        initViewModel()
    }
}
