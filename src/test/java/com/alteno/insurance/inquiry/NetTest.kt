/*
 * Drives LuckSdk's network paths against the local test server, then counts the requests it
 * received that match a method, a path and parameter fragments. Acquire fills the data and resets
 * counters, an OAID is kept once found, launch reports reach the upload path, an unconfirmed event
 * 1000 is sent once more, and uploadLog adds counters and price fields.
 */
package com.alteno.insurance.inquiry

import android.os.Looper
import app.luck.core.sdk.LuckSdk
import com.google.gson.Gson
import com.kotlin.core.ProxyApi
import com.kotlin.core.bean.KeyBehavios
import com.kotlin.core.bean.MatchAppBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.DoConfig
import unnamed.InitUtil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NetTest : SdkTestBase() {
    @Test
    fun acquireFillsDataStartsTtResetsCountersAndSendsEventZeroOnce() {
        // acquireFile holds the body the server answers acquire with; totalSwitch 1 makes the
        // install a marker, as asserted below.
        acquireFile.toFile().writeText(Gson().toJson(mapOf("matchAppBean" to MatchAppBean(aid = "a1", totalSwitch = 1))))
        ProxyApi.config().setTTAppId("tt-1")
        DoConfig.set("dvIntervalCountSum", 3)
        var finished = 0
        LuckSdk.getAcquire { finished++ }
        // await is needed because the request runs on NetApi's worker and the callback is posted
        // to the main looper.
        await { finished == 1 }
        assertTrue(LuckSdk.isMarker())
        assertEquals("tt-1", InitUtil.config.appId)
        assertEquals(0, DoConfig.getInt("dvIntervalCountSum"))
        await { DoConfig.getString("event0_aid") == "a1" }
        // A second acquire must not repeat event 0: after both finish and queued work drains,
        // exactly one report carries it.
        LuckSdk.getAcquire { finished++ }
        await { finished == 2 }
        drain()
        assertEquals(1, sent("POST /report", "event=0"))
    }

    @Test
    fun oaidFoundIsStoredAndReusedNoneReportsLaunch90() {
        val got = mutableListOf<String>()
        // With no OAID on the device the callback gets "" and a launch report with et=90 goes out.
        LuckSdk.getOaid { got += it }
        await { sent("GET /upload/launch", "et=90") == 1 }
        System.setProperty("device.oaid", "oaid-1")
        LuckSdk.getOaid { got += it }
        System.setProperty("device.oaid", "oaid-2")
        // The third call still yields oaid-1 although the device now gives oaid-2, so an id that
        // was found once is reused.
        LuckSdk.getOaid { got += it }
        assertEquals(listOf("", "oaid-1", "oaid-1"), got)
    }

    @Test
    fun launchReportsReachTheServer() {
        System.setProperty("device.oaid", "oaid-1")
        LuckSdk.uploadLaunchApp()
        LuckSdk.reportLaunch("3")
        await { sent("GET /upload/launch", "oaid=oaid-1", "app_channel=official") == 1 }
        await { sent("GET /upload/launch", "et=3", "oaid=") == 1 }
    }

    @Test
    fun event1000UnconfirmedIsSentOnceMoreConfirmedSetsFlag() {
        // With confirm off the server withholds confirmation, so NetApi.reportEvent's callback
        // does not run and isLoadEcpm stays false.
        server.confirm = false
        LuckSdk.loadEcpm()
        await { sent("POST /report", "event=1000") == 1 }
        // The retry waits on the main looper: idling 5 s runs it and gives the second send. The
        // second idle adds nothing, as the final count of 3 shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        await { sent("POST /report", "event=1000") == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(DoConfig.getBoolean("isLoadEcpm"))
        server.confirm = true
        LuckSdk.loadEcpm()
        await { DoConfig.getBoolean("isLoadEcpm") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        drain()
        assertEquals(3, sent("POST /report", "event=1000"))
    }

    @Test
    fun uploadLogCountsLoadsAddsPriceFieldsAndChannelEt() {
        // Rule type "1" together with tgchannel "ks" makes the price report also go out on the
        // launch path, with network=1 and et=102.
        load("ecpm" to "10", "matchAppBean" to MatchAppBean(tgchannel = "ks"), rule("1", KeyBehavios(bid = "60", type = "1")))
        LuckSdk.uploadLog(hashMapOf<String, Any>("report_type" to 0))
        assertEquals(1, DoConfig.getInt("firstLoadRequestSum"))
        LuckSdk.uploadLog(hashMapOf<String, Any>("report_type" to 1, "price" to 5.0))
        await { sent("POST /upload/log", "pig=1", "carrier=0", "network=1", "et=102") == 1 }
        await { sent("GET /upload/launch", "pig=1", "network=1", "et=102") == 1 }
        // Without the rule and the channel, the price report goes only to the log path, with et=10
        // and no network field.
        load("ecpm" to "10")
        LuckSdk.uploadLog(hashMapOf<String, Any>("report_type" to 1, "price" to 20.0))
        await { sent("POST /upload/log", "pig=2", "price=20.0", "et=10") == 1 }
        assertEquals(0, sent("POST /upload/log", "price=20.0", "network=1"))
    }
}
