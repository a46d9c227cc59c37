/*
 * Wraps the NIM V2 friend service in one singleton, so app code can add, delete and update
 * friends, handle friend applications and look up friend data. Every method forwards its arguments
 * to the same cached service and turns the service's success and failure callbacks into the kit's
 * own result shapes. The callback overloads report through a FetchCallback. The suspend overloads
 * return a ResultInfo instead. Listener registration is passed straight through, so the caller
 * must remove every listener it adds.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendListener
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendService
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendAddApplicationQueryOption
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendAddParams
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendDeleteParams
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendSetParams
import com.netease.nimlib.sdk.v2.friend.result.V2NIMFriendAddApplicationResult
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import com.netease.yunxin.kit.corekit.model.ErrorMsg
import com.netease.yunxin.kit.corekit.model.ResultInfo
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.JvmStatic

object V2FriendProvider {
  private val TAG = "FriendProvider"
  /**
   * Resolved once, when the object is first accessed, and shared by every method below. The SDK
   * must therefore be able to supply the service before any member of this object is touched.
   */
  private val friendService = NIMClient.getService(V2NIMFriendService::class.java)

  fun addFriend(
      accountId: String?,
      params: V2NIMFriendAddParams?,
      callback: FetchCallback<Void>?
  ) {
    // Same shape as every callback method here: the success result is forwarded as-is, and the
    // V2NIMError is split into its code and description. When callback is null, both outcomes are
    // silently dropped.
    friendService.addFriend(
        accountId,
        params,
        {
          callback?.onSuccess(it)
        },
        {
          callback?.onError(it.code, it.desc)
        })
  }

  @JvmStatic
  fun deleteFriend(
      accountId: String?,
      params: V2NIMFriendDeleteParams?,
      callback: FetchCallback<Void>?
  ) {
    friendService.deleteFriend(
            accountId, params,
        {
          callback?.onSuccess(it)
        },
        {
          callback?.onError(it.code, it.desc)
        }
    )
  }

  @JvmStatic
  fun acceptAddApplication(
      application: V2NIMFriendAddApplication?,
      callback: FetchCallback<Void>?,
  ) {
    friendService.acceptAddApplication(
        application,
        {
          callback?.onSuccess(it)
        },
        {
          callback?.onError(it.code, it.desc)
        })
  }

  /**
   * Unlike acceptAddApplication, application is non-null here. A Java caller passing null gets a
   * NullPointerException from Kotlin's parameter check before the service is reached.
   */
  @JvmStatic
  fun rejectAddApplication(
      application: V2NIMFriendAddApplication,
      postscript: String?,
      callback: FetchCallback<Void>?,
  ) {
      friendService.rejectAddApplication(application, postscript,
          {
              callback?.onSuccess(it)
          },
          {
              callback?.onError(it.code, it.desc)
          })
  }

  @JvmStatic
  fun setFriendInfo(
      accountId: String?,
      params: V2NIMFriendSetParams?,
      callback: FetchCallback<Void>?
  ) {
    friendService.setFriendInfo(
        accountId, params,
        {
          callback?.onSuccess(it)
        },
        {
          callback?.onError(it.code, it.desc)
        }
    )
  }

  /**
   * The coroutine suspends until the service invokes one of the two callbacks. Failures resume
   * normally rather than throwing, so callers must check ResultInfo.success. If the service
   * invoked both callbacks, the second resume would throw IllegalStateException.
   */
  suspend fun getFriendList(): ResultInfo<List<V2NIMFriend>?> {
    return suspendCoroutine { continuation ->
      friendService.getFriendList(
          object : V2NIMSuccessCallback<List<V2NIMFriend>> {
            override fun onSuccess(data: List<V2NIMFriend>?) {
              // A null list from the service is wrapped unchanged, so a successful result can
              // still carry null data.
              continuation.resume(ResultInfo(data))
            }
          },
          object : V2NIMFailureCallback {
            override fun onFailure(error: V2NIMError) {
              // For example, a service error with code 191004 and some description resumes with
              // success = false and ErrorMsg(191004, that description), leaving data unset.
              continuation.resume(ResultInfo(success = false, msg = ErrorMsg(error.code, error.desc)))
            }
          }
      )
    }
  }

  fun getFriendList(
      callback: FetchCallback<List<V2NIMFriend>>?
  ) {
    friendService.getFriendList(
        {
          callback?.onSuccess(it)
        },
        {
          callback?.onError(it.code, it.desc)
        }
    )
  }

  /**
   * A null or empty accountIds is passed to the service as-is. Whatever the service returns or
   * reports is wrapped the same way as in getFriendList.
   */
  suspend fun getFriendByIds(accountIds: List<String>?): ResultInfo<List<V2NIMFriend>?> {
      return suspendCoroutine { continuation ->
          friendService.getFriendByIds(
              accountIds,
              object : V2NIMSuccessCallback<List<V2NIMFriend>> {
                  override fun onSuccess(data: List<V2NIMFriend>?) {
                      continuation.resume(ResultInfo(data))
                  }
              },
              object : V2NIMFailureCallback {
                  override fun onFailure(error: V2NIMError) {
                      continuation.resume(ResultInfo(success = false, msg = ErrorMsg(error.code, error.desc)))
                  }
              }
          )
      }
  }

  @JvmStatic
  fun getFriendByIds(
      accountIds: List<String>?,
      callback: FetchCallback<List<V2NIMFriend>>?,
  ) {
      friendService.getFriendByIds(
          accountIds,
          {
              callback?.onSuccess(it)
          },
          {
              callback?.onError(it.code, it.desc)
          })
  }

  /**
   * The map produced by the service is returned without filtering, so any account ids it leaves
   * out are simply absent from the result.
   */
  suspend fun checkFriend(accountIds: List<String>?): ResultInfo<Map<String, Boolean>?> {
    return suspendCoroutine { continuation ->
        friendService.checkFriend(accountIds,
            object : V2NIMSuccessCallback<Map<String, Boolean>> {
                override fun onSuccess(data: Map<String, Boolean>?) {
                    continuation.resume(ResultInfo(data))
                }
            },
            object : V2NIMFailureCallback {
                override fun onFailure(error: V2NIMError) {
                    continuation.resume(ResultInfo(success = false, msg = ErrorMsg(error.code, error.desc)))
                }
            }
        )
    }
  }

  @JvmStatic
  fun checkFriend(accountIds: List<String>?, callback: FetchCallback<Map<String, Boolean>>?) {
      friendService.checkFriend(accountIds,
          {
              callback?.onSuccess(it)
          },
          {
              callback?.onError(it.code, it.desc)
          }
      )
  }

  /**
   * The query option, including null, is handed to the service unchanged. Paging and filtering
   * therefore follow whatever the option holds.
   */
  suspend fun getAddApplicationList(option: V2NIMFriendAddApplicationQueryOption?): ResultInfo<V2NIMFriendAddApplicationResult?> {
      return suspendCoroutine { continuation ->
          friendService.getAddApplicationList(option,
              object : V2NIMSuccessCallback<V2NIMFriendAddApplicationResult> {
                  override fun onSuccess(data: V2NIMFriendAddApplicationResult?) {
                      continuation.resume(ResultInfo(data))
                  }
              },
              object : V2NIMFailureCallback {
                  override fun onFailure(error: V2NIMError) {
                      continuation.resume(ResultInfo(success = false, msg = ErrorMsg(error.code, error.desc)))
                  }
              }
          )
      }
  }

  fun getAddApplicationList(
    option: V2NIMFriendAddApplicationQueryOption?,
    callback: FetchCallback<V2NIMFriendAddApplicationResult>?,
  ) {
      friendService.getAddApplicationList(
          option,
          {
              callback?.onSuccess(it)
          },
          {
              callback?.onError(it.code, it.desc)
          })
  }

  /**
   * The success value is a boxed Int that may be null. Callers should treat a null count
   * separately from zero.
   */
  suspend fun getAddApplicationUnreadCount(): ResultInfo<Int?> {
      return suspendCoroutine { continuation ->
          friendService.getAddApplicationUnreadCount(
              object : V2NIMSuccessCallback<Int> {
                  override fun onSuccess(data: Int?) {
                      continuation.resume(ResultInfo(data))
                  }
              },
              object : V2NIMFailureCallback {
                  override fun onFailure(error: V2NIMError) {
                      continuation.resume(ResultInfo(success = false, msg = ErrorMsg(error.code, error.desc)))
                  }
              }
          )
      }
  }

  @JvmStatic
  fun getAddApplicationUnreadCount(callback: FetchCallback<Int>?) {
      friendService.getAddApplicationUnreadCount(
          {
              callback?.onSuccess(it)
          },
          {
              callback?.onError(it.code, it.desc)
          }
      )
  }

  /**
   * Has no suspend counterpart, unlike the query methods above.
   */
  @JvmStatic
  fun setAddApplicationRead(callback: FetchCallback<Void>?) {
      friendService.setAddApplicationRead(
          {
              callback?.onSuccess(it)
          },
          {
              callback?.onError(it.code, it.desc)
          }
      )
  }

  /**
   * The listener is registered directly on the shared service. It stays attached until
   * removeFriendListener is called with the same instance.
   */
  fun addFriendListener(listener: V2NIMFriendListener) {
    friendService.addFriendListener(listener)
  }

  fun removeFriendListener(listener: V2NIMFriendListener) {
      friendService.removeFriendListener(listener)
  }
}
