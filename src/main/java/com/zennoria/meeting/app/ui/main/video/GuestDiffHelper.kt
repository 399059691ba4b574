/*
 * Computes the changes between the guest list from the previous call and a new one with DiffUtil,
 * then emits the new list and its DiffResult together as one Entity and completes. The diff and
 * the swap of guestList happen inside the same tracked block, so each result describes how to get
 * from the last emitted list to this one.
 */
package com.zennoria.meeting.app.ui.main.video

import androidx.recyclerview.widget.DiffUtil
import com.galvonex.log.Logger
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.main.DisposableTaskHelper

class GuestDiffHelper : DisposableTaskHelper<GuestDiffHelper.Entity>() {
    private val TAG = "VideoGuestDiffResultHelper"

    /**
     * This is the old side of the next diff. It starts empty, so the first update reports every
     * guest as an insertion.
     */
    private var guestList = listOf<MeetingUserStatusModel>()

    fun updateList(meetingUserStatusModels: List<MeetingUserStatusModel>) {
        subscribeTracked {
            val tick = System.currentTimeMillis()
            Logger.d(TAG," ")
            Logger.d(TAG,"----------开始计算----------")
            Logger.d(TAG,"线程名=" + Thread.currentThread().name)
            Logger.d(TAG,"总个数=" + meetingUserStatusModels.size)

            val result = DiffUtil.calculateDiff(GuestDiffCallback(guestList, meetingUserStatusModels))
            guestList = meetingUserStatusModels

            val timeTake = System.currentTimeMillis() - tick
            Logger.d(TAG,"算出DiffResult所需时间="+timeTake+"ms")
            Logger.d(TAG,"----------计算结束----------")
            Logger.d(TAG," ")
            // The list and diff travel together so the receiver can swap its data and dispatch the
            // matching updates in one step.
            it.onNext(Entity(guestList,result))
            Logger.f("callMeeting","Video update list,size = ${guestList.size},take ${timeTake}ms")
            it.onComplete()
        }
    }

    data class Entity(val meetingUserStatusModels: List<MeetingUserStatusModel>,val diffResult: DiffUtil.DiffResult)
}
