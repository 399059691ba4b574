/*
 * Keeps one items list that the adapter and the click handler share, and show replaces it as a
 * whole. When started with a list it shows that list and never listens for refreshes; otherwise it
 * registers with MeetingListRefresher and loads from the server. Creator names come from the
 * person cache: show asks PersonSyncHelper to load each creator and redraws the list as each one
 * arrives.
 */
package com.galvonex.meeting.common.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.helper.PersonSyncHelper;
import com.galvonex.meeting.common.manager.MeetingListRefresher;
import com.galvonex.meeting.common.request.RequestCallback;
import com.kdweibo.android.util.ObjectUtils;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequest;
import com.zennoria.meeting.app.unify.MeetingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The meetings in progress: the list it is started with, or else the server's list, reloaded on
 * each {@link MeetingListRefresher#refresh()}. Tapping one joins it. The app's launcher.
 */
public class MeetingListActivity extends AppCompatActivity implements MeetingListRefresher.Listener {
    private static final String EXTRA_ITEMS = "items";

    private final List<AbsMeetingItem> items = new ArrayList<>();
    private final PersonSyncHelper persons = new PersonSyncHelper();
    private final ItemAdapter adapter = new ItemAdapter();

    public static void start(Context context, List<AbsMeetingItem> items) {
        // The list is copied into an ArrayList because the extra must be Serializable, and the
        // items are Serializable too.
        context.startActivity(new Intent(context, MeetingListActivity.class).putExtra(EXTRA_ITEMS, new ArrayList<>(items)));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_common_act_list);
        ListView list = findViewById(R.id.meeting_list);
        // The empty view shows whenever the adapter counts no rows, including before the first
        // load.
        list.setEmptyView(findViewById(R.id.meeting_list_empty));
        list.setAdapter(adapter);
        // position indexes items directly, which is the same list the adapter draws.
        list.setOnItemClickListener((parent, view, position, id) -> items.get(position).join(this));
        List<AbsMeetingItem> given = (List<AbsMeetingItem>) getIntent().getSerializableExtra(EXTRA_ITEMS);
        if (given != null) {
            show(given);
        } else {
            MeetingListRefresher.getInstance().addListener(this);
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Only success is handled; on failure the rows already shown stay as they are.
        MeetingRequest.listMeetings(new RequestCallback<List<MeetingCtoModel>>() {
            @Override
            protected void onSuccess(List<MeetingCtoModel> models) {
                List<AbsMeetingItem> loaded = new ArrayList<>();
                for (MeetingCtoModel model : models) {
                    loaded.add(new MeetingItem(model.getRoomId(), model.getTitle(), model.getHostUserId()));
                }
                show(loaded);
            }
        });
    }

    private void show(List<AbsMeetingItem> list) {
        // Clearing before adding replaces the old rows rather than appending to them, so a refresh
        // never duplicates a meeting.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        for (AbsMeetingItem item : list) {
            // A cached creator redraws the list at once; the others redraw it when the server
            // finds them, and getView then reads them from the cache.
            persons.load(item.getCreatorId(), person -> adapter.notifyDataSetChanged());
        }
    }

    @Override
    protected void onDestroy() {
        // Removing a listener that was never added does nothing, so this works on both start
        // paths; release stops late answers from redrawing this adapter.
        MeetingListRefresher.getInstance().removeListener(this);
        persons.release();
        super.onDestroy();
    }

    /** A row: the meeting's title and its creator's name. */
    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AbsMeetingItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id; the id is the position.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.meeting_common_list_item, parent, false);
            }
            // Only the cache is read here, so a creator not yet cached shows an empty name until a
            // load callback redraws the row.
            PersonDetail creator = persons.getCachedPersonDetail(getItem(position).getCreatorId());
            ((TextView) view.findViewById(R.id.meeting_item_title)).setText(getItem(position).getTitle());
            ((TextView) view.findViewById(R.id.meeting_item_creator)).setText(creator == null ? ""
                    : ObjectUtils.formatString(R.string.meeting_list_format_creator, creator.name));
            return view;
        }
    }
}
