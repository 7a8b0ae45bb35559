/*
 * Every step prints rather than asserts, so a run shows what the screen did without failing on it.
 */
package com.alteno.insurance.inquiry

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.alteno.insurance.inquiry.feature.web.WebIcpActivity
import com.android.lib.string.decrypt.HexDecryptUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start on this machine: boots MyApplication under Robolectric, opens the web page screen
 * with -Durl and -Dtitle, prints what it shows, then presses back (see README).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebIcpActivity::class.java)
            .putExtra(HexDecryptUtils.decrypt(byteArrayOf(), 190), System.getProperty("title", ""))
            .putExtra(HexDecryptUtils.decrypt(byteArrayOf(), 251), System.getProperty("url", "about:blank"))
        // setup drives create, start and resume, so the page load and the title are in place
        // before they are read.
        val activity = Robolectric.buildActivity(WebIcpActivity::class.java, intent).setup().get()
        // Robolectric's WebView records the URL given to loadUrl instead of fetching it, so this
        // prints the requested address.
        println("screen loaded: " + shadowOf(activity.findViewById<WebView>(R.id.wb_agreement_web)).lastLoadedUrl)
        println("screen title: " + activity.findViewById<TextView>(R.id.tv_web_agreement_title).text)
        activity.findViewById<View>(R.id.iv_web_agreement_back).performClick()
        println("back pressed, screen closed: " + activity.isFinishing)
        // Stops the Koin context that the application's start began, so another test in the same
        // JVM can start it again.
        stopKoin()
    }
}
