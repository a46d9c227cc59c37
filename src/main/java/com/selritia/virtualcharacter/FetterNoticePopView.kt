/*
 * Shows a small, non-focusable popup with an avatar above a tab of a TabLayout, pointing the user
 * to the tab whose route is "fetter". initFetterPopupWindow must run first, because it keeps the
 * TabLayout, builds the popup and wires the close and body clicks. Before that,
 * showFettersPopupWindow only records the tab index and shows nothing. The show call writes
 * mFetterPosition and the body click reads it to select that tab.
 */
package com.selritia.virtualcharacter

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.google.android.material.tabs.TabLayout
import com.netease.yunxin.kit.common.ui.utils.AvatarColor
import com.netease.yunxin.kit.common.utils.SizeUtils
import com.selritia.virtualcharacter.databinding.PopupWindowFetterLayoutBinding
import com.selritia.virtualcharacter.home.TabInfo
import com.selritia.virtualcharacter.utils.MainPageUtil

public class FetterNoticePopView {

  private var popupWindow: PopupWindow? = null
  private var fetterTabLayoutBinding: PopupWindowFetterLayoutBinding? = null
  private var mTabLayout: TabLayout? = null
  /**
   * Starts at 1 and is overwritten by each showFettersPopupWindow call.
   */
  private var mFetterPosition: Int = 1

  fun initFetterPopupWindow(mContext: Context, tabLayout: TabLayout) {
    mTabLayout = tabLayout
    fetterTabLayoutBinding = PopupWindowFetterLayoutBinding.inflate(LayoutInflater.from(mContext))
    // The popup is neither focusable nor outside-touchable, so outside taps do not close it; it
    // closes only through the close icon, the body, or hideFetterPopupWindow.
    popupWindow =
      PopupWindow(
        fetterTabLayoutBinding?.root,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        false
      ).apply {
        isTouchable = true

      }
    popupWindow?.isFocusable = false
    popupWindow?.isOutsideTouchable = false
    fetterTabLayoutBinding?.ivClose?.setOnClickListener(View.OnClickListener { v: View ->
      if (popupWindow != null && popupWindow?.isShowing == true) {
        popupWindow?.dismiss()
      }
    })
    // Tapping the body selects the fetter tab, then dismisses.
    fetterTabLayoutBinding?.rlFetter?.setOnClickListener(View.OnClickListener { v: View ->
      tabLayout.selectTab(tabLayout.getTabAt(mFetterPosition))
      if (popupWindow != null && popupWindow?.isShowing == true) {
        popupWindow?.dismiss()
      }
    })
  }

  fun showFettersPopupWindow(avatar: String, tabInfos: List<TabInfo>) {
    val mSelectPosition = MainPageUtil.getTabIndexByRoute(tabInfos, "fetter")
    mFetterPosition = mSelectPosition
    // Returns early when the fetter tab is already selected, so the hint appears only while
    // another tab is active.
    if (mTabLayout != null && mTabLayout?.getSelectedTabPosition() == mSelectPosition) {
      return
    }
        // An empty avatar string falls back to the default avatar resource.
        if (TextUtils.isEmpty(avatar)) {
          fetterTabLayoutBinding?.avatarView?.setData(R.mipmap.icon_defaul_avatar, "")
        } else {
          fetterTabLayoutBinding?.avatarView?.setData(
            avatar,
            "", AvatarColor.avatarColor("")
          )
        }
    // Posted to the TabLayout's queue so it runs after pending layout, when the tab view has its
    // size and screen position.
    mTabLayout?.post {
      val tabStrip = mTabLayout?.getChildAt(0) as ViewGroup
      val tabView: View = tabStrip.getChildAt(mSelectPosition)
      val location = IntArray(2)
      tabView.getLocationOnScreen(location) // 获取 Tab 在屏幕上的位置
      val tabCenterXOnScreen: Int =
        location[0] + tabView.getWidth() / 2 // Tab 的中心 X 坐标（相对于屏幕）
      val popupY: Int = location[1]

      // With density 2, a tab at screen x 300, width 120, top 100 and height 96 gives center 360,
      // popupX 360 - 40 = 320 and popupY1 100 - 96 + 16 = 20.
      val popupX: Int = tabCenterXOnScreen - SizeUtils.dp2px(20f)
      val popupY1: Int = popupY - tabView.getHeight() + SizeUtils.dp2px(8f)
      popupWindow?.showAtLocation(mTabLayout, Gravity.NO_GRAVITY, popupX, popupY1)
    }
  }

  fun hideFetterPopupWindow() {
    if (popupWindow != null && popupWindow?.isShowing == true) {
      popupWindow?.dismiss()
    }
  }
}
