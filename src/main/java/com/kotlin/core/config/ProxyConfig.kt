package com.kotlin.core.config

import unnamed.DoConfig

/** The SDK's one shared configuration, set by the app before ProxyApi.init. */
class ProxyConfig private constructor() {
    var app_source: String? = null
    var app_channel: String? = null
    var app_theme: String? = null
    private var source = 0
    private var debug = false
    private var ttAppId: String? = null

    /** A key of LuckSdk.positionIds' inner maps. */
    fun setDefaultSource(source: Int) {
        this.source = source
    }

    fun getDefaultSource() = source

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun isDebug() = debug

    fun setTTAppId(ttAppId: String?) {
        this.ttAppId = ttAppId
    }

    fun getTTAppId() = ttAppId

    /** Stores the configured values where ParamsBuilder reads the request parameters. */
    fun setValues() {
        DoConfig.set("app_source", app_source)
        DoConfig.set("app_channel", app_channel)
        DoConfig.set("app_theme", app_theme)
    }

    companion object {
        private val INSTANCE = ProxyConfig()

        @JvmStatic
        fun instance() = INSTANCE
    }
}
