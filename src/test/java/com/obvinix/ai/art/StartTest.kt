/*
 * Runs the app's start under Robolectric against a local ArtServer. It covers the launcher screen
 * and the catalogue lists it and MainActivity write to SpHelper, Main's three tabs, the first-run
 * guide and the daily paywall, push notifications from AiPawPushService, and the offline retry.
 * setUp flushes the start-up posts, starts the server, resets billing, blanks every catalogue key
 * and calls markReturningUser, so each test begins with an empty cache. Most steps wait with pump
 * for the background loads, and cached() reduces the stored JSON to short summaries that can be
 * compared as a map.
 */
package com.obvinix.ai.art

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dalnonia.permission.PermissionUtils
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.obvinix.ai.art.dialogs.NewFunctionDialog
import com.obvinix.ai.art.fargments.ChoiceFragment
import com.obvinix.ai.art.fargments.HistoryFragment
import com.obvinix.ai.art.fargments.MainFragment
import com.obvinix.ai.art.fargments.NewTemplateFragment
import com.obvinix.ai.art.models.locationdata.ClassData
import com.obvinix.ai.art.models.locationdata.TemplateData
import com.obvinix.ai.art.service.AiPawPushService
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import standin.billing.BillingStandIn
import stubs.server.ArtServer
import unnamed.AppKeys
import unnamed.SpHelper

/** The start: launcher → Welcome → Main, its tabs, the catalogue cache, the first-run guide, push routing, offline retry. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * !! fails fast if the preferences helper has no instance.
     */
    private val sp get() = SpHelper.getInstance()!!
    private lateinit var server: ArtServer
    /**
     * The six SpHelper keys the catalogue lists are cached under; a value of "" counts as not
     * cached.
     */
    private val keys = listOf("imagestylelist", "textlist", "stylelist", "texttitlelist", "templatelist", "artistlist")

    @Before
    fun setUp() {
        shadowOf(Looper.getMainLooper()).idle()   // the app's start-up posts (Utils.init) run before the first screen, as on a device
        server = startArtServer()
        BillingStandIn.reset()
        // Blanked to "" rather than removed, matching the isEmpty test in cached().
        keys.forEach { sp.putString(it, "") }
        markReturningUser()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Builds and resumes Main from the given intent, then gives it 1.5 s of real time so its first
     * loads and posts land before any assertion.
     */
    private fun startMain(intent: Intent): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { pump(1500) }

    /** The catalogue as cached ("size first-title"): templates, or categories for the two keys whose readers want those. */
    private fun cached(): Map<String, String> = keys.associateWith { k ->
        val json = sp.getString(k, "") ?: ""
        if (json.isEmpty()) ""
        else if (k == "texttitlelist" || k == "templatelist")
            // The safe-call chain prints a missing title or English text as "null", e.g. "3 null".
            Gson().fromJson<List<ClassData>>(json, object : TypeToken<List<ClassData>>() {}.type).let { "${it.size} ${it[0].title?.translate?.en}" }
        else Gson().fromJson<List<TemplateData>>(json, object : TypeToken<List<TemplateData>>() {}.type).let { "${it.size} ${it[0].title?.translate?.en}" }
    }

    /**
     * Reads each tab's label from its custom view's tab_title_text; !! fails if a tab has no
     * custom view.
     */
    private fun tabTitles(tabs: TabLayout) =
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_title_text).text.toString() }

    @Test
    fun launcherOpensMainWithItsTabsAndBothCacheTheCatalogueUnderTheReadersKeys() {
        // Expected summaries in the cached() format, one per key.
        val expected = mapOf("imagestylelist" to "4 Watercolor", "textlist" to "4 Castle", "stylelist" to "4 Anime",
            "texttitlelist" to "3 Light", "templatelist" to "2 Popular", "artistlist" to "4 Van Gogh")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Builds whichever activity the manifest marks as launcher, rather than naming
        // WelcomeActivity directly.
        Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<WelcomeActivity>, launch).setup()
        // Waits for both the full cache and a recorded start of the next screen. peek leaves the
        // intent queued for nextStartedActivity below.
        pump { cached() == expected && shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(expected, cached())
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The default is false, so a missing havenetwork extra fails just like a false one.
        assertTrue(next.getBooleanExtra("havenetwork", false))

        // Main's own chain refreshes every list but the artists (only the start caches those).
        keys.forEach { sp.putString(it, "") }
        val main = startMain(next)
        // Map plus pair replaces the artistlist entry, so Main is expected to refill everything
        // but the artists.
        val refreshed = expected + ("artistlist" to "")
        pump { cached() == refreshed }
        assertEquals(refreshed, cached())
        assertEquals(View.GONE, main.binding.mainNotNetworkLayout.notNetworkLayout.visibility)
        assertEquals(3, main.binding.mainTablayout.tabCount)
        // FragmentStateAdapter tags each page "f" plus its item id; the page with id 100 must be
        // NewTemplateFragment.
        assertTrue(main.supportFragmentManager.findFragmentByTag("f100") is NewTemplateFragment)

        main.binding.mainTablayout.getTabAt(1)!!.select()
        // Real time lets the pager create the selected page before it is looked up by tag.
        pump(2000)
        val choice = main.supportFragmentManager.findFragmentByTag("f101") as ChoiceFragment
        assertEquals(listOf("Image to Art", "Text to Art", "AI Style"), tabTitles(choice.binding.choiceTablayout))
        // The inner pager opens on item 1, the middle "Text to Art" tab.
        assertEquals(1, choice.binding.funViewPager.currentItem)
        main.binding.mainTablayout.getTabAt(2)!!.select()
        pump(2000)
        assertTrue(main.supportFragmentManager.findFragmentByTag("f102") is HistoryFragment)
    }

    @Test
    fun aCatalogueListWithNoCategoriesIsSkippedWhileTheStartAndMainCacheTheOthers() {
        server.stop()
        // Restarts with the catalogue edited by the lambda: effect90's category becomes an empty
        // JSON array.
        server = startArtServer { it.getAsJsonObject("effect90").add("category", JsonArray()) }

        // Only imagestylelist is expected to stay empty; the other five lists must still be
        // cached.
        val expected = mapOf("imagestylelist" to "", "textlist" to "4 Castle", "stylelist" to "4 Anime",
            "texttitlelist" to "3 Light", "templatelist" to "2 Popular", "artistlist" to "4 Van Gogh")
        Robolectric.buildActivity(WelcomeActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        pump { cached() == expected && shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(expected, cached())
        keys.forEach { sp.putString(it, "") }
        val main = startMain(shadowOf(app).nextStartedActivity)
        val refreshed = expected + ("artistlist" to "")
        pump { cached() == refreshed }
        assertEquals(refreshed, cached())
        // Main still shows its content even though one list is missing.
        assertEquals(View.VISIBLE, main.binding.mainLayout.visibility)
    }

    @Test
    fun leavingTheSplashWithinTwoSecondsOpensNothingAndComingBackOpensMainOnce() {
        val splash = Robolectric.buildActivity(WelcomeActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // Paused straight after setup, before the splash's delay elapses.
        splash.pause()
        // idleFor advances only the fake clock; 3 s covers the two-second window, and nothing may
        // start while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(app).nextStartedActivity)
        splash.resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // After resume, another 3 s of fake time must produce Main.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        // nextStartedActivity pops, so a second null read proves Main was started exactly once.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theGuideShowsOnAFirstRunEndsOnThePaywallAndADayLaterTheDailyPaywallShowsOnce() {
        // Setting the new-function key to false makes this a first run, so Main shows
        // NewFunctionDialog under the tag "newfun".
        sp.putBoolean(AppKeys.getNewFunctionKey(), false)
        val first = startMain(Intent(app, MainActivity::class.java))
        val guide = first.supportFragmentManager.findFragmentByTag("newfun") as NewFunctionDialog
        // Three taps, each followed by time for the page change, step through the guide. The last
        // tap closes it and opens the paywall.
        repeat(3) { guide.binding.nextbtn.performClick(); pump(500) }
        val paywall = shadowOf(app).nextStartedActivity
        assertEquals(SubscribeActivity::class.java.name, paywall.component!!.className)
        // The paywall from the guide is opened with typename "index_start".
        assertEquals("index_start", paywall.getStringExtra("typename"))
        assertNull(first.supportFragmentManager.findFragmentByTag("newfun"))

        val next = startMain(Intent(app, MainActivity::class.java))
        assertNull(next.supportFragmentManager.findFragmentByTag("newfun"))
        // A second open shows no guide and starts nothing, so the guide ran once.
        assertNull(shadowOf(app).nextStartedActivity)

        // A day later the non-VIP user gets the daily paywall on the first open only.
        sp.putLong("ToDay_ISFRST_OPEN_TIME", System.currentTimeMillis() - 86_400_000)
        startMain(Intent(app, MainActivity::class.java))
        assertEquals("Pro", shadowOf(app).nextStartedActivity?.getStringExtra("typename"))
        startMain(Intent(app, MainActivity::class.java))
        // The same-day second open starts nothing, so the daily paywall shows once.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aPushWithJumpIndex2OpensGenerateOnItsTextPage() {
        // The service is created directly and the message is delivered by calling
        // onMessageReceived, not through Firebase.
        val service = Robolectric.setupService(AiPawPushService::class.java)
        // The bundle carries the notification title and body plus the app's jumpindex of "2".
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.n.title", "New styles"); putString("gcm.n.body", "Try them"); putString("jumpindex", "2")
        }))
        // Polls for up to 3 s of real time until the service has posted a notification.
        pump(3000) { shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.isNotEmpty() }
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        // The PendingIntent's saved intents hold what a tap would launch; the last one is taken.
        val tap = shadowOf(shown.contentIntent).savedIntents.last()
        assertEquals(MainActivity::class.java.name, tap.component!!.className)

        val main = startMain(tap)
        pump(2000)
        // Main's pager must land on item 1 with the inner tab at position 1.
        assertEquals(1, main.binding.viewpager.currentItem)
        val choice = main.supportFragmentManager.findFragmentByTag("f101") as ChoiceFragment
        assertEquals(1, choice.binding.choiceTablayout.selectedTabPosition)
        assertTrue(main.supportFragmentManager.findFragmentByTag("f1") is MainFragment)
    }

    @Test
    fun aPushWhoseImageDoesNotDecodeIsStillShownWithTheLogo() {
        ShadowBitmapFactory.setAllowInvalidImageData(false)   // as on a device, bytes that aren't a picture decode to no bitmap
        // Port 0 lets the OS pick a free port, which is read back for the image URL.
        val imageHost = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // The header declares the exact byte length before the body is written, and closing
            // the stream ends the response.
            createContext("/push.png") { x -> "not a picture".toByteArray().let { x.sendResponseHeaders(200, it.size.toLong()); x.responseBody.use { o -> o.write(it) } } }
            start()
        }
        Robolectric.setupService(AiPawPushService::class.java).onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.n.title", "New styles"); putString("gcm.n.image", "http://127.0.0.1:${imageHost.address.port}/push.png"); putString("jumpindex", "2")
        }))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        pump(5000) { notifications.allNotifications.isNotEmpty() }
        // Stopped only after the notification appeared, so the fetch of the image has already run.
        imageHost.stop(0)
        val shown = notifications.allNotifications.single()
        assertEquals("New styles", shown.extras.getString(Notification.EXTRA_TITLE))
        // The notification is still posted with its title and a large icon even though the image
        // bytes did not decode.
        assertNotNull(shown.getLargeIcon())
    }

    @Test
    fun aTextPageImagePickWaitingForThePermissionResumesOnTheTextPageOnceGranted() {
        val main = startMain(Intent(app, MainActivity::class.java))
        main.binding.mainTablayout.getTabAt(1)!!.select()
        pump(2000)
        (main.supportFragmentManager.findFragmentByTag("f1") as MainFragment).binding.selectBtn.performClick()
        pump(500)
        // Robolectric records the permission request as a started activity with this action, so
        // the image pick is left waiting on it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).nextStartedActivity.action)
        val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The grant goes into the shadow first so later permission checks pass. The result is then
        // delivered by calling onRequestPermissionsResult directly with
        // PermissionUtils.PERMISSION_CODE.
        shadowOf(app).grantPermissions(*storage)
        main.onRequestPermissionsResult(PermissionUtils.PERMISSION_CODE, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        pump(1000)
        val picker = shadowOf(app).nextStartedActivity
        assertEquals(ChoiceImageActivity::class.java.name, picker.component!!.className)
        // The default is false, so this passes whether Img2ImgCrop is absent or false.
        assertFalse(picker.getBooleanExtra("Img2ImgCrop", false))
    }

    @Test
    fun withTheServerDownMainShowsNoNetworkAndRetryLoadsTheCatalogueOnceItIsBack() {
        // The ports are kept so the server can come back on the same addresses the app is
        // configured with.
        val http = URI(server.baseUrl()).port
        val ws = URI(server.wsUrl()).port
        server.stop()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(WelcomeActivity::class.java, launch).setup()
        // Waits only for the next screen to be recorded; with the server down, no cache is
        // expected.
        pump { shadowOf(app).peekNextStartedActivity() != null }
        val next = shadowOf(app).nextStartedActivity
        // The default is true, so only an explicit false passes.
        assertTrue(!next.getBooleanExtra("havenetwork", true))
        val main = startMain(next)
        val offline = main.binding.mainNotNetworkLayout.notNetworkLayout
        assertEquals(View.VISIBLE, offline.visibility)
        // The content is INVISIBLE, not GONE, while the offline layout shows.
        assertEquals(View.INVISIBLE, main.binding.mainLayout.visibility)

        // Restarted on the saved HTTP and WebSocket ports before retry is tapped.
        server.start(http, ws)
        main.binding.mainNotNetworkLayout.retryBtn.performClick()
        // Waits until the offline layout is hidden and templatelist is filled.
        pump { offline.visibility == View.GONE && (sp.getString("templatelist", "") ?: "").isNotEmpty() }
        assertEquals(View.GONE, offline.visibility)
        assertEquals(View.VISIBLE, main.binding.mainLayout.visibility)
        // takeIf yields null unless the cached templates contain "Popular", so assertNotNull
        // checks the content too.
        assertNotNull(sp.getString("templatelist", "")?.takeIf { it.contains("Popular") })
    }
}
