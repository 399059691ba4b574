/*
 * Builds the flat row list for the audio participant list from one user snapshot and computes a
 * RecyclerView diff against the list built on the previous call. Each updateUsers call hands its
 * work to subscribeTracked. The work emits one AudioDiffEntity with the new list and its diff,
 * then completes. Row order is con-mike users, or a placeholder when there are none, then a
 * divider, then hand-up users and guests. Once the snapshot holds more than 500 users, only the
 * first 500 users are shown and a "more guests" row is appended. adapterModels holds the last
 * built list, so calls form a chain where each diff is taken against the previous result.
 */
package com.zennoria.meeting.app.ui.main.audio

import androidx.recyclerview.widget.DiffUtil
import com.galvonex.log.Logger
import com.zennoria.meeting.app.helper.MeetingUserHelper
import com.zennoria.meeting.app.ui.main.DisposableTaskHelper
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel
import com.zennoria.meeting.app.ui.main.audio.data.AudioUserModel
import com.zennoria.meeting.app.ui.main.audio.data.IAudioAdapterModel
import io.reactivex.ObservableOnSubscribe

class AudioDiffResultHelper : DisposableTaskHelper<AudioDiffResultHelper.AudioDiffEntity>() {

    private val TAG = "AudioDiffResultHelper"

    /**
     * Starts empty, so the first diff reports every new row as inserted; it is replaced by each
     * newly built list right after its diff.
     */
    private var adapterModels: MutableList<IAudioAdapterModel> = mutableListOf()

    fun updateUsers(userModel: MeetingUserHelper.UserModel) {
        subscribeTracked(ObservableOnSubscribe {
            val start = System.currentTimeMillis()
            Logger.d(TAG, " ")
            Logger.d(TAG, "----------开始计算----------")
            Logger.d(TAG, "线程名=" + Thread.currentThread().name)

            Logger.d(TAG, "总个数=" + userModel.size())

            val newAdapterModels: MutableList<IAudioAdapterModel> = mutableListOf()


            if (userModel.conMikeUsers.isEmpty()) {
                newAdapterModels.add(AudioStubModel.createNoConMike())
            } else {
                newAdapterModels.addAll(userModel.conMikeUsers)
            }
            // The divider is added only when something follows the con-mike section, whether
            // hand-up users or guests.
            if (userModel.handUpUsers.isNotEmpty()) {
                newAdapterModels.add(AudioStubModel.createDivider())
            } else if (userModel.guestUsers.isNotEmpty()) {
                newAdapterModels.add(AudioStubModel.createDivider())
            }

            // 总人数超过500时只展示前500个，并在末尾追加“更多观众”
            if (userModel.size() > 500) {
                // Worked case: 10 con-mike, 100 hand-up and 1000 guests give tmpCount 110, so all
                // 100 hand-up users are added and remainCount is 390, making the list 10 + divider
                // + 100 + 390 guests + the "more" row, 502 rows in all.
                val tmpCount = userModel.conMikeUsers.size + userModel.handUpUsers.size
                val subUsers: MutableList<AudioUserModel> = if (tmpCount < 500) {
                    newAdapterModels.addAll(userModel.handUpUsers)
                    // 还有多余的位置所以需要展示一部分观众
                    val remainCount = 500 - tmpCount
                    userModel.guestUsers.subList(0, remainCount)
                } else {
                    // Here hand-up users alone fill the cap, so no guests are shown. With 10
                    // con-mike users, only the first 490 hand-up users are kept; with 500 or more
                    // con-mike users, none.
                    userModel.handUpUsers.subList(0, (500 - userModel.conMikeUsers.size).coerceAtLeast(0))
                }
                newAdapterModels.addAll(subUsers)
                newAdapterModels.add(AudioStubModel.createMoreGuest())
            } else {
                newAdapterModels.addAll(userModel.handUpUsers)
                newAdapterModels.addAll(userModel.guestUsers)
            }

            Logger.d(TAG, "根据个数限制叠加List耗时" + (System.currentTimeMillis() - start) + "ms")
            //计算差异
            val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(AudioDiffCallback(adapterModels, newAdapterModels))

            // Swapped only after calculateDiff has read the old list, so the next call diffs
            // against exactly the rows emitted here.
            adapterModels = newAdapterModels

            val end = System.currentTimeMillis()
            val calcTime = end - start
            Logger.d(TAG, "算出DiffResult所需时间=" + calcTime + "ms")
            Logger.d(TAG, "----------计算结束----------")
            Logger.d(TAG, " ")
            it.onNext(AudioDiffEntity(adapterModels, diffResult))

            Logger.f("callMeeting", "Audio update list,size = " + userModel.size() + ",take " + calcTime + "ms")
            it.onComplete()
        })
    }

    /**
     * Pairs the rows the adapter should show with the diff that moves it there from the previous
     * list; equality and hash use both fields.
     */
    class AudioDiffEntity(val iAudioAdapterModels: MutableList<IAudioAdapterModel>, val diffResult: DiffUtil.DiffResult) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return (other is AudioDiffEntity) &&
                    this.iAudioAdapterModels == other.iAudioAdapterModels &&
                    this.diffResult == other.diffResult
        }

        override fun hashCode(): Int {
            var result = iAudioAdapterModels.hashCode()
            result = 31 * result + diffResult.hashCode()
            return result
        }

        override fun toString(): String {
            return "Entity(iAudioAdapterModels=$iAudioAdapterModels, diffResult=$diffResult)"
        }

    }
}
