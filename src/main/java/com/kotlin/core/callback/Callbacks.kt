/*
 * Single-method listeners, so Kotlin lambdas and Java method references can serve as SDK
 * callbacks.
 */
package com.kotlin.core.callback

fun interface NetListener {
    fun onFinish()
}

fun interface StringCallback {
    fun onResult(s: String)
}

fun interface SuccessCallback {
    fun onSuccess()
}
