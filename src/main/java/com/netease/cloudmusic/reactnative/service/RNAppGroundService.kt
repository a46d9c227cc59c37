/*
 * Service contract for registering and unregistering RNAppGroundListener callbacks, and for asking
 * whether a given Activity or Fragment is visible.
 */
package com.netease.cloudmusic.reactnative.service

import android.app.Activity
import androidx.fragment.app.Fragment

interface RNAppGroundService : RNService {

    fun addAppGroundListener(listener: RNAppGroundListener)

    fun removeAppGroundListener(listener: RNAppGroundListener)

    fun isActivityVisible(activity: Activity): Boolean

    fun isFragmentInVisible(fragment: Fragment): Boolean
}
