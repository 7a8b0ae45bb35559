package com.alteno.insurance.inquiry;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The usual WebView shadow, keeping what the screen last set for remote debugging. */
@Implements(WebView.class)
public class DebuggingShadowWebView extends ShadowWebView {
    static Boolean debugging;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        debugging = enabled;
    }
}
