package com.kotlin.core.bean

// Plain Gson beans of the SDK server's acquire answer (see unnamed.LoadStrCentre).

data class AppLuck(val adAppId: String? = null, val positionId: String? = null)

data class ChannelSwitch(val channelSwitchStatus: Int = 0, val hasTagApp: Int = 0, val noTagApp: Int = 0)

/** One price rule; kppricenew, qppricenew, cppricenew and sppricenew are "price-count". */
data class KeyBehavios(
    val bid: String? = null,
    val advInterval: String? = null,
    val sumPrice: String? = null,
    val kppricenew: String? = null,
    val qppricenew: String? = null,
    val cppricenew: String? = null,
    val sppricenew: String? = null,
    val type: String? = null,
    val frequency: String? = null
)

/** keyBehaviors is a KeyBehavios as JSON text. */
data class KeyBehaviosList(val keyBehaviors: String? = null, val type: String? = null)

data class LoadStrBean(
    val appLuck: List<AppLuck>? = null,
    val channelSwitch: ChannelSwitch? = null,
    val useMediation: Int = 0
)

data class MatchAppBean(
    val aid: String? = null,
    val caid1: String? = null,
    val tgchannel: String? = null,
    val totalSwitch: Int = 0
)
