/*
 * Sets up the app process at start: WebView data directories per process and MMKV storage for
 * every process, then dependency injection, ProxyApi configuration and lifecycle tracking only in
 * the process whose name equals PROCESS_NAME. The process name comes from reading the first line
 * of a file and is null when that read fails. Activity resume and destroy events and the process
 * ON_STOP event go to AppStateTracker, the last only when ProxyApi.isMarker() is true. MultiDex is
 * installed in attachBaseContext, which runs before onCreate.
 */
package com.alteno.insurance.inquiry.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView

import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex

import com.android.lib.string.decrypt.HexDecryptUtils
import com.kotlin.core.ProxyApi
import com.kotlin.core.config.ProxyConfig
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

import kotlin.properties.Delegates

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

import unnamed.AppStateTracker
import unnamed.ChannelHelper
import unnamed.StringDecrypt

class MyApplication : Application(), LifecycleObserver, Application.ActivityLifecycleCallbacks {
    @JvmField
    val PROCESS_NAME = StringDecrypt.decrypt(byteArrayOf(), 31)

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        MMKV.initialize(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            // A null name from a failed read leaves WebView with its default data directory.
            if (processName != null && packageName != processName) { //判断不等于默认进程名称
                // From Android P on, WebView cannot share one data directory across processes, so
                // each non-default process gets its own suffix.
                WebView.setDataDirectorySuffix(
                    processName
                ) //这里给每个进程的webview的目录不同
            }
        }
        // The file is read a second time here, and a null result does not equal a non-null
        // PROCESS_NAME, so other processes and failed reads return before Koin, ProxyApi and the
        // callbacks are set up.
        if (!TextUtils.equals(PROCESS_NAME, getProcessName(this))) {
            return
        }
        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@MyApplication)
        }
        initBasicConfig()
        this.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun initUmengSdk() {
        // preInit runs before init, and both get the same channel from ChannelHelper.
        UMConfigure.preInit(
            this,
            HexDecryptUtils.decrypt(
                byteArrayOf(), 49
            ), ChannelHelper.getChannel(
                this
            )
        )
        UMConfigure.init(
            this,
            HexDecryptUtils.decrypt(
                byteArrayOf(), 37
            ), ChannelHelper.getChannel(
                this
            ), UMConfigure.DEVICE_TYPE_PHONE, ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true) //支持多进程打点

    }

    private fun initBasicConfig() {
        // The shared config object must have all its fields set before ProxyApi.init receives it.
        val config: ProxyConfig = ProxyConfig.instance()
        config.app_source = HexDecryptUtils.decrypt(byteArrayOf(), 88) //配置 app_source 字段
        config.app_channel = ChannelHelper.getChannel(this)
        config.app_theme = StringDecrypt.decrypt(byteArrayOf(), 20)
        config.setDefaultSource(5) //配置 app_source 取值
        config.setDebug(false) //true 表示打印日志,default-false
        config.setTTAppId(
            HexDecryptUtils.decrypt(byteArrayOf(), 240)
        ) //配置 头条 AppId
        ProxyApi.init(this, config)
    }

    companion object {
        /**
         * Reading this before onCreate assigns it throws IllegalStateException.
         */
        var context: Context by Delegates.notNull()

    }

    //获取进程名
    private fun getProcessName(context: Context): String? {
        try {
            val reader = BufferedReader(
                FileReader(
                    File(
                        StringDecrypt.decrypt(
                            byteArrayOf(), 4
                        )
                    )
                )
            )
            // use closes the reader even on error, and trim drops every character up to and
            // including a space, such as NUL padding. On an empty file readLine gives null, trim
            // throws, and the catch makes the method return null.
            return reader.use { it.readLine() }.trim { it <= ' ' }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so classes from secondary dex files can be
        // loaded by the time onCreate needs them.
        MultiDex.install(base)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackgrounded() {
        // ON_STOP comes from ProcessLifecycleOwner, so it fires when the whole app leaves the
        // foreground, not for each activity.
        if (ProxyApi.isMarker()) {
            AppStateTracker.onBackground()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForegrounded() {
        // 应用回到前台后
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Registered only in the main process, so only its activities are reported.
        AppStateTracker.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppStateTracker.onActivityDestroyed(activity)
    }
}
