/*
 * Records one target view inside a root view, with a visible width and height used to rank it by
 * area and extra info such as text or an image url. The constructor takes any size given as zero
 * from the view itself, and for a TextView it shrinks both sizes to the measured bounds of the
 * text. The views are held through weak references, so toString and updateLcpElement read them
 * null-safely and fall back to null or 0 once a view is gone. updateLcpElement fills lcpElement
 * with the class chain up to the root, the window position, a description and three sizes.
 */
package com.netease.cloudmusic.lcp.meta

import android.graphics.Rect
import android.text.TextPaint
import android.view.View
import android.widget.TextView
import com.netease.cloudmusic.lcp.utils.logLcpDebug
import java.lang.ref.WeakReference

class LcpShadowNode(
  targetView: View,
  rootView: View,
  lcpValue: Long?,
  extraInfo: Map<Any,Any>,
  visibleWidth: Int = 0,
  visibleHeight: Int = 0
) {
  //view的唯一标识
  var id: Int? = null


  //是否为mock出来的view
  var isVirtual: Boolean = false

  /**
   * Weak references keep this node from pinning the view tree in memory, so every read through
   * get() must handle null.
   */
  val mTargetView = WeakReference<View>(targetView)
  val mRootView = WeakReference<View>(rootView)

  var visibleWidth: Int = visibleWidth
    set(value) {
      field = value
    }
  var visibleHeight: Int = visibleHeight
    set(value) {
      field = value
    }


  val lcpValue: Long? = lcpValue

  //区域信息
  var areaInfo: LcpAreaInfo? = null

  //lcp element
  var lcpElement = mutableMapOf<Any, Any>()

  companion object {
    const val RN_TEXT_SHOW_TEXT = "showText"
    const val RN_IMAGE_URL = "imageUrl"
    const val RN_IMAGE_IS_RESOURCE = "isResource"
  }


  /**
   * rn 扩展信息
   * 图片url、text、isResource
   */
  val extraInfo = extraInfo

  var mRootTag:Int? = null

  init {
    id = targetView.id
    // Nodes built with the same root view get the same tag, since it comes from that view's
    // hashCode.
    mRootTag = rootView.hashCode()
    // Zero means no size was passed in, so the laid-out size is used; before layout that is also
    // 0, and isValid then returns false.
    if (visibleWidth == 0) {
      this.visibleWidth = targetView.width
    }
    if (visibleHeight == 0) {
      this.visibleHeight = targetView.height
    }
    //处理文字的一些情况
    if (targetView is TextView) {
      //显示的文字
      val consumeTxt = targetView.text.toString()
      //测量文字
      val textPaint = TextPaint()
      // Only the size and color are copied to the paint, not the typeface, so the measured bounds
      // come from the paint defaults plus that size.
      textPaint.textSize = targetView.textSize
      textPaint.color = targetView.currentTextColor
      val bounds = Rect()
      textPaint.getTextBounds(consumeTxt, 0, consumeTxt.length, bounds)
      val twidth = bounds.width()
      val theight = bounds.height()
      // Both sizes are clamped to the text bounds: a 300x60 TextView whose text measures 120x20
      // ends up 120x20, while text larger than the view keeps the view size; empty text gives 0x0.
      this.visibleHeight = if (theight > this.visibleHeight) {
        this.visibleHeight
      } else {
        theight
      }
      this.visibleWidth = if (twidth > this.visibleWidth) {
        this.visibleWidth
      } else {
        twidth
      }
    }
  }

  /**
   * 获取可见面积
   */
  fun getVisibleArea(): Int {
    // For example, 120 x 20 gives 2400.
    return this.visibleWidth * this.visibleHeight
  }

  fun getRootTag():Int?{
    return mRootTag
  }

  /**
   * 可用的
   */
  fun isValid(): Boolean {
    return this.visibleWidth > 0 && this.visibleHeight > 0
  }

  override fun toString(): String {
    val targetView = mTargetView.get()
    val left = targetView?.left
    val top = targetView?.top
    val right = targetView?.right
    val bottom = targetView?.bottom
    val width = targetView?.width
    val height = targetView?.height
    val showText = extraInfo[RN_TEXT_SHOW_TEXT] ?: ""
    val showImage = extraInfo[RN_IMAGE_URL] ?: ""
    return "LcpShadowNode init left = $left , top = $top , right = $right " +
        ",bottom = $bottom,visibleWidth = $visibleWidth, visibleHeight = $visibleHeight" +
        ", origin width = $width, origin height = $height" +
        ",showText = $showText" +
        ",showImage =$showImage "
  }


  fun updateLcpElement(collectorState: Int) {
    //XPath
    var xpathStr = StringBuilder()
    // The chain runs from the target view up through its parents, for example
    // "TextView:LinearLayout:FrameLayout:".
    this.recursionPrint(mTargetView.get(), xpathStr)
    lcpElement["XPath"] = xpathStr.toString()
    // The string ends with ':', so Kotlin's split adds one trailing empty part: three classes give
    // 4, and a collected view gives 1.
    lcpElement["XPathCount"] = xpathStr.split(":").size

    //view坐标
    val coordinate = IntArray(2)
    // If the view is gone, both coordinates stay 0.
    mTargetView.get()?.getLocationInWindow(coordinate)
    lcpElement["absolutePointX"] = coordinate[0]
    lcpElement["absolutePointY"] = coordinate[1]

    //description = imageUrl || text
    extraInfo[RN_IMAGE_URL]?.let {
      logLcpDebug("显示图片： $it")
      lcpElement["description"] = it
    }
    // The text is written after the image url, so when both are present the text becomes the
    // description.
    extraInfo[RN_TEXT_SHOW_TEXT]?.let {
      lcpElement["description"] = it
    }

    //rootViewSize
    lcpElement["rootViewSize"] = (mRootView.get()?.width ?: 0) * (mRootView.get()?.height ?: 0)

    lcpElement["collectorState"] = collectorState


    lcpElement["sourceSize"] = (mTargetView.get()?.width ?: 0) * (mTargetView.get()?.height ?: 0)
    lcpElement["visibleSize"] = this.visibleHeight * this.visibleWidth

    logLcpDebug("lcpElement = $lcpElement")
  }

  /**
   * The recursion stops at the first parent that is not a View, or at null, so its depth equals
   * the view's depth in the tree.
   */
  fun recursionPrint(view: View?, stringBuilder: StringBuilder): StringBuilder {
    if (view == null) {
      return stringBuilder
    }
    stringBuilder.append(view.javaClass.simpleName).append(":")
    return recursionPrint(
      view.parent as? View,
      stringBuilder
    )
  }

}
