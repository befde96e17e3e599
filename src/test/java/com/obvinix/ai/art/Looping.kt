/*
 * Test helpers that alternate real sleeps with advancing Robolectric's paused main looper. The
 * sleeps let the app's background threads finish, and the looper then runs whatever they posted
 * back to the main thread.
 */
package com.obvinix.ai.art

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Idles the main looper while giving the app's network threads real time, until [cond] holds; fails after [timeoutMs]. */
fun waitUntil(timeoutMs: Long = 20_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (cond()) return
        // The condition is checked before the deadline, so a condition that became true on the
        // last pass still returns.
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        Thread.sleep(50)
    }
}

/** Advances the main looper's clock for up to [maxMs] of real time, or until [until] holds. */
fun pump(maxMs: Long = 8000, until: () -> Boolean = { false }) {
    val end = System.currentTimeMillis() + maxMs
    while (!until() && System.currentTimeMillis() < end) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}
