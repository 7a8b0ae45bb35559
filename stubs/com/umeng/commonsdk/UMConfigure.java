package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for Umeng analytics' set-up (not served): records that it was set up, and with which channel. */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static String channel;
    public static boolean initialized;
    public static boolean processEvent;

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.channel = channel;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.channel = channel;
        initialized = true;
    }

    public static void setProcessEvent(boolean processEvent) {
        UMConfigure.processEvent = processEvent;
    }
}
