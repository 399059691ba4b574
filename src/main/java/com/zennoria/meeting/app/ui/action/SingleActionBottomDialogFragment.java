/*
 * Builds a bottom sheet from the subclass's createActions list. It inflates one text row per
 * action, set to the action's string and its resolved colour. A tap hands that action to
 * onActionClicked and then closes the sheet. A null list leaves the row container empty, with no
 * rows and no listeners.
 */
package com.zennoria.meeting.app.ui.action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galvonex.utils.ClickUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zennoria.meeting.app.R;

import java.util.List;

/**
 * A bottom sheet with one row per action; a tap on a row runs the action and closes the sheet.
 */
public abstract class SingleActionBottomDialogFragment extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meeting_dialog_single_action, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup rows = view.findViewById(R.id.meeting_dialog_single_action_ly);
        List<ActionModel> actions = createActions();
        if (actions == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        // The loop variable is final so that each row's listener captures its own action, not the
        // last one.
        for (final ActionModel action : actions) {
            TextView row = (TextView) inflater.inflate(R.layout.meeting_item_single_action, rows, false);
            row.setText(action.getText());
            row.setTextColor(ContextCompat.getColor(view.getContext(), action.getColor()));
            ClickUtils.setOnClickListener(row, new ClickUtils.OnClickListener() {
                @Override
                public void onClick() {
                    onActionClicked(action);
                    // This runs after the callback, so the subclass handles the click before the
                    // sheet goes. The state-loss variant avoids the exception a plain dismiss
                    // throws once the fragment's state has been saved.
                    dismissAllowingStateLoss();
                }
            });
            rows.addView(row);
        }
    }

    protected abstract void onActionClicked(ActionModel actionModel);

    @Nullable
    protected abstract List<ActionModel> createActions();
}
