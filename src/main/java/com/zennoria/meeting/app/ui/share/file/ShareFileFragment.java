/*
 * Shows one page of a shared file. Its arguments hold the file's server id, a zero-based page
 * index and the orientation. onViewCreated loads the page image from the server download url for
 * that id, displays the page number as index plus one, and binds the share controls so that taps
 * on the image toggle them. Rotating posts a file switch with the same id and index but the
 * opposite orientation; whatever observes the share switch event rebuilds the page.
 */
package com.zennoria.meeting.app.ui.share.file;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kdweibo.android.config.ServerConfig;
import com.kdweibo.android.image.ImageLoader;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.model.ShareSwitchModel;
import com.zennoria.meeting.app.ui.share.common.BaseShareFragment;

/**
 * A file shared in the meeting (its id on the server), at its page, with the share controls over
 * it.
 */
public class ShareFileFragment extends BaseShareFragment {
    private static final String KEY_PATH = "path";
    private static final String KEY_INDEX = "index";

    /**
     * All three values go into arguments, so they survive the fragment being recreated.
     */
    public static ShareFileFragment newInstance(String filePath, int index, boolean isPortrait) {
        Bundle args = new Bundle();
        args.putString(KEY_PATH, filePath);
        args.putInt(KEY_INDEX, index);
        args.putBoolean(KEY_PORTRAIT, isPortrait);
        ShareFileFragment fragment = new ShareFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meeting_fra_share_file, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String filePath = requireArguments().getString(KEY_PATH);
        // Must be set before bindShareView, which reads the title from the view model.
        viewModel = MeetingViewModel.of(requireActivity());
        ImageView page = view.findViewById(R.id.meeting_fra_share_file_iv);
        // The id is appended as is; an id of "abc" asks for "/file/download?id=abc" from the
        // configured server.
        ImageLoader.loadImage(requireContext(), ServerConfig.getServerUrl("/file/download?id=" + filePath), page);
        TextView pageNumber = view.findViewById(R.id.meeting_fra_share_file_page);
        // A zero index shows "1".
        pageNumber.setText(String.valueOf(requireArguments().getInt(KEY_INDEX) + 1));
        bindShareView(view, page);
    }

    @Override
    public void onRotate() {
        // LiveData's setValue must run on the main thread, which a click handler does.
        viewModel.getEventHub().getShareSwitchEvent().setValue(ShareSwitchModel.file(requireArguments().getString(KEY_PATH),
                requireArguments().getInt(KEY_INDEX), !isPortrait()));
    }
}
