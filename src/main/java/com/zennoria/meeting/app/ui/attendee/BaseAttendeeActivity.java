/*
 * Hosts an attendee page: a fixed layout with a title bar and back button, with the subclass's own
 * layout inflated into a ViewStub below. Subclasses supply the layout and title resources, set up
 * their views in initViews and reach the shared AttendeeViewModel through getAttendeeViewModel.
 */
package com.zennoria.meeting.app.ui.attendee;

import android.os.Bundle;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.galvonex.utils.ClickUtils;
import com.kdweibo.android.ui.SwipeBackActivity;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel;

/**
 * Attendee screen of the running meeting: a title bar with back, and the subclass's content
 * below it.
 */
public abstract class BaseAttendeeActivity extends SwipeBackActivity {
    private AttendeeViewModel attendeeViewModel;
    private TextView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_act_attendee);
        // Looked up before setTitle below, since setTitle reaches onTitleChanged, which writes
        // into this view.
        titleView = findViewById(R.id.meeting_act_attendee_title);
        ClickUtils.setOnClickListener(findViewById(R.id.meeting_act_attendee_back), new ClickUtils.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        ViewStub content = findViewById(R.id.meeting_act_attendee_vs);
        content.setLayoutResource(getLayoutRes());
        content.inflate();
        // Scoped to this activity, so fragments of the same activity that ask for
        // AttendeeViewModel get this same instance.
        attendeeViewModel = ChildMeetingViewModel.of(this, AttendeeViewModel.class);
        setTitle(getTitleRes());
        // Last step, after the stub is inflated and the view model set, so subclasses can find
        // their views and use the model here.
        initViews();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Null before onCreate looks it up.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected AttendeeViewModel getAttendeeViewModel() {
        return attendeeViewModel;
    }

    protected void initViews() {
    }

    @StringRes
    protected abstract int getTitleRes();

    @LayoutRes
    protected abstract int getLayoutRes();
}
