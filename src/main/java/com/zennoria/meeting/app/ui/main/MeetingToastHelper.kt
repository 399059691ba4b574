/*
 * Shows a custom-layout toast for an activity. One Toast is created lazily and reused. Each
 * showToast inflates meeting_toast, writes the message into its text view, replaces the toast's
 * view and anchors it at the bottom with an offset taken from a dimension resource.
 */
package com.zennoria.meeting.app.ui.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import com.flyco.roundview.RoundTextView
import com.galvonex.log.Logger
import com.zennoria.meeting.app.R

class MeetingToastHelper(val activity: Activity) {

    private val toast by lazy {
        Toast.makeText(activity,"",Toast.LENGTH_SHORT)
    }

    @SuppressLint("ShowToast")
    fun showToast(msg: String) {
        // Any failure while inflating, finding the view or showing is caught and printed, so
        // callers never receive an exception from here.
        try {
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val rootView = inflater.inflate(R.layout.meeting_toast, null)
            val toastTV = rootView.findViewById<RoundTextView>(R.id.meeting_toast_tv)
            toastTV.text = msg
            toast.view = rootView
            toast.setGravity(
                Gravity.BOTTOM,
                0,
                activity.resources.getDimension(R.dimen.meeting_toast_margin_bottom).toInt()
            )
            toast.show()
            Logger.d("showMeetingToast: ")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
