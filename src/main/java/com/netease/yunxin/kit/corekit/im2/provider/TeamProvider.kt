package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig
import com.netease.nimlib.sdk.v2.team.V2NIMTeamListener
import com.netease.nimlib.sdk.v2.team.V2NIMTeamService
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamJoinActionInfoQueryOption
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamMemberQueryOption
import com.netease.nimlib.sdk.v2.team.params.V2NIMCreateTeamParams
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateSelfMemberInfoParams
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateTeamInfoParams
import com.netease.nimlib.sdk.v2.team.result.V2NIMCreateTeamResult
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamJoinActionInfoResult
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamMemberListResult
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import com.netease.yunxin.kit.corekit.model.ResultInfo
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.JvmStatic

/**
 * 群组相关接口
 */
object TeamProvider {

    /**
     * The service is looked up on first access, not when TeamProvider is loaded. Kotlin's default
     * lazy is synchronized, so concurrent first calls still resolve the service only once. Every
     * method below goes through this one instance.
     */
    private val teamService: V2NIMTeamService by lazy {
        NIMClient.getService(V2NIMTeamService::class.java)
    }

    /**
     * 创建群
     * @param teamParam 创建群组资料的参数
     * @param accountList 群成员的账号列表
     * @param postscript  邀请群成员的附言
     * @param antispamConfig 网易易盾反垃圾配置
     * @param callback 回调 onSuccess 创建群组的结果
     */
    fun createTeam(
        teamParam: V2NIMCreateTeamParams,
        accountList: List<String>,
        postscript: String? = null,
        antispamConfig: V2NIMAntispamConfig? = null,
        callback: FetchCallback<V2NIMCreateTeamResult>? = null
    ) {
        // The SDK's success and failure lambdas are bridged to one FetchCallback, and the error
        // object is split into its code and desc. When callback is null, the call still runs but
        // its outcome is silently discarded. The same pattern repeats in the methods below.
        teamService.createTeam(
            teamParam,
            accountList,
            postscript,
            antispamConfig,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 修改群信息
     * @param teamId 群组id
     * @param teamType 群类型
     * @param updateTeamParams 修改群组资料的参数
     * @param antispamConfig 网易易盾反垃圾配置
     * @param callback 回调
     */
    fun updateTeam(
        teamId: String,
        teamType: V2NIMTeamType,
        updateTeamParams: V2NIMUpdateTeamInfoParams,
        antispamConfig: V2NIMAntispamConfig? = null,
        callback: FetchCallback<Void>? = null
    ) {
        // For FetchCallback of Void, the success value can only be null. Callers should treat
        // onSuccess as a completion signal, not as a source of data.
        teamService.updateTeamInfo(
            teamId,
            teamType,
            updateTeamParams,
            antispamConfig,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 踢人
     * @param teamId 群组id
     * @param teamType 群类型
     * @param accounts 踢人的列表
     * @param callback 回调
     */
    fun kickMember(
        teamId: String,
        teamType: V2NIMTeamType,
        accounts: List<String>,
        callback: FetchCallback<Void>? = null
    ) {
        // The accounts list is forwarded as given. It is not checked for emptiness or duplicates
        // here.
        teamService.kickMember(
            teamId,
            teamType,
            accounts,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 离开群
     * @param teamId 群组id
     * @param teamType 群类型
     * @param callback 回调
     */
    fun leaveTeam(
        teamId: String,
        teamType: V2NIMTeamType,
        callback: FetchCallback<Void>? = null
    ) {
        teamService.leaveTeam(
            teamId,
            teamType,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 解散群
     * @param teamId 群组id
     * @param teamType 群类型
     * @param callback 回调
     */
    fun dismissTeam(
        teamId: String,
        teamType: V2NIMTeamType,
        callback: FetchCallback<Void>? = null
    ) {
        teamService.dismissTeam(
            teamId,
            teamType,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 邀请入群
     * @param teamId 群组id
     * @param teamType 群类型
     * @param accounts 入群账户列表
     * @param postscript 群邀请附言
     * @param callback 回调
     */
    fun inviteMember(
        teamId: String,
        teamType: V2NIMTeamType,
        accounts: List<String>,
        postscript: String? = null,
        callback: FetchCallback<List<String>>? = null
    ) {
        // Unlike most calls here, success delivers a list of account strings, so the callback is
        // typed FetchCallback of List of String.
        teamService.inviteMember(
            teamId, teamType, accounts, postscript, { data ->
                callback?.onSuccess(data)
            },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 接受入群邀请
     * @param invitationInfo 邀请信息
     * @param callback 回调
     */
    fun acceptInvite(
        invitationInfo: V2NIMTeamJoinActionInfo,
        callback: FetchCallback<V2NIMTeam>? = null
    ) {
        // The invitationInfo must come from the SDK's join action data. On success, the team that
        // was joined is delivered.
        teamService.acceptInvitation(
            invitationInfo,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 拒绝入群邀请
     * @param invitationInfo 邀请信息
     * @param postscript 拒绝邀请附言
     * @param callback 回调
     */
    fun rejectInvite(
        invitationInfo: V2NIMTeamJoinActionInfo,
        postscript: String? = null,
        callback: FetchCallback<Void>? = null
    ) {
        teamService.rejectInvitation(
            invitationInfo,
            postscript,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 申请加入群组
     * @param teamId 申请群组id
     * @param teamType 申请群类型
     * @param postscript 申请附言
     * @param callback 回调
     */
    fun applyJoinTeam(
        teamId: String,
        teamType: V2NIMTeamType,
        postscript: String,
        callback: FetchCallback<V2NIMTeam>? = null
    ) {
        // The postscript is non-null here, while the other postscript parameters default to null.
        // Callers must pass a string, even an empty one.
        teamService.applyJoinTeam(
            teamId,
            teamType,
            postscript,
            { team -> callback?.onSuccess(team) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 同意入群申请
     * @param invitationInfo 申请加群的信息
     * @param callback 回调
     */
    fun acceptJoinApplication(
        invitationInfo: V2NIMTeamJoinActionInfo,
        callback: FetchCallback<Void>? = null
    ) {
        teamService.acceptJoinApplication(
            invitationInfo,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 拒绝入群申请
     * @param invitationInfo 申请加群的信息
     * @param postscript 申请拒绝附言
     * @param callback 回调
     */
    fun rejectJoinApplication(
        invitationInfo: V2NIMTeamJoinActionInfo,
        postscript: String? = null,
        callback: FetchCallback<Void>? = null
    ) {
        // The postscript may be null, in which case the rejection is sent without an attached
        // note.
        teamService.rejectJoinApplication(
            invitationInfo,
            postscript,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 修改群成员身份
     * @param teamId 群组id
     * @param teamType 群组类型
     * @param memberList 需要修改的成员列表
     * @param memberRole 成员身份
     * @param callback 回调
     */
    fun updateTeamMemberRole(
        teamId: String,
        teamType: V2NIMTeamType,
        memberList: List<String>,
        memberRole: V2NIMTeamMemberRole,
        callback: FetchCallback<Void>? = null
    ) {
        teamService.updateTeamMemberRole(
            teamId,
            teamType,
            memberList,
            memberRole,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 转让群主
     * @param teamId 群组id
     * @param teamType 群组类型
     * @param account 新群主账号
     * @param leave 是否立即离开群
     * @param callback 回调
     */
    fun transferTeamOwner(
        teamId: String,
        teamType: V2NIMTeamType,
        account: String,
        leave: Boolean,
        callback: FetchCallback<Void>? = null
    ) {
        // The leave flag is passed through unchanged. According to the KDoc, true also makes the
        // current owner leave the team after the transfer.
        teamService.transferTeamOwner(
            teamId,
            teamType,
            account,
            leave,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 修改自己的群成员信息
     * @param teamId 群组id
     * @param teamType 群组类型
     * @param updateSelfParam 需要修改的成员信息
     * @param callback 回调
     */
    fun updateSelfTeamMemberInfo(
        teamId: String,
        teamType: V2NIMTeamType,
        updateSelfParam: V2NIMUpdateSelfMemberInfoParams,
        callback: FetchCallback<Void>? = null
    ) {
        teamService.updateSelfTeamMemberInfo(
            teamId,
            teamType,
            updateSelfParam,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 修改群成员昵称
     * @param teamId 群组id
     * @param teamType 群组类型
     * @param account 需要修改的成员账号
     * @param nick 需要修改的成员昵称
     * @param callback 回调
     */
    fun updateTeamMemberNick(
        teamId: String,
        teamType: V2NIMTeamType,
        account: String,
        nick: String,
        callback: FetchCallback<Void>? = null
    ) {
        teamService.updateTeamMemberNick(
            teamId,
            teamType,
            account,
            nick,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 设置群禁言状态
     * @param teamId 群组id
     * @param teamType 群组类型
     * @param mode 禁言状态
     * @param callback 回调
     */
    fun setTeamChatBannedMode(
        teamId: String,
        teamType: V2NIMTeamType,
        mode: V2NIMTeamChatBannedMode,
        callback: FetchCallback<Void>? = null
    ) {
        teamService.setTeamChatBannedMode(
            teamId,
            teamType,
            mode,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 群成员禁言
     * @param teamId 群组id
     * @param teamType 群组类型
     * @param account 需要禁言的用户账号
     * @param isBanned 是否禁言
     * @param callback 回调
     */
    fun setTeamMemberChatBannedStatus(
        teamId: String,
        teamType: V2NIMTeamType,
        account: String,
        isBanned: Boolean,
        callback: FetchCallback<Void>? = null
    ) {
        // The same call both sets and lifts a member's ban. Passing isBanned as false removes it.
        teamService.setTeamMemberChatBannedStatus(
            teamId, teamType, account, isBanned,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 获取加入的群列表
     * @param callback 回调
     */
    fun getJoinedTeamList(
        callback: FetchCallback<List<V2NIMTeam>>
    ) {
        // This passes null as the type list, where getJoinedTeamListByType passes a list. The
        // callback is non-null here, so both success and failure always reach the caller.
        teamService.getJoinedTeamList(null,
            { data -> callback.onSuccess(data) },
            { error -> callback.onError(error.code, error.desc) }
        )
    }

    /**
     * 获取指定群类型加入群列表
     * @param teamType 群组类型
     * @param callback 回调
     */
    fun getJoinedTeamListByType(
        teamType: V2NIMTeamType,
        callback: FetchCallback<List<V2NIMTeam>>
    ) {
        // A single type is wrapped in a one-element list. For example, V2NIM_TEAM_TYPE_NORMAL
        // becomes listOf(V2NIM_TEAM_TYPE_NORMAL), which matches the list parameter that
        // getJoinedTeamList takes.
        val teamTypeList = listOf(teamType)
        teamService.getJoinedTeamList(teamTypeList,
            { data -> callback.onSuccess(data) },
            { error -> callback.onError(error.code, error.desc) }
        )
    }

    /**
     * 获取加入的群数量
     * @param teamTypeList 群组类型列表
     * @return 加入指定群类型的数量
     */
    fun getJoinedTeamCount(teamTypeList: List<V2NIMTeamType>): Int {
        // This is the only synchronous call here. It returns the count directly on the calling
        // thread instead of through a callback, so it never reports an error code.
        return teamService.getJoinedTeamCount(teamTypeList)
    }

    /**
     * 获取群组信息
     * @param tid 群组id
     * @param callback 回调
     *
     */
    fun getTeamInfo(
        tid: String,
        callback: FetchCallback<V2NIMTeam>? = null
    ) {
        // This always queries with V2NIM_TEAM_TYPE_NORMAL, whatever type the team really has. For
        // any other team type, use getTeamInfoByType, which passes the caller's type through.
        teamService.getTeamInfo(tid, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 获取指定群类型的群组信息
     * @param tid 群组id
     * @param teamType 需要查询的群类型
     * @param callback 回调
     *
     */
    fun getTeamInfoByType(
        tid: String,
        teamType: V2NIMTeamType,
        callback: FetchCallback<V2NIMTeam>
    ) {
        // Unlike getTeamInfo, the callback is required here and the team type comes from the
        // caller.
        teamService.getTeamInfo(tid, teamType,
            { data -> callback.onSuccess(data) },
            { error -> callback.onError(error.code, error.desc) }
        )
    }

    /**
     * 主动获取群组信息
     * @param teamIds 群ID列表
     * @param teamType 群类型
     * @param callback 回调
     */
    @JvmStatic
    fun getTeamInfoByIds(
        teamIds: List<String>,
        teamType: V2NIMTeamType,
        callback: FetchCallback<List<V2NIMTeam>>?
    ) {
        // With JvmStatic, Java callers can use TeamProvider.getTeamInfoByIds without going through
        // INSTANCE. A suspend overload with the same name returns ResultInfo instead. The callback
        // may be null, and then both the result and the error are dropped.
        teamService.getTeamInfoByIds(teamIds, teamType,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 主动获取群组信息
     * @param teamIds 群ID列表
     * @param teamType 群类型
     * @return 群组信息集合
     */
    suspend fun getTeamInfoByIds(
        teamIds: List<String>,
        teamType: V2NIMTeamType
    ): ResultInfo<List<V2NIMTeam>> = suspendCoroutine { continuation ->
        teamService.getTeamInfoByIds(
            teamIds,
            teamType,
            successCallback(continuation),
            failureCallback(continuation)
        )
    }

    /**
     * 主动获取群的指定群成员信息
     * @param tid 主动获取群ID
     * @param teamType 群类型
     * @param memberList 群成员ID
     * @param callback 回调
     */
    fun getTeamMemberListByIds(
        tid: String, teamType: V2NIMTeamType, memberList: List<String>,
        callback: FetchCallback<List<V2NIMTeamMember>>? = null
    ) {
        // A suspend overload with the same name wraps this query in a coroutine. This callback
        // form returns immediately and delivers the members later through the callback.
        teamService.getTeamMemberListByIds(tid, teamType, memberList,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 获取群成员信息
     * @param tid 主动获取群ID
     * @param teamType 群类型
     * @param memberList 群成员ID
     * @return 群成员信息
     */
    suspend fun getTeamMemberListByIds(
        tid: String, teamType: V2NIMTeamType, memberList: List<String>
    ): ResultInfo<List<V2NIMTeamMember>> = suspendCoroutine { continuation ->
        teamService.getTeamMemberListByIds(
            tid,
            teamType,
            memberList,
            successCallback(continuation),
            failureCallback(continuation)
        )
    }

    /**
     * 获取群成员列表
     * @param tid 主动获取群ID
     * @param teamType 群类型
     * @param option 查询群成员条件
     * @param callback 回调
     */
    fun getTeamMemberList(
        tid: String, teamType: V2NIMTeamType, option: V2NIMTeamMemberQueryOption? = null,
        callback: FetchCallback<V2NIMTeamMemberListResult>? = null
    ) {
        // The option may be null and is forwarded as given. The coroutine counterpart is
        // getTeamMemberListCoroutine, with a distinct name because both would otherwise share the
        // same parameters up to the callback.
        teamService.getTeamMemberList(tid, teamType, option,
            { data -> callback?.onSuccess(data) },
            { error -> callback?.onError(error.code, error.desc) }
        )
    }

    /**
     * 获取群成员列表
     * @param tid 主动获取群ID
     * @param teamType 群类型
     * @param option 查询群成员条件
     * @return 返回群成员列表
     */
    suspend fun getTeamMemberListCoroutine(
        tid: String, teamType: V2NIMTeamType, option: V2NIMTeamMemberQueryOption? = null
    ): ResultInfo<V2NIMTeamMemberListResult> = suspendCoroutine { continuation ->
        teamService.getTeamMemberList(
            tid,
            teamType,
            option,
            successCallback(continuation),
            failureCallback(continuation)
        )
    }

    /**
     * 添加群组相关监听
     * @param listener 群组相关监听
     */
    fun addTeamListener(listener: V2NIMTeamListener) {
        // The listener is handed straight to the service. Each registration should be matched by
        // removeTeamListener with the same instance once its events are no longer wanted.
        teamService.addTeamListener(listener)
    }

    /**
     * 移除群组相关监听
     * @param listener 群组相关监听
     */
    fun removeTeamListener(listener: V2NIMTeamListener) {
        // Pass the same listener object that was given to addTeamListener.
        teamService.removeTeamListener(listener)
    }

    /**
     * 获取入群操作信息列表
     * @param option 查询过滤信息
     * @return 返回入群操作信息列表
     */
    suspend fun getTeamJoinActionInfoList(
        option: V2NIMTeamJoinActionInfoQueryOption
    ): ResultInfo<V2NIMTeamJoinActionInfoResult> = suspendCoroutine { continuation ->
        teamService.getTeamJoinActionInfoList(
            option,
            successCallback(continuation),
            failureCallback(continuation)
        )
    }
}
