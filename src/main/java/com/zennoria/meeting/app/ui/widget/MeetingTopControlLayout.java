/*
 * Inflates the top bar and keeps its title, rotate, host and time views. bind wires them to the
 * view model's event hub under the given lifecycle owner: the host name and running time always,
 * the title only on the main page. A tap on the attendee control opens LiveAttendeeActivity or
 * NoLiveAttendeeActivity according to the meeting's live flag. setTitle, setLiveStyle and
 * getIvRotate let the owning page drive the bar after bind.
 */
package com.zennoria.meeting.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.galvonex.utils.ClickUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.attendee.LiveAttendeeActivity;
import com.zennoria.meeting.app.ui.attendee.NoLiveAttendeeActivity;

/**
 * Top bar of the meeting pages: the title, the host's name, the meeting's running time, the rotate
 * icon (share pages only) and the attendee control, which opens the attendee screen of the
 * meeting's kind.
 */
public class MeetingTopControlLayout extends RelativeLayout {
    private final TextView titleView;
    private final ImageView ivRotate;
    private final TextView hostView;
    private final TextView timeView;

    public MeetingTopControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.meeting_widget_top_control, this, true);
        titleView = findViewById(R.id.meeting_top_control_title);
        ivRotate = findViewById(R.id.meeting_top_control_rotate);
        hostView = findViewById(R.id.meeting_top_control_host);
        timeView = findViewById(R.id.meeting_top_control_time);
    }

    /**
     * @param mainPage true on the meeting's main page: the title follows the meeting title and
     *                 there is nothing to rotate; false on a share page, whose owner sets the title.
     */
    public void bind(final MeetingViewModel viewModel, LifecycleOwner owner, boolean mainPage) {
        // The rotate icon shows only on share pages.
        ivRotate.setVisibility(mainPage ? GONE : VISIBLE);
        if (mainPage) {
            // The title is observed only on the main page. On a share page the meeting title would
            // otherwise overwrite what the owner sets through setTitle.
            viewModel.getEventHub().getTitleData().observe(owner, new Observer<String>() {
                @Override
                public void onChanged(String title) {
                    setTitle(title);
                }
            });
        }
        // Each bind call adds fresh observers. Binding twice with the same owner updates these
        // views twice per change.
        viewModel.getEventHub().getHostNameData().observe(owner, new Observer<String>() {
            @Override
            public void onChanged(String name) {
                // The name fills the format argument of the host string. A null name prints as
                // "null", by String.format rules.
                hostView.setText(getContext().getString(R.string.meeting_top_control_host, name));
            }
        });
        viewModel.getEventHub().getRecordTimeData().observe(owner, new Observer<String>() {
            @Override
            public void onChanged(String time) {
                timeView.setText(time);
            }
        });
        ClickUtils.setOnClickListener(findViewById(R.id.meeting_top_control_attendee), new ClickUtils.OnClickListener() {
            @Override
            public void onClick() {
                // The cast requires the bar to be inflated with an Activity context, not the
                // application or a wrapping context.
                Activity activity = (Activity) getContext();
                // The live flag is read at tap time, not at bind time, so the choice follows the
                // current meeting model.
                if (viewModel.getMeetingModel().isLiveMeeting()) {
                    LiveAttendeeActivity.Companion.start(activity);
                } else {
                    NoLiveAttendeeActivity.Companion.start(activity);
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The translucent look used over a share. */
    public void setLiveStyle() {
        setBackgroundResource(R.color.meeting_control_live_bg);
    }

    public ImageView getIvRotate() {
        return ivRotate;
    }
}
