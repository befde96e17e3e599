// The README's start command: the stand-in art API server on 127.0.0.1, then the app in Robolectric the way
// Android starts it (the Application from the manifest, then the launcher activity), the main looper run through
// the first screens, and what shows printed. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.obvinix.ai.art

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ArtServer
import java.time.Duration

/**
 * This is a JUnit test only so that Robolectric can host the app. It asserts nothing and fails
 * only when something throws, such as when no launcher activity is found.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = ArtServer()
        server.start(0)
        // These are set after the server has started and before the launcher activity is built.
        System.setProperty("obvinix.api.base", server.baseUrl())
        System.setProperty("obvinix.ws.base", server.wsUrl())
        try {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            println("Application: ${app.javaClass.name}")
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            // setup() drives create, start, postCreate, resume and visible, so the first screen is
            // laid out before show reads it.
            var activity: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
            show(activity)
            // There are up to three hand-offs. nextStartedActivity takes the next queued intent,
            // and a null ends only that round, so an app that starts nothing still waits three
            // times 6 s of looper time.
            repeat(3) {
                run(6_000)
                val next: Intent = shadowOf(app).nextStartedActivity ?: return@repeat
                // The previous activity is not finished here; only the new one is inspected.
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                run(4_000)
                show(activity)
            }
        } finally {
            server.stop()
        }
    }

    /** Lets the main looper run for [ms] of its clock, giving the app's network threads real time too. */
    private fun run(ms: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = ms
        while (left > 0) {
            Thread.sleep(50)
            looper.idleFor(Duration.ofMillis(100))
            left -= 100
        }
    }

    private fun show(activity: Activity) {
        println("Showing: ${activity.javaClass.simpleName}")
        val fm = (activity as? FragmentActivity)?.supportFragmentManager
        fm?.fragments?.filterIsInstance<DialogFragment>()?.forEach { println("Dialog: ${it.javaClass.simpleName}") }
        val texts = mutableListOf<String>()
        val tabs = mutableListOf<Pair<Int, TabLayout>>()
        fun walk(v: View, depth: Int = 0) {
            // This skips INVISIBLE and GONE subtrees. Depth counts from the decor view, so the
            // shallowest tab strip can be picked.
            if (v.visibility != View.VISIBLE) return
            if (v is TabLayout) tabs += depth to v
            if (v is TextView && v.text.isNotBlank()) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i), depth + 1)
        }
        walk(activity.window.decorView)
        println("Texts: " + texts.joinToString(" | "))
        // The outermost tab strip (Main's tabs): each tab in turn, with the app fragments it resumes and their texts.
        val strip = tabs.minByOrNull { it.first }?.second ?: return
        for (i in 0 until strip.tabCount) {
            strip.getTabAt(i)!!.select()
            run(2_000)
            texts.clear()
            walk(activity.window.decorView)
            // Only resumed fragments whose class name starts with the app's package name are kept,
            // which leaves dialogs and library fragments out.
            val shown = fm?.fragments?.filter { it.isResumed && it !is DialogFragment && it.javaClass.name.startsWith(activity.packageName) }
                ?.map { it.javaClass.simpleName }
            println("Tab $i: $shown  Texts: " + texts.joinToString(" | "))
        }
    }
}
