/*
 * Lets a screen subclass supply only its layout and two hooks; because the content view is set
 * first, initView can find views before initData fills them.
 */
package com.alteno.insurance.inquiry.feature.base

import android.app.Activity
import android.os.Bundle

/** Sets the screen's layout, then calls initView and initData. */
abstract class BaseActivity : Activity() {
    abstract val layoutId: Int

    abstract fun initData()

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        initView(savedInstanceState)
        initData()
    }
}
