/*
 * Reuses the joined-members page for those invited who have not joined: only the data source and
 * isSingleMode differ, and paging works the same.
 */
package com.zennoria.meeting.app.ui.attendee.uncommitted

import androidx.lifecycle.LiveData
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.online.SingleOnlineAttendeeFragment

/**
 * Those invited to the running meeting who have not joined; its invite button reminds them.
 */
class SingleUncommittedAttendeeFragment : SingleOnlineAttendeeFragment() {

    override fun membersData(): LiveData<List<MeetingUserStatusModel>> = attendeeViewModel.getUncommittedData()

    /**
     * True, where the joined page returns false.
     */
    override fun isSingleMode(): Boolean = true

    companion object {
        @JvmStatic
        fun newInstance(): SingleUncommittedAttendeeFragment = SingleUncommittedAttendeeFragment()
    }
}
