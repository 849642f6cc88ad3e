/*
 * Posts a closure to the main thread's message queue.
 */
package com.lordedex.platform.util

import android.os.Handler
import android.os.Looper

fun runOnUiThread(closure: () -> Unit) {
    val mainHandler = Handler(Looper.getMainLooper())
    mainHandler.post {
        closure()
    }
}
