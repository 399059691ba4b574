/*
 * Shows a member list in pages: each emission of membersData replaces the cached list and shows
 * its first page again, and onLoadMore serves further pages from that cache with no new request;
 * subclasses override membersData and isSingleMode.
 */
package com.zennoria.meeting.app.ui.attendee.online

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.adapter.LoadMoreAssist
import com.zennoria.meeting.app.ui.attendee.AbsSingleAttendeeFragment
import com.zennoria.meeting.app.ui.attendee.AttendeeAdapter

/**
 * The members of the running meeting, a page at a time.
 */
open class SingleOnlineAttendeeFragment : AbsSingleAttendeeFragment() {
    private var members: List<MeetingUserStatusModel> = emptyList()

    protected open fun membersData(): LiveData<List<MeetingUserStatusModel>> = attendeeViewModel.getJoinedData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        membersData().observe(viewLifecycleOwner, Observer {
            members = it
            val end = minOf(LoadMoreAssist.PAGE_SIZE, members.size)
            loadMoreAssist.setData(members.subList(0, end), end < members.size)
        })
    }

    override fun onLoadMore(offset: Int) {
        val end = minOf(offset + LoadMoreAssist.PAGE_SIZE, members.size)
        // For 25 members and a page size of 20, offset 20 gives end 25, rows 20 to 24 and no more;
        // if the list shrank to 15 since, minOf(offset, end) gives the empty range 15 to 15
        // instead of an invalid subList.
        loadMoreAssist.addMore(members.subList(minOf(offset, end), end), end < members.size)
    }

    override fun isSingleMode(): Boolean = false

    override fun createUserAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel> = AttendeeAdapter(requireContext())

    companion object {
        @JvmStatic
        fun newInstance(): SingleOnlineAttendeeFragment = SingleOnlineAttendeeFragment()
    }
}
