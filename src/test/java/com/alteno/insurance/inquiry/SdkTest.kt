/*
 * Tests for LuckSdk's price reporting, slot lookup and switches, all on state kept in DoConfig and
 * MMKV. Each test seeds rules or beans with load and rule, feeds reportKeys a format number and a
 * price string, then reads DoConfig keys or counts POSTs to /report. A satisfied rule sets
 * isLoadEcpmLocal and, for some rules, sends a report event. ProxyApi.config() hands out the same
 * config object LuckSdk holds, so changes to it after init still reach the SDK.
 */
package com.alteno.insurance.inquiry

import app.luck.core.sdk.LuckSdk
import com.kotlin.core.ProxyApi
import com.kotlin.core.bean.AppLuck
import com.kotlin.core.bean.ChannelSwitch
import com.kotlin.core.bean.KeyBehavios
import com.kotlin.core.bean.LoadStrBean
import com.kotlin.core.bean.MatchAppBean
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.DoConfig

@RunWith(RobolectricTestRunner::class)
class SdkTest : SdkTestBase() {
    /**
     * isLoadEcpmLocal is the flag these tests treat as proof that a rule's condition was met.
     */
    private fun loadEcpmStarted() = DoConfig.getBoolean("isLoadEcpmLocal")

    @Test
    fun initStoresTheConfigAndConfigIsShared() {
        val config = ProxyApi.config()
        config.app_channel = "store"
        ProxyApi.init(RuntimeEnvironment.getApplication(), config)
        // Same instance, not a copy, which is what lets the later setDefaultSource call on
        // ProxyApi.config() change slot lookup.
        assertSame(config, LuckSdk.getConfig())
        assertEquals("store", DoConfig.getString("app_channel"))
    }

    @Test
    fun firstPriceUnderEcpmSilencesEveryLaterCall() {
        // With ecpm 10 the first price 5 is under it, so firstEcpmMis is set. The later 50 then
        // adds nothing: the interval count stays 0 and the app switch turns off.
        load("ecpm" to "10", rule("", KeyBehavios(bid = "60", advInterval = "10", sumPrice = "1")))
        LuckSdk.reportKeys(1, "5")
        LuckSdk.reportKeys(1, "50")
        assertTrue(DoConfig.getBoolean("firstEcpmMis"))
        assertEquals(0, DoConfig.getInt("dvIntervalCountSum"))
        assertFalse(LuckSdk.getAppSwitch())
    }

    @Test
    fun onlyTheFirstPriceMeetsTheEcpm() {
        // The first price 20 meets ecpm 10. After that a price under ecpm still counts, so the
        // total is 20 + 5 = 25.0.
        load("ecpm" to "10", rule("", KeyBehavios(bid = "60", advInterval = "10", sumPrice = "100")))
        LuckSdk.reportKeys(1, "20")
        LuckSdk.reportKeys(1, "5")
        assertFalse(DoConfig.getBoolean("firstEcpmMis"))
        assertEquals("25.0", DoConfig.getString("sumPrice"))
    }

    @Test
    fun typeZeroRuleSendsEvent1000WhenFormatCountsReachFrequency() {
        // Format 1 at price 4 is not above 5 and is skipped. Format 1 at 6 fills one count and
        // format 2 at 7 a second, matching frequency 2.
        load(rule("0", KeyBehavios(bid = "60", advInterval = "10", kppricenew = "5-1", qppricenew = "5-1", type = "0", frequency = "2")))
        LuckSdk.reportKeys(1, "4") // under the threshold: not counted
        LuckSdk.reportKeys(1, "6")
        assertFalse(loadEcpmStarted())
        LuckSdk.reportKeys(2, "7")
        assertTrue(loadEcpmStarted())
        await { sent("POST /report", "event=1000") == 1 }
    }

    @Test
    fun typeOneRuleNeedsRecordedLoadsAndEachFormatCount() {
        // Format 1 needs two prices over 5 and format 3 one. No recorded load means no start. Once
        // a load is recorded the format 3 report completes the rule.
        load(rule("1", KeyBehavios(bid = "60", advInterval = "10", kppricenew = "5-2", cppricenew = "5-1", type = "1", frequency = "1")))
        LuckSdk.reportKeys(1, "6")
        LuckSdk.reportKeys(1, "6")
        assertFalse(loadEcpmStarted()) // no load recorded yet
        LuckSdk.recordFirstLoad()
        LuckSdk.reportKeys(1, "6")
        assertFalse(loadEcpmStarted()) // the cp count is not reached
        LuckSdk.reportKeys(3, "6")
        assertTrue(loadEcpmStarted())
    }

    @Test
    fun emptyTypeRuleWaitsForTheRunningTotal() {
        // 4 + 6 = 10 reaches sumPrice 10 exactly, so the threshold is inclusive.
        load(rule("", KeyBehavios(bid = "60", advInterval = "10", sumPrice = "10")))
        LuckSdk.reportKeys(1, "4")
        assertFalse(loadEcpmStarted())
        LuckSdk.reportKeys(2, "6")
        assertEquals("10.0", DoConfig.getString("sumPrice"))
        assertTrue(loadEcpmStarted())
    }

    @Test
    fun advIntervalAndBidWindowStopCounting() {
        // advInterval 1 lets only the first report count. A single price is stored as given ("4"),
        // while summed totals come back as a double string ("10.0").
        load(rule("", KeyBehavios(bid = "30", advInterval = "1", sumPrice = "100")))
        LuckSdk.reportKeys(1, "4")
        LuckSdk.reportKeys(1, "4") // over advInterval
        assertEquals("4", DoConfig.getString("sumPrice"))
        // After resetCounters sumPrice reads as empty. A first load 31 minutes ago is outside bid
        // 30, so nothing is added.
        LuckSdk.resetCounters()
        DoConfig.set("firstLoadRequest", System.currentTimeMillis() - 31 * 60 * 1000L)
        LuckSdk.reportKeys(1, "4") // past the 30 minute window
        assertEquals("", DoConfig.getString("sumPrice"))
    }

    @Test
    fun arouRuleSends1004ThenStayWhenReachedYesterday() {
        // arouBehavios is a second rule kept apart from the ecpm rules. Its first hit sends event
        // 1004, and it sends 1005 only when ttarou_time is a day old.
        load("arouBehavios" to KeyBehavios(bid = "60", advInterval = "10", kppricenew = "5-1", type = "0", frequency = "1"))
        LuckSdk.reportKeys(1, "6")
        await { sent("POST /report", "event=1004") == 1 }
        LuckSdk.reportKeys(1, "6") // reached today: no stay
        DoConfig.set("ttarou_time", System.currentTimeMillis() - 24 * 60 * 60 * 1000L)
        LuckSdk.reportKeys(1, "6")
        await { sent("POST /report", "event=1005") == 1 }
        LuckSdk.reportKeys(1, "6") // the stay is sent once
        // drain lets pending sends finish, so the counts below also rule out late duplicates.
        drain()
        assertEquals(1, sent("POST /report", "event=1005"))
        assertEquals(1, sent("POST /report", "event=1004"))
    }

    @Test
    fun adSlotsFromAssetElseLoadedData() {
        // Without loaded data the slots come from the bundled asset. Index 9 has no slot there.
        assertEquals("1", LuckSdk.getAppLuck(0)!!.positionId)
        assertEquals("local-app", LuckSdk.getAppId())
        assertNull(LuckSdk.getAppLuck(9))
        load("loadStrBean" to LoadStrBean(appLuck = listOf(AppLuck("server-app", "3"))))
        // The list holds one entry, yet index 2 finds it and index 0 does not, so lookup does not
        // go by list position.
        assertEquals("server-app", LuckSdk.getAppLuck(2)!!.adAppId)
        assertNull(LuckSdk.getAppLuck(0))
        assertEquals("server-app", LuckSdk.getAppId())
        // Default source 8 on the shared config hides the server slot found above.
        ProxyApi.config().setDefaultSource(8)
        assertNull(LuckSdk.getAppLuck(2))
    }

    @Test
    fun switchesWithAndWithoutLoadedData() {
        // Without loaded data the channel and app switches default to on, marker to off and
        // mediation to 0.
        assertTrue(LuckSdk.getChannelSwitch())
        assertTrue(LuckSdk.getAppSwitch())
        assertFalse(LuckSdk.isMarker())
        assertEquals(0, LuckSdk.getUseMediation())
        val loadStr = LoadStrBean(channelSwitch = ChannelSwitch(0, 1, 0), useMediation = 1)
        load("loadStrBean" to loadStr, "matchAppBean" to MatchAppBean(totalSwitch = 1))
        assertFalse(LuckSdk.getChannelSwitch())
        assertTrue(ProxyApi.isMarker())
        assertTrue(LuckSdk.getAppSwitch())
        assertEquals(1, LuckSdk.getUseMediation())
        load("loadStrBean" to loadStr)
        // With only loadStrBean loaded and no matchAppBean, the app switch is off.
        assertFalse(LuckSdk.getAppSwitch())
    }

    @Test
    fun agreementIsKeptAcrossANewReadOfTheStore() {
        assertFalse(LuckSdk.getAgree())
        LuckSdk.setAgree(true)
        // Re-initializing MMKV still reads the agreement back, so setAgree writes to the store and
        // not only to memory.
        MMKV.initialize(RuntimeEnvironment.getApplication())
        assertTrue(LuckSdk.getAgree())
    }
}
