package com.brilaria.sapling

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until cond holds: replies come back on the main thread. */
fun waitUntil(timeoutMs: Long = 10_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(10)
    }
}
