/*
 * Keeps the apply panel in step with two view-model channels, the request list and the show flag,
 * and with the screen orientation. The panel is inflated lazily, and only when it is about to
 * become visible. An orientation change before that first inflation therefore does nothing until
 * the next channel update. init must run before any update, because update reads the stub that
 * init stores.
 */
package com.zennoria.meeting.app.ui.apply;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.galvonex.utils.ClickUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;

import java.util.List;

/**
 * The host's panel of users asking to speak on the meeting screen: inflated from its stub the
 * first time there is something to show, shown in portrait while the view model says so, and put
 * aside with its button.
 */
public class ApplyController {
    private ViewStub stub;
    private View panel;
    private TextView countView;
    private boolean show;
    private boolean landscape;
    private int count;

    public void init(Activity activity, ViewStub stub, LifecycleOwner owner, final MeetingViewModel viewModel) {
        this.stub = stub;
        landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        viewModel.getEventHub().getApplyListData().observe(owner, new Observer<List<MeetingUserStatusModel>>() {
            @Override
            public void onChanged(List<MeetingUserStatusModel> users) {
                // Only the size is kept, since the panel shows a count rather than the users; a
                // null list counts as 0.
                count = users == null ? 0 : users.size();
                update(viewModel);
            }
        });
        viewModel.getEventHub().getApplyShowData().observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // Null and false both hide the panel.
                ApplyController.this.show = Boolean.TRUE.equals(show);
                update(viewModel);
            }
        });
    }

    /** The landscape share view has its own apply button: the panel shows in portrait only. */
    public void onConfigurationChanged(Configuration newConfig) {
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (panel != null) {
            // This changes visibility only; the count text is refreshed on the next channel
            // update.
            panel.setVisibility(show && !landscape ? View.VISIBLE : View.GONE);
        }
    }

    private void update(final MeetingViewModel viewModel) {
        boolean visible = show && !landscape;
        if (panel == null) {
            if (!visible) {
                return;
            }
            // A ViewStub can be inflated only once, so the null check on panel is what prevents a
            // second inflate.
            panel = stub.inflate();
            countView = panel.findViewById(R.id.meeting_apply_count);
            ClickUtils.setOnClickListener(panel.findViewById(R.id.meeting_apply_ignore), new ClickUtils.OnClickListener() {
                @Override
                public void onClick() {
                    // The button does not hide the panel itself. It tells the view model's apply
                    // state to ignore the queue, and the panel follows whatever the show flag then
                    // says.
                    viewModel.getApplyState().ignore();
                }
            });
        }
        // The count is written even while the panel is hidden, so it is already right when the
        // panel shows again.
        countView.setText(panel.getResources().getString(R.string.meeting_apply_count, count));
        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
