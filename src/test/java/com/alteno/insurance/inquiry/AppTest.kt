/*
 * Robolectric tests for app startup, the foreground and background tracker, analytics setup and
 * the web screen. Each test reads the application Robolectric built from the manifest, so startup
 * work has already run before a test body starts. The marker test seeds the SDK with load and then
 * drives an activity through its lifecycle. AppStateTracker and DoConfig are read directly as
 * shared state.
 */
package com.alteno.insurance.inquiry

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.alteno.insurance.inquiry.common.MyApplication
import com.alteno.insurance.inquiry.feature.web.WebIcpActivity
import com.android.lib.string.decrypt.HexDecryptUtils
import com.kotlin.core.bean.MatchAppBean
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import app.luck.core.sdk.LuckSdk
import unnamed.AppStateTracker
import unnamed.DoConfig
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest : SdkTestBase() {
    /**
     * The cast fails with ClassCastException if the manifest's application class is not
     * MyApplication.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MyApplication

    // The extras' keys are hidden strings, which the stand-in leaves null: URL and title share one key.
    private fun webIntent(url: String) =
        Intent(app, WebIcpActivity::class.java).putExtra(HexDecryptUtils.decrypt(byteArrayOf(), 251), url)

    @Test
    fun appStartSetsUpStoreKoinAndSdk() {
        // Koin's global context must already resolve Context to the application itself, so startup
        // has to start Koin before any test runs.
        assertSame(app, GlobalContext.get().get<Context>())
        assertSame(app, LuckSdk.mApp)
        assertEquals("official", DoConfig.getString("app_channel"))
    }

    @Test
    fun markerGoingToBackgroundReachesTracker() {
        // Robolectric creates no manifest provider: do the host's part, once per test JVM
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        // The same MatchAppBean with totalSwitch 1 makes isMarker true in SdkTest.
        load("matchAppBean" to MatchAppBean(totalSwitch = 1))
        val controller = Robolectric.buildActivity(WebIcpActivity::class.java, webIntent("about:blank")).setup()
        assertSame(controller.get(), AppStateTracker.frontActivity)
        assertFalse(AppStateTracker.inBackground)
        // The background flag only flips once the main looper has run work queued up to 800 ms
        // ahead, so asserting right after stop would still see false.
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        assertTrue(AppStateTracker.inBackground)
        controller.destroy()
        // Destroying the only activity clears the front reference.
        assertNull(AppStateTracker.frontActivity)
    }

    @Test
    fun analyticsSetUpGetsAppChannel() {
        // The channel checked below is the "official" value startup stored in DoConfig under
        // app_channel.
        app.initUmengSdk()
        assertTrue(UMConfigure.initialized)
        assertEquals("official", UMConfigure.channel)
    }

    @Test
    @Config(shadows = [DebuggingShadowWebView::class])
    fun webScreenLoadsUrlShowsItAndBackCloses() {
        val activity = Robolectric.buildActivity(WebIcpActivity::class.java, webIntent("https://example.org/")).setup().get()
        assertEquals("https://example.org/", shadowOf(activity.findViewById<WebView>(R.id.wb_agreement_web)).lastLoadedUrl)
        assertEquals("https://example.org/", activity.findViewById<TextView>(R.id.tv_web_agreement_title).text.toString())
        // A positive top padding shows the screen inset its title bar.
        assertTrue(activity.findViewById<View>(R.id.title_bar).paddingTop > 0)
        // Comparing with a boxed Boolean means a null field, where the screen never called the
        // setter, also fails.
        assertEquals(false, DebuggingShadowWebView.debugging) // the manifest makes no debuggable build
        activity.findViewById<View>(R.id.iv_web_agreement_back).performClick()
        // The back button finishes the activity instead of navigating the WebView.
        assertTrue(activity.isFinishing)
    }
}
