/*
 * Robolectric tests of the Discover tab and the template lists. Each test starts the local server,
 * resets billing and the stored template list, and marks the user as returning before MainActivity
 * is built. The helpers find pages by tag (f100 for Discover, f plus the category for its pages)
 * and pump until views appear. Tests check the tabs and cards taken from the catalogue, what a
 * card tap starts, a catalogue without categories, fragment view rebuilds and the vertical
 * preview.
 */
package com.obvinix.ai.art

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.obvinix.ai.art.fargments.NewTemplateFragment
import com.obvinix.ai.art.fargments.TemplateFragment
import com.obvinix.ai.art.fargments.TempleItemFragment
import com.obvinix.ai.art.viewmodels.AppResViewModel
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.billing.BillingStandIn
import stubs.server.ArtServer
import unnamed.SpHelper

/** Discover: the catalogue's categories and cards, what a tap on a card opens, and the vertical preview. */
@RunWith(RobolectricTestRunner::class)
class DiscoverTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * A getter, so each use reads the current SpHelper instance.
     */
    private val sp get() = SpHelper.getInstance()!!
    private lateinit var server: ArtServer

    @Before
    fun setUp() {
        shadowOf(Looper.getMainLooper()).idle() // the app's start-up posts (InitHelper's Utils.init) run first, as on a device
        server = startArtServer()
        BillingStandIn.reset()
        // Clears the stored template list; one test checks that it is still empty afterwards.
        sp.putString("templatelist", "")
        markReturningUser()
    }

    @After
    fun tearDown() = server.stop()

    /** Main opened as the app opens it, on Discover, until the page of [category] shows its cards. */
    private fun discover(category: Int = 0, main: MainActivity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()): Pair<MainActivity, RecyclerView> {
        // Filled inside pump and read after it, hence a var outside the lambda.
        var grid: RecyclerView? = null
        pump {
            // Looked up again on every pass, because the fragments may not exist yet.
            val discover = main.supportFragmentManager.findFragmentByTag("f100") as? NewTemplateFragment
            // Sets the pager only once its adapter exists and only when the page differs, so the
            // page for category gets created.
            if (discover?.view != null && discover.binding.viewPager.adapter != null && discover.binding.viewPager.currentItem != category)
                discover.binding.viewPager.currentItem = category
            // Pages inside Discover carry the tag f plus their position.
            val page = discover?.childFragmentManager?.findFragmentByTag("f$category") as? TempleItemFragment
            grid = page?.view?.findViewById(R.id.recyclerView)
            (grid?.childCount ?: 0) > 0
        }
        // The loop ended only when the grid had children, so grid is not null here.
        return main to grid!!
    }

    private fun tap(grid: RecyclerView, position: Int) {
        grid.scrollToPosition(position)
        // Waits for the holder at position after scrolling, since only nearby rows are bound.
        pump { grid.findViewHolderForAdapterPosition(position) != null }
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // pump(500) gives the click's follow-up work time to run before the caller reads started
        // activities.
        pump(500)
    }

    @Test
    fun discoverShowsTheCataloguesCategoriesAndCardsWithTheVipBadgeOnVipCards() {
        val (main, grid) = discover()
        val tabs = (main.supportFragmentManager.findFragmentByTag("f100") as NewTemplateFragment).binding.templatelistTablayout
        // The tab titles come from the catalogue the server serves, read from each tab's custom
        // view.
        assertEquals(listOf("Popular", "Art"), (0 until tabs.tabCount).map {
            tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_title_text).text.toString()
        })
        // The first category holds four cards, and only the fourth carries the VIP badge.
        assertEquals(4, grid.adapter!!.itemCount)
        pump { grid.findViewHolderForAdapterPosition(3) != null }
        val badges = (0..3).map { grid.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.iv_vipicon).visibility }
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.VISIBLE), badges)
    }

    @Test
    fun templatesWithNoCategoryListLeaveDiscoverAndTheTemplateListEmpty() {
        // Restarts the server on an edited copy of the data whose effect88 entry has no category.
        server.stop()
        server = startArtServer { it.getAsJsonObject("effect88").remove("category") }
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        val discover = findFragment(main, NewTemplateFragment::class.java)
        // effect88Result turning non-null means the response was handled, so the empty tab bar
        // below is final.
        waitUntil { ViewModelProvider(main)[AppResViewModel::class.java].effect88Result.value != null }
        assertEquals(0, discover.binding.templatelistTablayout.tabCount)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A second screen, the template list, must stay empty as well.
        val list = TemplateFragment().also { host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
        waitUntil { ViewModelProvider(host)[AppResViewModel::class.java].effect88Result.value != null }
        assertNull(list.binding.templateMainList.adapter)
        // Nothing was written to the stored template list.
        assertEquals("", sp.getString("templatelist", ""))
    }

    @Test
    fun aTemplateListMarkedVisibleBeforeItsViewAndShownAgainIsSetUpEachTime() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // As a pager does: marked visible before it is added; detached and attached again, which rebuilds its view.
        val page = TemplateFragment().apply { @Suppress("DEPRECATION") userVisibleHint = true }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // Two rows after the first setup.
        waitUntil { page.binding.templateMainList.adapter?.itemCount == 2 }
        // Detach destroys the view and attach creates a new one, whose list must be filled again
        // within 3 seconds.
        host.supportFragmentManager.beginTransaction().detach(page).commitNow()
        host.supportFragmentManager.beginTransaction().attach(page).commitNow()
        waitUntil(3000) { page.binding.templateMainList.adapter?.itemCount == 2 }
    }

    @Test
    fun templateListThumbnailsReboundByATapShowNoSpinner() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = TemplateFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // Cards are the children of each row's inner list, so only cards that are laid out count.
        fun cards() = page.binding.templateMainList.children.flatMap { it.findViewById<RecyclerView>(R.id.template_item_list).children }.toList()
        // Waits until every visible card's icon has a drawable, so the later taps hit Glide's
        // memory cache.
        pump { cards().isNotEmpty() && cards().all { it.findViewById<ImageView>(R.id.tem_iv_filtter__icon).drawable != null } }
        // A tap rebinds the row's cards, the second time into recycled views, from Glide's memory cache, whose ready
        // callback runs inside the load call.
        repeat(2) {
            cards()[0].findViewById<View>(R.id.tem_iv_filtter__icon).performClick()
            pump(500)
        }
        // No card's loading spinner may still be visible.
        assertTrue(cards().all { it.findViewById<View>(R.id.tem_progress_loading).visibility == View.GONE })
    }

    @Test
    fun aFreeTextTemplateOpensTheResultScreenWithItsPromptAndPreset() {
        val (_, grid) = discover()
        // Card 0 is a free text template.
        tap(grid, 0)
        // The intent is read from the application's started activities, since the card starts
        // WorksActivity through it.
        val works = shadowOf(app).nextStartedActivity
        assertEquals(WorksActivity::class.java.name, works.component!!.className)
        assertEquals("a jade dragon coiled around a mountain", works.getStringExtra("textname"))
        // The prompt, resolution, image count and model index all come from the card's catalogue
        // entry.
        assertArrayEquals(intArrayOf(768, 1024), works.getIntArrayExtra("resution"))
        assertEquals(10, works.getIntExtra("qnum", 0))
        assertEquals(3, works.getIntExtra("modelindex", 0))
        val result = Robolectric.buildActivity(WorksActivity::class.java, works).setup().get()
        // Allows up to 30 seconds for the results to arrive.
        pump(30_000) { result.mUrlDataList.isNotEmpty() }
        // Every result URL points at the local server.
        assertTrue(result.mUrlDataList.isNotEmpty() && result.mUrlDataList.all { it.startsWith(server.baseUrl()) })
    }

    @Test
    fun aVipCardOpensThePaywallForANonVipUser() {
        val (main, _) = discover()
        // Waits for the pay state to arrive before the grid is found again.
        pump(1500)
        tap(discover(main = main).second, 3) // the page's cards are bound anew once the pay state arrives
        val paywall = shadowOf(app).nextStartedActivity
        // A tap on card 3 by a non-VIP user opens the Pro paywall.
        assertEquals(SubscribeActivity::class.java.name, paywall.component!!.className)
        assertEquals("Pro", paywall.getStringExtra("typename"))
    }

    @Test
    fun previewOpenedWithACategoryAndPositionShowsThatCard() {
        // Discover is opened first, so its catalogue has loaded by the time the preview is built.
        discover()
        val preview = Robolectric.buildActivity(PreViewActivity::class.java,
            Intent(app, PreViewActivity::class.java).putExtra("classindex", 1).putExtra("postion", 1)).setup().get()
        pump(1500)
        assertEquals("Art", preview.binding.titleText.text.toString())
        assertEquals(1, preview.binding.verticalViewPag.currentItem)
        // ViewPager2's first child is its internal RecyclerView, which holds the pages.
        val pages = preview.binding.verticalViewPag.getChildAt(0) as RecyclerView
        pump { pages.findViewHolderForAdapterPosition(1) != null }
        val card = pages.findViewHolderForAdapterPosition(1)!!.itemView
        // Card 1 of the Art category shows its prompt text.
        assertEquals("neon city lights, glowing edges", card.findViewById<TextView>(R.id.work_text).text.toString())
    }
}
