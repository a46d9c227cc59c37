/*
 * Routes user-profile reads and self-profile updates to an installed V2IUserInfoDelegate or, when
 * none is set, to the SDK's V2NIMUserService. Block-list calls and user listeners always go
 * straight to the service. Each operation has a callback form, and some also have a suspend form
 * built with suspendCoroutine that turns the success or failure callback into a ResultInfo.
 * Success yields ResultInfo(value = data), and failure yields success = false with an ErrorMsg
 * built from the error code and description. The delegate is shared mutable state that
 * setUserDelegate and removeUserDelegate swap, and each routed call reads it at call time to pick
 * its path.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.nimlib.sdk.v2.user.V2NIMUser
import com.netease.nimlib.sdk.v2.user.V2NIMUserListener
import com.netease.nimlib.sdk.v2.user.V2NIMUserService
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import com.netease.yunxin.kit.corekit.im2.extend.V2IUserInfoDelegate
import com.netease.yunxin.kit.corekit.model.ErrorMsg
import com.netease.yunxin.kit.corekit.model.ResultInfo
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 用户资料相关操作
 */
object V2UserInfoProvider {
  private const val TAG = "UserInfoProvider"

  /**
   * Looked up once, when the object is first initialized, and reused for every call that does not
   * go through the delegate.
   */
  private val userService = NIMClient.getService(V2NIMUserService::class.java)

  // 设置后由代理提供用户资料，替代 SDK 用户服务
  private var userDelegate: V2IUserInfoDelegate? = null

  /**
   * Replaces any delegate already set, and only calls made after this point see the new one.
   */
  @JvmStatic
  fun setUserDelegate(delegate: V2IUserInfoDelegate) {
    this.userDelegate = delegate
  }

  @JvmStatic
  fun removeUserDelegate() {
    this.userDelegate = null
  }

  /**
   * Suspends until one of the callbacks fires, then returns its outcome; a failure does not throw,
   * so callers must check success on the returned ResultInfo.
   */
  suspend fun getUserList(accountIds: List<String>) =
      suspendCoroutine<ResultInfo<List<V2NIMUser>>> { result ->
        val delegate = userDelegate
        if (delegate != null) {
          delegate.getUserInfo(
              accountIds,
              object : FetchCallback<List<V2NIMUser>> {
                override fun onSuccess(data: List<V2NIMUser>?) {
                  result.resume(ResultInfo(value = data))
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                  result.resume(ResultInfo(msg = ErrorMsg(errorCode, errorMsg), success = false))
                }
              })
        } else {
          userService.getUserList(
              accountIds,
              object : V2NIMSuccessCallback<List<V2NIMUser>> {
                override fun onSuccess(data: List<V2NIMUser>?) {
                  result.resume(ResultInfo(value = data))
                }
              },
              object : V2NIMFailureCallback {
                override fun onFailure(error: V2NIMError) {
                  // The SDK error's code and desc become the ErrorMsg, the same shape the delegate
                  // branch builds from errorCode and errorMsg.
                  result.resume(ResultInfo(msg = ErrorMsg(error.code, error.desc), success = false))
                }
              })
        }
      }

  /**
   * With a null callback the request is still made, but its outcome is dropped, because every
   * result is delivered through callback?.
   */
  @JvmStatic
  fun getUserInfo(accountIds: List<String>, callback: FetchCallback<List<V2NIMUser>>?) {
    // Copied to a local so the null check and the call use the same delegate even if it is
    // replaced or removed in between.
    val delegate = userDelegate
    if (delegate != null) {
      delegate.getUserInfo(accountIds, callback)
    } else {
      userService.getUserList(accountIds, { callback?.onSuccess(it) }, { callback?.onError(it.code, it.desc) })
    }
  }

  /**
   * Delegated calls use fetchUserInfo here rather than getUserInfo, so the delegate receives cloud
   * fetches through a separate method from ordinary lookups.
   */
  @JvmStatic
  fun getUserListFromCloud(accountIds: List<String>, callback: FetchCallback<List<V2NIMUser>>?) {
    val delegate = userDelegate
    if (delegate != null) {
      delegate.fetchUserInfo(accountIds, callback)
    } else {
      userService.getUserListFromCloud(accountIds, { callback?.onSuccess(it) }, { callback?.onError(it.code, it.desc) })
    }
  }

  /**
   * Uses the same delegate-or-service routing as the callback overload below; on success the value
   * is the Void passed to the callback, which may be null.
   */
  suspend fun updateSelfUserProfile(updateParams: V2NIMUserUpdateParams) = suspendCoroutine<ResultInfo<Void>> {
    val delegate = userDelegate
    if (delegate != null) {
      delegate.updateUserInfo(
          updateParams,
          object : FetchCallback<Void> {
            override fun onSuccess(data: Void?) {
              it.resume(ResultInfo(value = data))
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
              it.resume(ResultInfo(msg = ErrorMsg(errorCode, errorMsg), success = false))
            }
          })
    } else {
      userService.updateSelfUserProfile(
          updateParams,
          object : V2NIMSuccessCallback<Void> {
            override fun onSuccess(data: Void?) {
              it.resume(ResultInfo(value = data))
            }
          },
          object : V2NIMFailureCallback {
            override fun onFailure(error: V2NIMError) {
              it.resume(ResultInfo(msg = ErrorMsg(error.code, error.desc), success = false))
            }
          })
    }
  }

  @JvmStatic
  fun updateSelfUserProfile(updateParams: V2NIMUserUpdateParams, callback: FetchCallback<Void>?) {
    val delegate = userDelegate
    if (delegate != null) {
      delegate.updateUserInfo(updateParams, callback)
    } else {
      userService.updateSelfUserProfile(updateParams, { callback?.onSuccess(it) }, { callback?.onError(it.code, it.desc) })
    }
  }
  /**
   * Block-list operations ignore userDelegate and always use the SDK service.
   */
  fun addUserToBlockList(accountId: String, callback: FetchCallback<Void>?) {
    userService.addUserToBlockList(accountId, { callback?.onSuccess(it) }, { callback?.onError(it.code, it.desc) })
  }

  fun removeUserFromBlockList(accountId: String, callback: FetchCallback<Void>?) {
    userService.removeUserFromBlockList(accountId, { callback?.onSuccess(it) }, { callback?.onError(it.code, it.desc) })
  }

  suspend fun getBlockList() = suspendCoroutine<ResultInfo<List<String>>> {
    userService.getBlockList(
        object : V2NIMSuccessCallback<List<String>> {
          override fun onSuccess(data: List<String>?) {
            it.resume(ResultInfo(value = data))
          }
        },
        object : V2NIMFailureCallback {
          override fun onFailure(error: V2NIMError) {
            it.resume(ResultInfo(msg = ErrorMsg(error.code, error.desc), success = false))
          }
        })
  }

  @JvmStatic
  fun getBlockList(callback: FetchCallback<List<String>>?) {
    userService.getBlockList({ callback?.onSuccess(it) }, { callback?.onError(it.code, it.desc) })
  }

  /**
   * Listeners are registered on the SDK service directly, whether or not a delegate is set.
   */
  @JvmStatic
  fun addUserListener(listener: V2NIMUserListener) {
    userService.addUserListener(listener)
  }

  @JvmStatic
  fun removeUserListener(listener: V2NIMUserListener) {
    userService.removeUserListener(listener)
  }
}
