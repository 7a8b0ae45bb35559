package com.alteno.insurance.inquiry

import android.os.Looper
import app.luck.core.sdk.LuckSdk
import com.google.gson.Gson
import com.kotlin.core.bean.KeyBehavios
import com.kotlin.core.bean.KeyBehaviosList
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import unnamed.LoadStrCentre
import unnamed.LuckServer
import java.nio.file.Files

/** What the tests share: a clean SDK state, and the server stand-in on the manifest's LUCK_SERVER port. */
abstract class SdkTestBase {
    @Before
    fun resetSdk() {
        LoadStrCentre.load("{}")
        server.requests.clear()
        server.confirm = true
        System.clearProperty("device.oaid")
    }

    @After
    fun stopApp() {
        drain()
        stopKoin()
    }

    /** Requests go out one at a time in order: once this one has arrived, all before it have. */
    fun drain() {
        LuckSdk.reportLaunch("drain")
        await { sent("GET /upload/launch", "et=drain") > 0 }
    }

    /** Runs the main looper until done, for up to 5 s of real time. */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /** How many requests the server got at "METHOD /path" with all these parameters. */
    fun sent(to: String, vararg params: String) =
        server.requests.count { it.startsWith("$to ") && it.substringAfter("$to ").split('&').containsAll(params.toList()) }

    fun load(vararg data: Pair<String, Any?>) = LoadStrCentre.load(Gson().toJson(mapOf(*data)))

    fun rule(type: String, rule: KeyBehavios) = "keyBehaviosList" to listOf(KeyBehaviosList(Gson().toJson(rule), type))

    companion object {
        val acquireFile = Files.createTempFile("acquire", ".json")!!
        val server by lazy { LuckServer(18080, acquireFile) }
    }
}
