package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.View

object StatusBarUtil {
    /** Pads the title bar by the status bar's height, so that it stays below the status bar. */
    fun fitTitleBar(titleBar: View) {
        val res = titleBar.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) res.getDimensionPixelSize(id) else 0
        titleBar.setPadding(titleBar.paddingLeft, titleBar.paddingTop + height, titleBar.paddingRight, titleBar.paddingBottom)
    }

    /** Draws the screen under a transparent status bar; dark: dark status-bar text. */
    @Suppress("DEPRECATION")
    fun initStatusBar(activity: Activity, dark: Boolean) {
        activity.window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (dark) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        activity.window.decorView.systemUiVisibility = flags
    }
}
