/*
 * Base bottom sheet dialog fragment that applies MeetingBottomSheetDialogStyle in onCreate and
 * looks up the activity's MeetingViewModel once the view exists. It memoizes findViewById lookups
 * in a lazily created map. That map is cleared in onDestroyView, so views from a recreated layout
 * are looked up again rather than served stale.
 */
package com.zennoria.meeting.app.ui.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.MeetingViewModel

open class MeetingBottomSheetDialogFragment: BottomSheetDialogFragment() {
    protected lateinit var meetingViewModel: MeetingViewModel
    private var cachedViews: HashMap<Int, View?>? = null

    open fun clearCachedViews() {
        cachedViews?.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MeetingBottomSheetDialogStyle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // meetingViewModel is lateinit and is set only here, so subclasses must not read it before
        // onViewCreated has run.
        meetingViewModel = MeetingViewModel.of(activity)
    }


    /**
     * 通过 Id 获取缓存的 View
     */
    open fun getCachedView(id: Int): View? {
        val cachedViews = cachedViews ?:HashMap<Int, View?>().also {
            cachedViews = it
        }
        var viewById = cachedViews[id]
        // A missing id is stored as null, so it is searched again on every call rather than being
        // remembered as absent.
        if (viewById ==null) {
            val view = view ?: return null
            viewById = view.findViewById(id)
            cachedViews[id] = viewById
        }
        return viewById
    }

}
