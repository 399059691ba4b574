/*
 * Base fragment for an attendee list: it inflates one layout, binds an adapter supplied by a
 * subclass to the RecyclerView, and wires load-more through LoadMoreAssist with itself as
 * listener. onViewCreated then chooses which buttons show from two facts, whether the meeting is
 * live and whether the local user is host. Live meetings and non-hosts get only the single invite
 * button. A host in a non-live meeting gets the host-mode toggle and the other invite button.
 * Every invite button calls the view model's invite helper with the subclass's isSingleMode
 * answer.
 */
package com.zennoria.meeting.app.ui.attendee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.adapter.LoadMoreAssist
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel
import com.zennoria.meeting.app.ui.widget.PressAlphaRoundTextView

abstract class AbsSingleAttendeeFragment : Fragment(), LoadMoreAssist.LoadMoreListener {

    /**
     * Looked up once on first access; requireView throws if that happens before onCreateView
     * returns or after the view is destroyed.
     */
    protected val tvAction: PressAlphaRoundTextView by lazy {
        requireView().findViewById<PressAlphaRoundTextView>(R.id.meeting_fra_attendee_action)
    }

    /**
     * Obtained through ChildMeetingViewModel for the host activity; activity!! throws if first
     * read while detached.
     */
    protected val attendeeViewModel: AttendeeViewModel by lazy {
        ChildMeetingViewModel.of(
            activity!!,
            AttendeeViewModel::class.java
        )
    }

    /**
     * Built once by the subclass hook; the same instance goes to the RecyclerView and to
     * LoadMoreAssist, so both work on one list.
     */
    private val userAdapter: MultiItemTypeAdapter<MeetingUserStatusModel> by lazy {
        createUserAdapter()
    }

    /**
     * Built from the refresh layout on first access, which happens in onViewCreated when the
     * listener is set.
     */
    protected val loadMoreAssist: LoadMoreAssist by lazy {
        LoadMoreAssist(
            requireView().findViewById<TwinklingRefreshLayout>(R.id.meeting_fra_attendee_twink),
            userAdapter
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.meeting_fra_attendee, container, false)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.apply {
            var rv = findViewById<RecyclerView>(R.id.meeting_fra_attendee_rv)
            // Reading userAdapter here creates it, before loadMoreAssist is built around the same
            // instance.
            rv.adapter = userAdapter
            // Load-more callbacks come back to this fragment, so each subclass supplies the
            // LoadMoreListener methods.
            loadMoreAssist.setLoadMoreListener(this@AbsSingleAttendeeFragment)

            // The live check comes first, so in a live meeting even the host gets no host-mode
            // toggle and only the single invite button.
            if (attendeeViewModel.getMeetingModel().isLiveMeeting) {
                tvAction.visibility = View.GONE
                findViewById<PressAlphaRoundTextView>(R.id.meeting_fra_attendee_invite).visibility = View.GONE
                findViewById<PressAlphaRoundTextView>(R.id.meeting_fra_attendee_invite_single).visibility = View.VISIBLE

                findViewById<PressAlphaRoundTextView>(R.id.meeting_fra_attendee_invite_single).also {
                    ClickUtils.setOnClickListener(it, object : ClickUtils.OnClickListener {
                        override fun onClick() {
                            attendeeViewModel.getInviteHelper()
                                .invite(isSingleMode())
                        }
                    })
                }
            } else {
                if (MeetingManager.getInstance().isHost()) {
                    tvAction.visibility = View.VISIBLE
                    // The action switches host mode; its word names the switch.
                    showHostMode(attendeeViewModel.getMeetingModel().isHostMode)
                    // Tied to viewLifecycleOwner, so updates stop when the view is destroyed; the
                    // label follows every host-mode emission, including those caused by the toggle
                    // below.
                    attendeeViewModel.getHostModeData().observe(viewLifecycleOwner, Observer { showHostMode(it) })
                    ClickUtils.setOnClickListener(tvAction, object : ClickUtils.OnClickListener {
                        override fun onClick() {
                            // Sends the inverse of the model's current flag, not of local state;
                            // for example, isHostMode true calls setHostMode(false), and the label
                            // changes only once the host-mode data emits.
                            attendeeViewModel.setHostMode(!attendeeViewModel.getMeetingModel().isHostMode)
                        }
                    })
                    findViewById<PressAlphaRoundTextView>(R.id.meeting_fra_attendee_invite).visibility = View.VISIBLE
                    findViewById<PressAlphaRoundTextView>(R.id.meeting_fra_attendee_invite_single).visibility = View.GONE

                    findViewById<PressAlphaRoundTextView>(R.id.meeting_fra_attendee_invite).also {
                        ClickUtils.setOnClickListener(it, object : ClickUtils.OnClickListener {
                            override fun onClick() {
                                attendeeViewModel.getInviteHelper()
                                    .invite(isSingleMode())
                            }
                        })
                    }

                } else {
                    // A non-host in a non-live meeting gets the same buttons as the live case.
                    tvAction.visibility = View.GONE
                    findViewById<PressAlphaRoundTextView>(R.id.meeting_fra_attendee_invite).visibility =
                        View.GONE
                    findViewById<PressAlphaRoundTextView>(R.id.meeting_fra_attendee_invite_single).visibility =
                        View.VISIBLE

                    findViewById<PressAlphaRoundTextView>(R.id.meeting_fra_attendee_invite_single).also {
                        ClickUtils.setOnClickListener(it, object : ClickUtils.OnClickListener {
                            override fun onClick() {
                                attendeeViewModel.getInviteHelper()
                                    .invite(isSingleMode())
                            }
                        })
                    }


                }

            }


        }
    }

    /**
     * True maps to the host_mode_off string and false to host_mode_on.
     */
    private fun showHostMode(hostMode: Boolean) {
        tvAction.setText(if (hostMode) R.string.meeting_attendee_host_mode_off else R.string.meeting_attendee_host_mode_on)
    }

    /**
     * Passed to the invite helper by whichever invite button is visible.
     */
    protected abstract fun isSingleMode(): Boolean

    /**
     * Called once, on the first access of userAdapter in onViewCreated.
     */
    protected abstract fun createUserAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel>
}
