/*
 * Lists the meeting's members except the current user, taken live from the meeting host's event
 * hub. A tap on a row sends changeHost for that member. On success the activity updates
 * MeetingManager with the new host. When started with the quit extra, it also sends the
 * transfer-finish notice and destroys the meeting before closing. MeetingShowingInstance's
 * meetingHost is read without a null check, so it must be set when the screen is created.
 */
package com.zennoria.meeting.app.ui.transfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.utils.ClickUtils;
import com.kdweibo.android.ui.SwipeBackActivity;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.request.MeetingRequest;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingHost;
import com.zennoria.meeting.app.ui.attendee.AttendeeAdapter;
import com.zennoria.meeting.app.ui.main.MeetingShowingInstance;

import java.util.List;

/**
 * The host picks a member of the running meeting, who becomes host; with "quit" the host then
 * leaves the meeting.
 */
public class TransferHostActivity extends SwipeBackActivity {
    /**
     * Key of the boolean extra that start writes and transferTo reads.
     */
    private static final String KEY_QUIT = "quit";

    /**
     * With quit false the screen only hands over the host role. With quit true the user also
     * leaves once the transfer succeeds.
     */
    public static void start(Activity activity, boolean quit) {
        activity.startActivity(new Intent(activity, TransferHostActivity.class).putExtra(KEY_QUIT, quit));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_act_transfer_host);
        ClickUtils.setOnClickListener(findViewById(R.id.meeting_act_transfer_host_back), new ClickUtils.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // Wraps each row's binding to add a tap handler. model is final, so every listener
        // captures its own row's member.
        final AttendeeAdapter adapter = new AttendeeAdapter(this) {
            @Override
            protected void convert(ViewHolder holder, final MeetingUserStatusModel model, int position) {
                super.convert(holder, model, position);
                ClickUtils.setOnClickListener(holder.itemView, new ClickUtils.OnClickListener() {
                    @Override
                    public void onClick() {
                        transferTo(model.getUserId());
                    }
                });
            }
        };
        RecyclerView rv = findViewById(R.id.meeting_act_transfer_host_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        MeetingHost host = MeetingShowingInstance.getInstance().meetingHost;
        // Observing with this activity as owner stops updates once the screen is destroyed. Each
        // change rebuilds the whole list.
        host.getEventHub().getMembersData().observe(this, new Observer<List<MeetingUserStatusModel>>() {
            @Override
            public void onChanged(List<MeetingUserStatusModel> members) {
                // Clearing and then refilling drops members who have left. The current user is
                // filtered out so they cannot pick themselves: members me, A and B show as A and
                // B.
                adapter.getDatas().clear();
                for (MeetingUserStatusModel member : members) {
                    if (!MeetingManager.getInstance().isSelfUser(member.getUserId())) {
                        adapter.getDatas().add(member);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void transferTo(final String userId) {
        final MeetingManager manager = MeetingManager.getInstance();
        // Only success is handled. After an error the screen stays open with its list, ready for
        // another tap.
        MeetingRequest.changeHost(manager.getRoomId(), userId, new RequestCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                // The new host id and this user's own id go to the manager first, before any quit
                // steps.
                manager.onHostChangedBySelf(userId, manager.getMyUserId());
                if (getIntent().getBooleanExtra(KEY_QUIT, false)) {
                    // notifyFinishByTransfer runs before destroy, so it acts on a manager that has
                    // not yet been torn down.
                    manager.notifyFinishByTransfer();
                    manager.destroy();
                }
                finish();
            }
        });
    }
}
