package com.netease.yq.common.webview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.AbsoluteLayout
import android.widget.ProgressBar

/**
 * A WebView with a thin load-progress bar along its top edge. The bar follows the progress that
 * reaches its chrome client and hides at 100. A client set later that wraps getWebChromeClient()
 * keeps the bar moving as long as it passes onProgressChanged on.
 */
open class ProgressWebView : WebView {

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    private var chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            progressBar.progress = newProgress
            progressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?) : super(context!!)

    init {
        val height = (3 * resources.displayMetrics.density).toInt()
        @Suppress("DEPRECATION")
        addView(progressBar, AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0))
        super.setWebChromeClient(chromeClient)
    }

    override fun setWebChromeClient(client: WebChromeClient?) {
        chromeClient = client ?: WebChromeClient()
        super.setWebChromeClient(client)
    }

    // WebView only offers its chrome client from API 26, so the one set last is kept here.
    override fun getWebChromeClient(): WebChromeClient = chromeClient
}
