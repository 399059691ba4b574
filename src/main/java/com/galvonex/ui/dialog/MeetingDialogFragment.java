/*
 * The Builder collects texts, listeners and flags, and create hands that very Builder to a new
 * fragment. onCreate applies the back-key flag, onCreateView fills the shared layout from it, and
 * bind wires each button to its listener plus a dismissal. Nothing from the Builder goes into the
 * arguments bundle, so a recreated fragment has no builder.
 */
package com.galvonex.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.KingdeeDialogFragment;

import com.zennoria.meeting.app.R;

/**
 * The meeting's confirmation dialog: a title, an optional tip, and either a left (cancel) and a
 * right (confirm) button or, for {@link ProcessType#SINGLE}, one sure button. A click calls the
 * button's listener, if any, and closes the dialog.
 */
public class MeetingDialogFragment extends KingdeeDialogFragment {
    /**
     * A fixed tag string; the fragment itself never reads it.
     */
    public static final String TAG = "MeetingDialogFragment";

    public enum ProcessType {
        /** Left and right buttons. */
        DOUBLE,
        /** One sure button. */
        SINGLE
    }

    /**
     * Set only by Builder.create and held by reference, so Builder changes made before the view is
     * created still show.
     */
    private Builder builder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners cannot be restored: a dialog recreated from saved state is dropped.
        if (builder == null) {
            dismissAllowingStateLoss();
            return;
        }
        // With disableBack true, the back key cannot cancel the dialog; only a button click closes
        // it.
        setCancelable(!builder.disableBack);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meeting_dialog_common, container, false);
        // Guard for the dropped, recreated case: the unfilled layout is returned while the
        // dismissal completes.
        if (builder == null) {
            return view;
        }
        TextView title = view.findViewById(R.id.meeting_dialog_title);
        TextView tip = view.findViewById(R.id.meeting_dialog_tip);
        TextView left = view.findViewById(R.id.meeting_dialog_left);
        TextView right = view.findViewById(R.id.meeting_dialog_right);
        TextView sure = view.findViewById(R.id.meeting_dialog_sure);
        // A title with neither text nor id gets null and shows empty.
        title.setText(text(builder.title, builder.titleRes, 0));
        CharSequence tipText = text(builder.tip, builder.tipRes, 0);
        tip.setText(tipText);
        // The tip hides only when no tip was set at all; an empty string still shows it.
        tip.setVisibility(tipText == null ? View.GONE : View.VISIBLE);
        // SINGLE shows only sure; DOUBLE, the default, shows left and right.
        boolean single = builder.processType == ProcessType.SINGLE;
        left.setVisibility(single ? View.GONE : View.VISIBLE);
        right.setVisibility(single ? View.GONE : View.VISIBLE);
        sure.setVisibility(single ? View.VISIBLE : View.GONE);
        // Left and right take only resource ids, falling back to the cancel and ok strings.
        left.setText(text(null, builder.leftRes, R.string.meeting_dialog_cancel));
        right.setText(text(null, builder.rightRes, R.string.meeting_dialog_ok));
        sure.setText(text(builder.sure, builder.sureRes, R.string.meeting_dialog_i_known));
        // Left never has a listener; clicking it only dismisses.
        bind(left, null);
        bind(right, builder.onRightClickListener);
        bind(sure, builder.onSureClickListener);
        return view;
    }

    /**
     * Picks the explicit text first, then the resource id, then the default; example: setTip("a")
     * plus setTip(id) shows a, and with neither set and default 0 the result is null.
     */
    private CharSequence text(String text, @StringRes int res, @StringRes int defaultRes) {
        if (text != null) {
            return text;
        }
        if (res != 0) {
            return getString(res);
        }
        return defaultRes != 0 ? getString(defaultRes) : null;
    }

    private void bind(View button, final Builder.OnClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismissal, so it still sees the fragment attached.
                if (listener != null) {
                    listener.onClick(MeetingDialogFragment.this);
                }
                // Tolerates state loss, so a click after the activity saved its state still closes
                // the dialog.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Setters return the builder for chaining; each String and int overload fills its own field,
     * and the String wins when both are set.
     */
    public static class Builder {
        private String title;
        private int titleRes;
        private String tip;
        private int tipRes;
        private String sure;
        private int sureRes;
        private int leftRes;
        private int rightRes;
        /**
         * DOUBLE unless setProcessType is called; a null type behaves like DOUBLE in onCreateView.
         */
        private ProcessType processType = ProcessType.DOUBLE;
        private boolean disableBack;
        private OnClickListener onSureClickListener;
        private OnClickListener onRightClickListener;

        public interface OnClickListener {
            void onClick(MeetingDialogFragment fragment);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(@StringRes int title) {
            this.titleRes = title;
            return this;
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public Builder setTip(@StringRes int tip) {
            this.tipRes = tip;
            return this;
        }

        public Builder setProcessType(ProcessType processType) {
            this.processType = processType;
            return this;
        }

        public Builder setSure(String sure) {
            this.sure = sure;
            return this;
        }

        public Builder setSure(@StringRes int sure) {
            this.sureRes = sure;
            return this;
        }

        public Builder setLeft(@StringRes int left) {
            this.leftRes = left;
            return this;
        }

        public Builder setRight(@StringRes int right) {
            this.rightRes = right;
            return this;
        }

        public Builder setOnSureClickListener(OnClickListener listener) {
            this.onSureClickListener = listener;
            return this;
        }

        public Builder setOnRightClickListener(OnClickListener listener) {
            this.onRightClickListener = listener;
            return this;
        }

        public Builder setDisableBack(boolean disableBack) {
            this.disableBack = disableBack;
            return this;
        }

        /**
         * One Builder can create several fragments, and they all share its fields.
         */
        public MeetingDialogFragment create() {
            MeetingDialogFragment fragment = new MeetingDialogFragment();
            fragment.builder = this;
            return fragment;
        }
    }
}
