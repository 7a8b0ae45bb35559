package com.alteno.insurance.inquiry

import android.os.Looper
import app.luck.core.sdk.LuckSdk
import com.kotlin.core.ProxyApi
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SDK example: sets the SDK going as the app's ad code would, against a running server stand-in (see README). */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    @Test
    fun run() {
        // MyApplication has already called ProxyApi.init with the app's config
        ProxyApi.config().setTTAppId("example-tt-app")
        LuckSdk.getAcquire { println("acquire done, marker: " + ProxyApi.isMarker()) }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        LuckSdk.reportKeys(1, "12.5")
        LuckSdk.uploadLog(hashMapOf<String, Any>("report_type" to 1, "price" to 12.5))
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        println("sent; the server stand-in printed each request it got")
        stopKoin()
    }
}
