/*
 * Guards DialogFragment.show with the manager's saved-state flag, so a late show does nothing.
 */
package androidx.fragment.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A DialogFragment for dialogs raised by events, which may arrive after the activity has saved its
 * state: such a show is dropped instead of throwing.
 */
public class KingdeeDialogFragment extends DialogFragment {

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // super.show commits a fragment transaction, which throws IllegalStateException once
        // onSaveInstanceState has run.
        if (manager.isStateSaved()) {
            return;
        }
        super.show(manager, tag);
    }
}
