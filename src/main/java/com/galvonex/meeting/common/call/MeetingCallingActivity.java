/*
 * Reads the call from its launch intent, hands it to the view model, and paints the screen with
 * the call's own background and text colours. Join, ignore and back all go to the view model, and
 * the screen closes only when the view model's finish LiveData fires.
 */
package com.galvonex.meeting.common.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galvonex.meeting.common.R;
import com.kdweibo.android.image.ImageLoader;

/**
 * The incoming-call screen: the caller's avatar, name and title, ringing while resumed, and
 * join or ignore. {@link MeetingCallingViewModel} closes it.
 */
public class MeetingCallingActivity extends AppCompatActivity {
    private static final String EXTRA_CALLING = "calling";

    private MeetingCallingViewModel viewModel;

    public static void start(Context context, IMeetingCalling calling) {
        Intent intent = new Intent(context, MeetingCallingActivity.class).putExtra(EXTRA_CALLING, calling);
        // Android requires NEW_TASK when the context is not an activity, such as a service or the
        // application.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_common_act_calling);
        // Precondition: start put the call in the intent; every view below reads from it.
        IMeetingCalling calling = (IMeetingCalling) getIntent().getSerializableExtra(EXTRA_CALLING);
        // The view model must exist before the finish observer is added and before the click
        // listeners can use it.
        viewModel = MeetingCallingViewModel.obtain(this);
        viewModel.setCalling(calling);
        viewModel.getFinishLiveData().observe(this, finish -> finish());

        findViewById(R.id.meeting_calling_fore).setBackgroundResource(calling.getForeBackground());
        ImageLoader.loadImage(this, calling.getAvatar(), (ImageView) findViewById(R.id.meeting_calling_avatar));
        setText(R.id.meeting_calling_name, calling.getName(), calling.getNameColor());
        setText(R.id.meeting_calling_title, calling.getTitle(), calling.getTitleColor());
        setText(R.id.meeting_calling_join, getString(R.string.meeting_calling_join), calling.getControlTextColor());
        setText(R.id.meeting_calling_ignore, getString(R.string.meeting_calling_ignore), calling.getControlTextColor());
        findViewById(R.id.meeting_calling_join).setOnClickListener(v -> viewModel.join(this));
        findViewById(R.id.meeting_calling_ignore).setOnClickListener(v -> viewModel.ignore());
    }

    /**
     * color is a colour resource id, resolved here against this activity's theme.
     */
    private void setText(int id, String text, int color) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setTextColor(ContextCompat.getColor(this, color));
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.onResume();
    }

    /** Back ignores the call. */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back alone does not close the screen.
        viewModel.ignore();
    }

    @Override
    protected void onPause() {
        // The view model hears the pause before the activity finishes pausing.
        viewModel.onPause();
        super.onPause();
    }
}
