package com.umeng.analytics;

/** Stand-in for Umeng analytics' agent (not served): records the page collection mode. */
public class MobclickAgent {

    public enum PageMode { AUTO }

    public static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
