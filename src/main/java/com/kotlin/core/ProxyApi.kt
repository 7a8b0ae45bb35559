/*
 * Forwards init and isMarker straight to LuckSdk; config hands out the shared ProxyConfig
 * singleton rather than a new object.
 */
package com.kotlin.core

import android.app.Application
import app.luck.core.sdk.LuckSdk
import com.kotlin.core.config.ProxyConfig

/** The app's entry to the SDK (LuckSdk). */
object ProxyApi {
    @JvmStatic
    fun init(application: Application, config: ProxyConfig) = LuckSdk.init(application, config)

    @JvmStatic
    fun config(): ProxyConfig = ProxyConfig.instance()

    @JvmStatic
    fun isMarker(): Boolean = LuckSdk.isMarker()
}
