/*
 * Maps keys to volumes and returns 0 for null or unknown keys, but retries the local user's
 * missing key under the SDK's localUid.
 */
package com.zennoria.meeting.app.ui.main

import com.zennoria.meeting.app.helper.MeetingManager

class VolumeMap : HashMap<String, Int>() {
    fun getVolume(key: String?): Int {
        if (key == null) return 0
        val volume = get(key)
        if (volume != null) return volume
        if (!MeetingManager.getInstance().isSelf(key)) return 0
        // 自己不在表中时，按 SDK 的本地 uid 取音量
        return MeetingManager.getInstance().sdk?.localUid?.let { get(it) } ?: 0
    }
}
