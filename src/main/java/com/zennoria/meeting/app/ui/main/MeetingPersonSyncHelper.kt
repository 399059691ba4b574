/*
 * Fills in PersonDetail for MeetingUserStatusModel entries through one shared PersonSyncHelper.
 * Each model without user info gets either a directly fetched detail or a cached one. User ids the
 * cache cannot supply are handed in a single batch to syncMulti with the caller's listener.
 * insertPersonDetails is the cache-only entry point, getPersonDetail fetches one user directly,
 * and release passes through to the PersonSyncHelper.
 */
package com.zennoria.meeting.app.ui.main

import com.kingdee.eas.eclite.model.PersonDetail
import com.galvonex.log.Logger
import com.galvonex.meeting.common.helper.PersonSyncHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel

class MeetingPersonSyncHelper {
    private val tag = "MeetingPersonSyncHelper"
    val personSyncHelper = PersonSyncHelper()

    /**
     * 确保 [model] 包含人员信息
     * 无法获取时，返回 false | 否则返回 true
     * @param loadUserInfo 是否直接加载人员信息
     */
    private fun ensurePersonDetail(model: MeetingUserStatusModel, loadUserInfo: Boolean): Boolean {
        if (model.containUserInfo()) return true
        Logger.d(tag, "checkAndInsertPersonDetail: ${model.userId}")
        if (loadUserInfo) {
            // In load mode true is returned whatever the fetch yields, so these users are never
            // passed on to syncMulti.
            model.personDetail = personSyncHelper.fetchPersonDetail(model.userId)
            return true
        }
        // In cache mode the detail is assigned only when the cache has it. A miss returns false,
        // so the caller collects that userId for the batch.
        return personSyncHelper.getCachedPersonDetail(model.userId)?.also { model.personDetail = it } != null
    }

    /**
     * 同步 [meetingUserStatusModels] 中 [MeetingUserStatusModel] 对应的人员信息
     *
     * 其中：
     * 已存在 [PersonDetail] 的数据跳过
     * @param meetingUserStatusModels 待处理的数据列表
     * @param loadUserInfo 是否直接加载人员信息
     * @param syncMultiListener 同步监听
     * @see [com.kingdee.eas.eclite.model.PersonDetail]
     */
    fun syncPersonDetails(meetingUserStatusModels: List<MeetingUserStatusModel>,
                          loadUserInfo: Boolean,
                          syncMultiListener: PersonSyncHelper.PersonSyncListener = PersonSyncHelper.EmptyPersonSyncListener()) {
        val startInsertTime = System.currentTimeMillis()
        Logger.d(tag, "insertPersonDetail: start ${meetingUserStatusModels.size} | thread = ${Thread.currentThread().name}")
        // An empty list returns before any work, so only the start line is logged.
        if (meetingUserStatusModels.isEmpty()) return
        val noDetails = arrayListOf<String>()
        meetingUserStatusModels.forEach { model ->
            if (!ensurePersonDetail(model, loadUserInfo)) noDetails.add(model.userId)
        }
        // For example, in cache mode three models, one with user info, one cached and one not,
        // give noDetails of size 1 and a single syncMulti call for that id.
        if (noDetails.isNotEmpty()) {
            personSyncHelper.syncMulti(noDetails, syncMultiListener)
        }
        Logger.d(tag, "insertPersonDetail: end ${meetingUserStatusModels.size} | noDetails size = ${noDetails.size} | thread = ${Thread.currentThread().name} | time = ${System.currentTimeMillis() - startInsertTime}")
    }

    /**
     * 获取用户信息
     * @param userId 要查询的userId
     * @return 查询的结果
     */
    fun getPersonDetail(userId: String): PersonDetail? = personSyncHelper.fetchPersonDetail(userId)

    /**
     * 插入缺少的人员信息
     *
     * 已存在 [PersonDetail] 的数据跳过
     *
     * @param meetingUserStatusModels 要处理的数据列表
     */
    fun insertPersonDetails(meetingUserStatusModels: List<MeetingUserStatusModel>) = syncPersonDetails(meetingUserStatusModels, false)

    fun release() {
        personSyncHelper.release()
    }
}
