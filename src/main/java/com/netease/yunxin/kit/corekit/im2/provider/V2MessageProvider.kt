/*
 * Wraps the SDK's V2 message service as one shared object. Each call hands the service a success
 * lambda and an error lambda. The callback variants pass results to a FetchCallback or
 * ProgressFetchCallback. The suspend variants use suspendCoroutine to turn the same pair into a
 * returned ResultInfo. On any failure the V2NIMError code and desc become either onError arguments
 * or an ErrorMsg. The object also remembers one conversation being viewed (id and type), which
 * setChattingId stores and clearChattingId drops; both clear that conversation's unread count.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationService
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType
import com.netease.nimlib.sdk.v2.message.V2NIMCollection
import com.netease.nimlib.sdk.v2.message.V2NIMMessage
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener
import com.netease.nimlib.sdk.v2.message.V2NIMMessagePin
import com.netease.nimlib.sdk.v2.message.V2NIMMessageQuickComment
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService
import com.netease.nimlib.sdk.v2.message.V2NIMP2PMessageReadReceipt
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceiptDetail
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageQuickCommentPushConfig
import com.netease.nimlib.sdk.v2.message.option.V2NIMClearHistoryMessageOption
import com.netease.nimlib.sdk.v2.message.option.V2NIMCollectionOption
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption
import com.netease.nimlib.sdk.v2.message.params.V2NIMAddCollectionParams
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageRevokeParams
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchParams
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams
import com.netease.nimlib.sdk.v2.message.params.V2NIMVoiceToTextParams
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult
import com.netease.yunxin.kit.alog.ALog
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import com.netease.yunxin.kit.corekit.im2.extend.ProgressFetchCallback
import com.netease.yunxin.kit.corekit.model.ErrorMsg
import com.netease.yunxin.kit.corekit.model.ResultInfo
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.JvmStatic

/**
 * Because this is an object, the chatting state below is process-wide, so only one conversation is
 * tracked at a time and a later setChattingId overwrites the earlier one without clearing its
 * unread count again.
 */
object V2MessageProvider {
  private const val TAG = "MessageProvider"

  /**
   * Looked up once, when the object is first initialized, and reused by every message call below;
   * the conversation service, by contrast, is fetched fresh on each use.
   */
  private val messageService = NIMClient.getService(V2NIMMessageService::class.java)

  /**
   * chatType and conversationId are written together by setChattingId and nulled together by
   * clearChattingId; null in either means no conversation is being tracked.
   */
  private var chatType: V2NIMConversationType? = null
  private var conversationId: String? = null

  /**当前已读会话的sessionId*/
  fun setChattingId(conversationId: String, sessionType: V2NIMConversationType) {
    // The state is stored before the unread clear is requested, so chattingId and chattingType
    // reflect the new conversation even if that request later fails.
    chatType = sessionType
    this.conversationId = conversationId
    // Clears unread only for this one conversation id; both result lambdas are empty, so success
    // or failure of the clear is never reported to the caller.
    NIMClient.getService(V2NIMConversationService::class.java).clearUnreadCountByIds(listOf(conversationId),{},{})
  }

  /**
   * 清理会话id<br></br>
   * 在销毁相关页面时请调用这个接口
   */
  fun clearChattingId() {
    // Only requests an unread clear while a conversation is tracked; calling clearChattingId twice
    // in a row makes the second call just re-null the fields.
    if (this.conversationId != null && chatType != null) {
      NIMClient.getService(V2NIMConversationService::class.java).clearUnreadCountByIds(listOf(conversationId),{},{})
    }
    // Fields are reset whether or not the unread clear was requested, so both getters below return
    // null afterwards.
    this.conversationId = null
    chatType = null
  }

  /**
   * Read-only view of the tracked id: null before the first setChattingId and after
   * clearChattingId.
   */
  val chattingId: String?
    get() = conversationId

  /**
   * Read-only view of the tracked type, null in the same cases as chattingId.
   */
  val chattingType: V2NIMConversationType?
    get() = chatType

  /**
   * Forwards to the service's sendMessage and maps its three outcomes: result to onSuccess,
   * V2NIMError to onError(code, desc), and the Int progress value to onProgress unchanged. A null
   * callback still sends the message; only the reports are dropped.
   */
  @JvmStatic
  fun sendMessage(
    message: V2NIMMessage,
    conversationId: String,
    params: V2NIMSendMessageParams?,
    callback: ProgressFetchCallback<V2NIMSendMessageResult>?
  ) {
    // The conversationId argument here is the parameter, not the tracked chatting id; sending does
    // not consult or change the chatting state.
    messageService.sendMessage(
      message,
      conversationId,
      params,
      { v2NIMSendMessageResult: V2NIMSendMessageResult? -> callback?.onSuccess(v2NIMSendMessageResult) },
      { error: V2NIMError -> callback?.onError(error.code, error.desc) },
      { progress: Int -> callback?.onProgress(progress) })
  }

  /**
   * Arguments go to the service's replyMessage in the same order they arrive; outcomes use the
   * same three-way mapping as sendMessage.
   */
  @JvmStatic
  fun replyMessage(
    message: V2NIMMessage,
    replyMessage: V2NIMMessage,
    params: V2NIMSendMessageParams?,
    callback: ProgressFetchCallback<V2NIMSendMessageResult>?
  ) {
    messageService.replyMessage(
      message,
      replyMessage,
      params,
      { v2NIMSendMessageResult: V2NIMSendMessageResult? -> callback?.onSuccess(v2NIMSendMessageResult) },
      { error: V2NIMError -> callback?.onError(error.code, error.desc) },
      { progress: Int -> callback?.onProgress(progress) })
  }

  /**
   * The service's success lambda carries no value, so onSuccess is called with null to fit the
   * Void? callback type.
   */
  @JvmStatic
  fun revokeMessage(
    message: V2NIMMessage,
    params: V2NIMMessageRevokeParams?,
    callback: FetchCallback<Void?>?
  ) {
    messageService.revokeMessage(
      message, params, { callback?.onSuccess(null) },
      { error: V2NIMError -> callback?.onError(error.code, error.desc) })
  }

  /**
   * Suspends until the service calls back. Failure does not throw; it returns a ResultInfo with
   * success = false and an ErrorMsg holding the error code and desc, so callers must check success
   * rather than catch.
   */
  suspend fun getMessageList(option: V2NIMMessageListOption?): ResultInfo<List<V2NIMMessage>> {
    // Logs the option before every fetch; the callback overload below writes the same log line.
    ALog.d(TAG, "getMessageList: $option")
    return suspendCoroutine { continuation ->
      messageService.getMessageList(
        option,
        { v2NIMMessages: List<V2NIMMessage> ->
          continuation.resume(ResultInfo(v2NIMMessages))
        },
        { error: V2NIMError ->
          continuation.resume(ResultInfo(success = false, msg = ErrorMsg(error.code, error.desc)))
        }
      )
    }
  }

  /**
   * Callback overload of the same query; unlike the suspend form, option is non-null here.
   */
  @JvmStatic
  fun getMessageList(option: V2NIMMessageListOption, callback: FetchCallback<List<V2NIMMessage>>?) {
    ALog.d(TAG, "getMessageList: $option")
    messageService.getMessageList(
      option,
      {
        v2NIMMessages: List<V2NIMMessage>? ->
        callback?.onSuccess(v2NIMMessages)
      },
      {
        error: V2NIMError ->
        callback?.onError(error.code, error.desc)
      }
    )
  }

  /**
   * Same suspend-and-wrap pattern as getMessageList, keyed by client message ids; this variant
   * writes no log line.
   */
  suspend fun getMessageListByIds(messageClientIds: List<String>?): ResultInfo<List<V2NIMMessage>> {
    return suspendCoroutine { continuation ->
      messageService.getMessageListByIds(
        messageClientIds,
        { v2NIMMessages: List<V2NIMMessage> ->
          continuation.resume(ResultInfo(v2NIMMessages))
        },
        { error: V2NIMError ->
          continuation.resume(ResultInfo(success = false, msg = ErrorMsg(error.code, error.desc)))
        }
      )
    }
  }

  /**
   * Callback overload; the list is forwarded to the service as given.
   */
  @JvmStatic
  fun getMessageListByIds(
    messageClientIds: List<String>,
    callback: FetchCallback<List<V2NIMMessage>>?
  ) {
    messageService.getMessageListByIds(
      messageClientIds,
      {
        v2NIMMessages: List<V2NIMMessage>? ->
        callback?.onSuccess(v2NIMMessages)
      },
      {
        error: V2NIMError ->
        callback?.onError(error.code, error.desc)
      }
    )
  }

  /**
   * Same suspend-and-wrap pattern, looking messages up by refer objects instead of ids.
   */
  suspend fun getMessageListByRefers(messageRefers: List<V2NIMMessageRefer>?): ResultInfo<List<V2NIMMessage>> {
    return suspendCoroutine {
      continuation ->
      messageService.getMessageListByRefers(
        messageRefers,
        { v2NIMMessages: List<V2NIMMessage> ->
          continuation.resume(ResultInfo(v2NIMMessages))
        },
        { error: V2NIMError ->
          continuation.resume(ResultInfo(success = false, msg = ErrorMsg(error.code, error.desc)))
        }
      )
    }
  }

  /**
   * Callback overload; a null refer list is forwarded to the service as is.
   */
  @JvmStatic
  fun getMessageListByRefers(
    messageRefers: List<V2NIMMessageRefer>?,
    callback: FetchCallback<List<V2NIMMessage>>?
  ) {
    messageService.getMessageListByRefers(
      messageRefers, {
      v2NIMMessages: List<V2NIMMessage>? -> callback?.onSuccess(v2NIMMessages)
    },
      {
      error: V2NIMError -> callback?.onError(error.code, error.desc) })
  }

  /**
   * onlyDeleteLocal and serverExtension are forwarded untouched; the trailing lambda after the
   * call's parentheses is the error callback.
   */
  @JvmStatic
  fun deleteMessage(
    message: V2NIMMessage,
    serverExtension: String?,
    onlyDeleteLocal: Boolean,
    callback: FetchCallback<Void?>?
  ) {
    messageService.deleteMessage(
      message, serverExtension, onlyDeleteLocal,
      {
        callback?.onSuccess(null)
      }
    )
    {
        error: V2NIMError -> callback?.onError(error.code, error.desc)}
  }

  /**
   * Batch form of deleteMessage. The list type allows null entries and a null list, and both are
   * forwarded unchanged; one success or error report covers the whole call.
   */
  @JvmStatic
  fun deleteMessages(
    messages: List<V2NIMMessage?>?,
    serverExtension: String?,
    onlyDeleteLocal: Boolean,
    callback: FetchCallback<Void?>?
  ) {
    messageService.deleteMessages(
      messages,
      serverExtension,
      onlyDeleteLocal,
      {
        callback?.onSuccess(null)
      }
    )
    {
        error: V2NIMError -> callback?.onError(error.code, error.desc)}
  }

  /**
   * Clears history according to option; success is reported as onSuccess(null).
   */
  @JvmStatic
  fun clearHistoryMessage(
    option: V2NIMClearHistoryMessageOption,
    callback: FetchCallback<Void?>?
  ) {
    messageService.clearHistoryMessage(
      option,
      {
        callback?.onSuccess(null)
      }
    ) {
      error: V2NIMError -> callback?.onError(error.code, error.desc)
    }
  }

  /**
   * Reports the message object the service returns on success, which may be null.
   */
  @JvmStatic
  fun updateMessageLocalExtension(
    message: V2NIMMessage?,
    localExtension: String?,
    callback: FetchCallback<V2NIMMessage?>?
  ) {
    messageService.updateMessageLocalExtension(
      message,
      localExtension,
      {
        v2NIMMessage: V2NIMMessage? ->
        callback?.onSuccess(v2NIMMessage)
      }
    ) {
      error: V2NIMError -> callback?.onError(error.code, error.desc)
    }
  }

  /**
   * createTime and senderId are passed straight through; the inserted message the service returns
   * is handed to onSuccess.
   */
  @JvmStatic
  fun insertMessageToLocal(
    message: V2NIMMessage?,
    conversationId: String?,
    senderId: String?,
    createTime: Long,
    callback: FetchCallback<V2NIMMessage?>?
  ) {
    messageService.insertMessageToLocal(
      message,
      conversationId,
      senderId,
      createTime,
      {
        v2NIMMessage: V2NIMMessage? ->
        callback?.onSuccess(v2NIMMessage)
      }
    ) {
      error: V2NIMError -> callback?.onError(error.code, error.desc)
    }
  }

  /**
   * Pins a message given as a full V2NIMMessage; success carries no payload, so it is reported as
   * null.
   */
  @JvmStatic
  fun pinMessage(
    message: V2NIMMessage?,
    serverExtension: String?,
    callback: FetchCallback<Void?>?
  ) {
    messageService.pinMessage(
      message,
      serverExtension,
      {
        callback?.onSuccess(null)
      }, {
      error: V2NIMError ->
      callback?.onError(error.code, error.desc)
    }
    )
  }

  /**
   * Unpinning takes a V2NIMMessageRefer rather than a full message; results map the same way as
   * pinMessage.
   */
  @JvmStatic
  fun unpinMessage(
    messageRefer: V2NIMMessageRefer?,
    serverExtension: String?,
    callback: FetchCallback<Void?>?
  ) {
    messageService.unpinMessage(
      messageRefer,
      serverExtension,
      {
        callback?.onSuccess(null)
      }, {
        error: V2NIMError -> callback?.onError(error.code, error.desc)
      }
    )
  }

  /**
   * Updates an existing pin's serverExtension; success is reported as null.
   */
  @JvmStatic
  fun updatePinMessage(
    message: V2NIMMessage?,
    serverExtension: String?,
    callback: FetchCallback<Void?>?
  ) {
    messageService.updatePinMessage(
      message,
      serverExtension,
      {
        callback?.onSuccess(null)
      }, {
        error: V2NIMError -> callback?.onError(error.code, error.desc)
      }
    )
  }

  /**
   * Suspend form of the pinned-list query; the callback form below is named getPinMessageList but
   * calls the same service method.
   */
  suspend fun getPinnedMessageList(conversationId: String?): ResultInfo<List<V2NIMMessagePin>> {
    return suspendCoroutine { continuation ->
      messageService.getPinnedMessageList(
        conversationId,
        { v2NIMMessagePins: List<V2NIMMessagePin> ->
          continuation.resume(ResultInfo(v2NIMMessagePins))
        },
        { error: V2NIMError ->
          continuation.resume(ResultInfo(success = false, msg = ErrorMsg(error.code, error.desc)))
        }
      )
    }
  }

  /**
   * Callback form; both the list and its entries are typed nullable and passed through without
   * filtering.
   */
  @JvmStatic
  fun getPinMessageList(
    conversationId: String?,
    callback: FetchCallback<List<V2NIMMessagePin?>?>?
  ) {
    messageService.getPinnedMessageList(
      conversationId,
      { v2NIMMessagePins: List<V2NIMMessagePin?>? ->
        callback?.onSuccess(v2NIMMessagePins)
      },
      { error: V2NIMError ->
        callback?.onError(error.code, error.desc)
      }
    )
  }

  /**
   * index is forwarded as given; pushConfig may be null, and the service receives it unchanged.
   */
  @JvmStatic
  fun addQuickComment(
    message: V2NIMMessage?,
    index: Long,
    serverExtension: String?,
    pushConfig: V2NIMMessageQuickCommentPushConfig?,
    callback: FetchCallback<Void?>?
  ) {
    messageService.addQuickComment(
      message,
      index,
      serverExtension,
      pushConfig,
      {
        callback?.onSuccess(null)
      }, {
      error: V2NIMError ->
      callback?.onError(error.code, error.desc)
    }
    )
  }

  /**
   * Removes by refer and the same index used when adding; success is reported as null.
   */
  @JvmStatic
  fun removeQuickComment(
    messageRefer: V2NIMMessageRefer?,
    index: Long,
    serverExtension: String?,
    callback: FetchCallback<Void?>?
  ) {
    messageService.removeQuickComment(
      messageRefer,
      index,
      serverExtension,
      {
        callback?.onSuccess(null)
      }
    )
    { error: V2NIMError ->
      callback?.onError(error.code, error.desc) }
  }

  /**
   * The service's result map is keyed by String and passed to onSuccess unchanged; list values and
   * their entries may be null.
   */
  @JvmStatic
  fun getQuickCommentList(
    messages: List<V2NIMMessage>,
    callback: FetchCallback<Map<String, List<V2NIMMessageQuickComment?>?>?>?
  ) {
    messageService.getQuickCommentList(
      messages,
      {
      quickCommentMap: Map<String, List<V2NIMMessageQuickComment?>?>? ->
        callback?.onSuccess(quickCommentMap)
      }
    ) {
      error: V2NIMError -> callback?.onError(error.code, error.desc)
    }
  }

  /**
   * Reports the collection object the service returns on success, which may be null.
   */
  @JvmStatic
  fun addCollection(params: V2NIMAddCollectionParams, callback: FetchCallback<V2NIMCollection?>?) {
    messageService.addCollection(
      params,
      {
        collection: V2NIMCollection? ->
        callback?.onSuccess(collection)
      }
    ) {
      error: V2NIMError -> callback?.onError(error.code, error.desc)
    }
  }

  /**
   * Removes all given collections in one service call, with a single success or error report.
   */
  @JvmStatic
  fun removeCollections(
    collections: List<V2NIMCollection>,
    callback: FetchCallback<Void?>?
  ) {
    messageService.removeCollections(
      collections,
      {
        callback?.onSuccess(null)
      }
    )
    {
        error: V2NIMError -> callback?.onError(error.code, error.desc)}
  }

  /**
   * The success lambda's parameter shadows the collection argument, so onSuccess receives the
   * service's returned collection, not the one passed in.
   */
  @JvmStatic
  fun updateCollectionExtension(
    collection: V2NIMCollection?,
    serverExtension: String?,
    callback: FetchCallback<V2NIMCollection?>?
  ) {
    messageService.updateCollectionExtension(
      collection,
      serverExtension,
      {
      collection: V2NIMCollection? ->
        callback?.onSuccess(collection)
      }
    ) {
      error: V2NIMError -> callback?.onError(error.code, error.desc)
    }
  }

  /**
   * The query is driven entirely by option; the result list is forwarded as is.
   */
  @JvmStatic
  fun getCollectionListByOption(
    option: V2NIMCollectionOption,
    callback: FetchCallback<List<V2NIMCollection?>?>?
  ) {
    messageService.getCollectionListByOption(
      option,
      { collections: List<V2NIMCollection?>? ->
        callback?.onSuccess(collections)
      }
    ) { error: V2NIMError ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * Sends a one-to-one read receipt for the given message; success is reported as null.
   */
  @JvmStatic
  fun sendP2PMessageReceipt(
    message: V2NIMMessage?,
    callback: FetchCallback<Void?>?
  ) {
    messageService.sendP2PMessageReceipt(
      message,
      {
        callback?.onSuccess(null)
      }
    ) { error: V2NIMError ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * Returns the one-to-one read receipt for the conversation id passed in, not the tracked
   * chatting id.
   */
  @JvmStatic
  fun getP2PMessageReceipt(
    conversationId: String?,
    callback: FetchCallback<V2NIMP2PMessageReadReceipt?>?
  ) {
    messageService.getP2PMessageReceipt(
      conversationId,
      {
        v2NIMP2PMessageReadReceipts: V2NIMP2PMessageReadReceipt? ->
        callback?.onSuccess(v2NIMP2PMessageReadReceipts)
      }
    ) { error: V2NIMError ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * The only synchronous message query here: it returns the service's answer directly, with no
   * callback and no error mapping.
   */
  @JvmStatic
  fun isPeerRead(
    message: V2NIMMessage
  ): Boolean {
    return messageService.isPeerRead(message)
  }

  /**
   * Sends receipts for all given group messages in one call; success is reported as null.
   */
  @JvmStatic
  fun sendTeamMessageReceipts(
    messages: List<V2NIMMessage>,
    callback: FetchCallback<Void?>?
  ) {
    messageService.sendTeamMessageReceipts(
      messages,
      {
        callback?.onSuccess(null)
      }
    ) { error: V2NIMError ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * Suspend form: the receipt list is wrapped in ResultInfo, and failure becomes success = false
   * with ErrorMsg rather than an exception.
   */
  suspend fun getTeamMessageReceipts(messages: List<V2NIMMessage>?): ResultInfo<List<V2NIMTeamMessageReadReceipt>> {
    return suspendCoroutine { continuation ->
      messageService.getTeamMessageReceipts(
        messages,
        { v2NIMTeamMessageReadReceipts: List<V2NIMTeamMessageReadReceipt> ->
          continuation.resume(ResultInfo(v2NIMTeamMessageReadReceipts))
        },
        { error: V2NIMError ->
          continuation.resume(ResultInfo(success = false, msg = ErrorMsg(error.code, error.desc)))
        }
      )
    }
  }

  /**
   * Callback form; unlike the suspend form, the messages list is non-null here.
   */
  @JvmStatic
  fun getTeamMessageReceipts(
    messages: List<V2NIMMessage>,
    callback: FetchCallback<List<V2NIMTeamMessageReadReceipt>>?
  ) {
    messageService.getTeamMessageReceipts(
      messages,
      { v2NIMTeamMessageReadReceipts: List<V2NIMTeamMessageReadReceipt>? ->
        callback?.onSuccess(v2NIMTeamMessageReadReceipts)
      }
    ) { error: V2NIMError ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * Suspend form of the per-member read detail for one message; memberAccountIds narrows the query
   * and may be null here.
   */
  suspend fun getTeamMessageReceiptDetail(
    message: V2NIMMessage?,
    memberAccountIds: Set<String>?
  ): ResultInfo<V2NIMTeamMessageReadReceiptDetail> {
    return suspendCoroutine { continuation ->
      messageService.getTeamMessageReceiptDetail(
        message,
        memberAccountIds,
        { v2NIMTeamMessageReadReceiptDetail: V2NIMTeamMessageReadReceiptDetail ->
          continuation.resume(ResultInfo(v2NIMTeamMessageReadReceiptDetail))
        },
        { error: V2NIMError ->
          continuation.resume(ResultInfo(success = false, msg = ErrorMsg(error.code, error.desc)))
        }
      )
    }
  }

  /**
   * Callback form; message and memberAccountIds are non-null, unlike the suspend form.
   */
  @JvmStatic
  fun getTeamMessageReceiptDetail(
    message: V2NIMMessage,
    memberAccountIds: Set<String>,
    callback: FetchCallback<V2NIMTeamMessageReadReceiptDetail?>?
  ) {
    messageService.getTeamMessageReceiptDetail(
      message,
      memberAccountIds,
      { v2NIMTeamMessageReadReceiptDetail: V2NIMTeamMessageReadReceiptDetail? ->
        callback?.onSuccess(v2NIMTeamMessageReadReceiptDetail)
      }
    ) { error: V2NIMError ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * Forwards the conversion params; the text the service returns goes to onSuccess and may be
   * null.
   */
  @JvmStatic
  fun voiceToText(
    params: V2NIMVoiceToTextParams,
    callback: FetchCallback<String?>?
  ) {
    messageService.voiceToText(
      params,
      {
        text: String? ->
        callback?.onSuccess(text)
      }
    ) { error: V2NIMError ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * Cancels the upload for the given message; success is reported as null.
   */
  @JvmStatic
  fun cancelMessageAttachmentUpload(
    message: V2NIMMessage?,
    callback: FetchCallback<Void?>?
  ) {
    messageService.cancelMessageAttachmentUpload(
      message,
      {
        callback?.onSuccess(null)
      }
    )
    { error: V2NIMError ->
      callback?.onError(error.code, error.desc)
    }
  }

  /**
   * Lambda parameter types are inferred from the service signature; messages and errors are
   * forwarded the same way as in the other callback methods.
   */
  @JvmStatic
  fun searchCloudMessages(params: V2NIMMessageSearchParams, callback: FetchCallback<List<V2NIMMessage?>?>?) {
    messageService.searchCloudMessages(params,{messages ->
      callback?.onSuccess(messages)
    }){error -> callback?.onError(error.code,error.desc)}
  }

  /**
   * Registration is passed straight to the service; nothing is stored here, so the caller must
   * keep the listener reference to remove it later.
   */
  @JvmStatic
  fun addMessageListener(listener: V2NIMMessageListener?) {
    messageService.addMessageListener(listener)
  }

  /**
   * Passed straight to the service, with no check that the listener was added through
   * addMessageListener.
   */
  @JvmStatic
  fun removeMessageListener(listener: V2NIMMessageListener?) {
    messageService.removeMessageListener(listener)
  }
}
