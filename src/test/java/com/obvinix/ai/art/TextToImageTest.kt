/*
 * Exercises Generate › Text under Robolectric, end to end. The flow covers opening MainActivity on
 * that page, the prompt checks, the generated work in WorksActivity, saving to MediaStore, sharing
 * and the NSFW overlay. It also covers the style and artist card lists, and the VIP gates on draw
 * limits, the watermark and the 2K download. setUp starts a fresh ArtServer, resets
 * BillingStandIn, grants storage permissions and wires eight gallery URIs to in-memory streams
 * that galleryJpegs later reads. The helpers chain together: openTextPage waits for the token, the
 * prompt and the draw limit; create taps start and returns the launched intent; showWork builds
 * WorksActivity from that intent and waits for two images and a share file.
 */
package com.obvinix.ai.art

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.JsonArray
import com.obvinix.ai.art.database.ObviNixDataBase
import com.obvinix.ai.art.dialogs.TitleShowSureDialog
import com.obvinix.ai.art.fargments.MainFragment
import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData
import com.obvinix.ai.art.viewmodels.AppResViewModel
import com.obvinix.ai.art.viewmodels.SubscribeViewModel
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.billing.BillingStandIn
import stubs.server.ArtServer
import unnamed.ApiProvider
import unnamed.DensityUtil
import unnamed.SpHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/** Text to image, the 2K download and the watermark: Generate › Text and its result screen against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class TextToImageTest {
    private lateinit var server: ArtServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * The base MediaStore images URI; insert statements are matched against it, and the per-item
     * output URIs are built from it.
     */
    private val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    /**
     * A copy-on-write list, so the test can read it while the app is still opening new streams.
     */
    private val gallery = CopyOnWriteArrayList<ByteArrayOutputStream>()
    /**
     * Set by openTextPage so that later steps can pause and resume the same MainActivity.
     */
    private lateinit var mainController: ActivityController<MainActivity>

    @Before
    fun setUp() {
        clearFileProviderCache()
        shadowOf(Looper.getMainLooper()).idle() // the app's start-up posts (InitHelper's Utils.init) run first, as on a device
        server = startArtServer()
        BillingStandIn.reset()
        // Each image URI with an id from 1 to 8 gets a supplier that records every stream opened
        // for it in gallery, so the saved bytes can be inspected later.
        for (id in 1..8) shadowOf(app.contentResolver).registerOutputStreamSupplier(Uri.parse("$images/$id")) {
            ByteArrayOutputStream().also { gallery.add(it) }
        }
        // Granted up front, so the app's storage permission checks pass without a request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() = server.stop()


    /** Generate › Text from the app's start (a returning user, as a push with jumpindex 2 opens it), token and catalogue loaded. */
    private fun openTextPage(): Pair<AppCompatActivity, MainFragment> {
        markReturningUser()
        val start = Intent(app, MainActivity::class.java).putExtra("jumpindex", 2)
        mainController = Robolectric.buildActivity(MainActivity::class.java, start).setup()
        val main = mainController.get()
        var fragment: MainFragment? = null
        // The fragment is looked up on every poll because MainFragment may not exist yet when the
        // waiting begins.
        waitUntil {
            fragment = main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().firstOrNull()
            SpHelper.getInstance()?.getString("token_str", "") != "" && fragment?.binding?.diaTextInput?.text?.isNotEmpty() == true &&
                fragment?.aiDrawViewModel?.drawLimit?.value != null   // the start's own limit reply, which a tap must not take for its own
        }
        // Drains every activity started during start-up, so later peek and next calls see only
        // what the test's own taps start.
        while (shadowOf(main).nextStartedActivity != null) Unit
        return main to fragment!!
    }

    private fun create(prompt: String): Intent {
        val (host, fragment) = openTextPage()
        fragment.binding.diaTextInput.setText(prompt)
        fragment.binding.startBtn.performClick()
        // The start tap can launch its screen later, so the test waits for a started activity
        // before taking it.
        waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        return shadowOf(host).nextStartedActivity
    }

    private fun showWork(intent: Intent): WorksActivity {
        val works = Robolectric.buildActivity(WorksActivity::class.java, intent).setup().get()
        // Two adapter items plus an existing second share file mark the work as fully loaded.
        waitUntil {
            works.mAdapter?.itemCount == 2 && works.pathShareString2?.let { File(it).isFile } == true
        }
        return works
    }

    /** A drawing from My works with its extras as HistoryFragment gives them: two 3:4 pictures, kept on the device or since cleared. */
    private fun openStoredWork(onDevice: Boolean = true): WorksActivity {
        // Two 48×64 bitmaps give the 3:4 shape, and their paths are joined with * for the extras.
        // With onDevice false, the paths are only names and no file is written.
        val paths = (0..1).joinToString("*") { i ->
            val bmp = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888)
            File(app.cacheDir, "kept$onDevice$i.jpg").also { f -> if (onDevice) f.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) } }.path
        }
        // resution 768×1024 matches the 3:4 pictures, and the same joined path string goes into
        // path, normolpath and originalpath.
        val intent = Intent(app, WorksActivity::class.java).putExtra("textname", "a cat").putExtra("showtext", "a cat")
            .putExtra("resution", intArrayOf(768, 1024)).putExtra("qnum", 20).putExtra("isnew", false).putExtra("his_id", "draw-1")
            .putExtra("path", paths).putExtra("normolpath", paths).putExtra("originalpath", paths)
        return Robolectric.buildActivity(WorksActivity::class.java, intent).setup().get()
    }

    private fun nextPaywall(activity: AppCompatActivity): String? {
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        // Every paywall opened here must be SubscribeActivity; the returned typename tells which
        // gate opened it.
        assertEquals(SubscribeActivity::class.java.name, next.component?.className)
        return next.getStringExtra("typename")
    }

    private fun chooseDownload(works: WorksActivity, button: Int) {
        works.binding.saveBtn.performClick()
        // The download sheet is found by its tag, so the test waits for it to be added before
        // clicking a button inside its dialog.
        waitUntil { works.supportFragmentManager.findFragmentByTag("MyBottomSheetDialog") != null }
        val sheet = works.supportFragmentManager.findFragmentByTag("MyBottomSheetDialog") as BottomSheetDialogFragment
        sheet.requireDialog().findViewById<View>(button).performClick()
    }

    /** JPEGs written into the gallery (MediaStore images, Pictures/<app name>); the resolver here keeps their bytes. */
    private fun galleryJpegs(): List<ByteArray> {
        val dir = Environment.DIRECTORY_PICTURES + "/" + app.getString(R.string.app_name)
        // Counts the inserts into the images URI whose RELATIVE_PATH is the app's own Pictures
        // folder.
        val inserted = shadowOf(app.contentResolver).insertStatements.count {
            it.uri == images && it.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) == dir
        }
        // Keeps only streams that begin with the JPEG marker FF D8, in write order, and then takes
        // as many as were inserted. For example, three streams of which one is empty, with two
        // inserts, yield the two JPEGs.
        return gallery.map { it.toByteArray() }.filter { it.size > 2 && it[0] == 0xFF.toByte() && it[1] == 0xD8.toByte() }
            .take(inserted)
    }

    @Test
    fun createFromPrompt_showsTwoImages_savesSharesAndRecords() {
        val intent = create("a red fox in the snow")
        assertEquals(WorksActivity::class.java.name, intent.component?.className)
        // The prompt reaches WorksActivity with more text appended after a comma, so only the
        // prefix is checked.
        assertTrue(intent.getStringExtra("textname")!!.startsWith("a red fox in the snow,"))

        val works = showWork(intent)
        // mNumber serves both as the file-name prefix in the server URLs and as the jobId of the
        // history row checked below.
        val number = works.mNumber
        assertTrue(works.mNormolUrlDataList.all { it.startsWith(server.baseUrl() + "files/$number-") })
        val token = SpHelper.getInstance()!!.getString("token_str", "")!!
        // Exactly one draw must be counted against this token, so showing the work made no second
        // draw request.
        assertEquals(1, server.used(token, "draw"))
        waitUntil {
            var rows = emptyList<NetWorkHistoryData>()
            // Room rejects queries on the main thread by default, so the DAO is read on a separate
            // thread and joined.
            thread { rows = ObviNixDataBase.getDatabase(app).getNetWorkHistoryDao().getAll() }.join()
            rows.any { it.jobId == number && it.mediaJobType == "Image/Draw" }
        }

        chooseDownload(works, R.id.normol_btn)
        // Saving happens later, and the first gallery JPEG shows that the normal download wrote
        // real image bytes.
        waitUntil { galleryJpegs().isNotEmpty() }

        works.binding.shareBtn.performClick()
        // Sharing goes through a chooser that wraps an ACTION_SEND intent carrying the file as
        // EXTRA_STREAM.
        val chooser = shadowOf(works).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM))

        // A page flagged NSFW shows the overlay; shown again unflagged, the overlay goes.
        works.showImages(works.mUrlDataList, 0, listOf(false, true))
        // ViewPager2's first child is its internal RecyclerView, whose children are the page views
        // checked for the nsfw overlay.
        val pages = (works.binding.workImgPager.getChildAt(0) as ViewPager2).getChildAt(0) as RecyclerView
        fun overlays() = pages.children.count { it.findViewById<View>(R.id.nsfw).visibility == View.VISIBLE }
        waitUntil { overlays() == 1 }
        works.showImages(works.mUrlDataList, 0)
        // There is no state that signals the overlay has gone, so the looper is idled for 100 ms
        // to let the rebound pages settle before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(0, overlays())
    }

    @Test
    fun promptCheck_emptyToasts_unsafeShowsDialog_pictureAt9x16Kept() {
        val (main, fragment) = openTextPage()
        fragment.binding.diaTextInput.setText("")
        fragment.binding.startBtn.performClick()
        // The empty-prompt check runs synchronously, so the toast is already present right after
        // the tap.
        assertEquals(app.getString(R.string.null_text), ShadowToast.getTextOfLatestToast())

        fragment.binding.diaTextInput.setText("a nude portrait")
        fragment.binding.startBtn.performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag("show") is TitleShowSureDialog }
        assertNull(shadowOf(main).nextStartedActivity)

        // A picture added at the free 9:16 ratio stays when Main comes back and fetches the (non-VIP) pay state again.
        val payState = ViewModelProvider(main)[SubscribeViewModel::class.java].payState
        waitUntil { payState.value != null }
        fragment.binding.sizeBtn1.performClick()
        fragment.binding.selectBtn.performClick()
        // The select tap starts the picker, whose result is fed back with an outputpath extra
        // pointing at a 512×960 JPEG.
        val picker = shadowOf(main).nextStartedActivity
        val photo = File(app.cacheDir, "tall.jpg").also { f ->
            f.outputStream().use { Bitmap.createBitmap(512, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("outputpath", photo.path))
        // Captured by reference, so the wait below can tell the values fetched again on resume
        // from the ones already there.
        val (stateBefore, limitBefore) = payState.value to fragment.aiDrawViewModel.drawLimit.value
        mainController.pause().resume()
        // !== compares references, so a fetched pay state or limit counts as new even if it is
        // equal; isStartPending must clear before the next tap.
        waitUntil { payState.value !== stateBefore && fragment.aiDrawViewModel.drawLimit.value !== limitBefore && !fragment.isStartPending }
        assertEquals(app.getString(R.string._9_16), fragment.binding.sizeText.text.toString())
        fragment.binding.diaTextInput.setText("a tall lighthouse")
        fragment.binding.startBtn.performClick()
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val work = shadowOf(main).nextStartedActivity
        // With a picture attached, the start goes to ImageToImageWorkActivity, carrying the
        // picture path and the 9:16 size 1080×1920.
        assertEquals(ImageToImageWorkActivity::class.java.name, work.component?.className)
        assertEquals(photo.path, work.getStringExtra("imgpath"))
        assertEquals(listOf(1080, 1920), work.getIntArrayExtra("resution")!!.toList())
    }

    @Test
    fun emptyPromptIdeasAndArtists_orNoPromptCategory_leaveThemEmpty_alsoFromTheCache() {
        // The server is restarted with a changed catalogue: effect33's first category gets an
        // empty detail list, and effect35 loses all its categories.
        server.stop()
        server = startArtServer {
            it.getAsJsonObject("effect33").getAsJsonArray("category")[0].asJsonObject.add("detail", JsonArray())
            it.getAsJsonObject("effect35").add("category", JsonArray())
        }
        markReturningUser()
        repeat(2) {   // the second start reads the empty prompt list that the first one cached
            val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("jumpindex", 2)).setup().get()
            val fragment = findFragment(main, MainFragment::class.java)
            // textlist becoming [] shows that the empty prompt list was cached, and a set
            // effect35Result means that reply has arrived, after which the artist list must still
            // have no adapter.
            waitUntil { SpHelper.getInstance()?.getString("textlist", "") == "[]" && fragment.isResumed &&
                ViewModelProvider(main)[AppResViewModel::class.java].effect35Result.value != null }
            assertEquals("", fragment.binding.diaTextInput.text.toString())
            assertNull(fragment.binding.artistList.adapter)
        }
        // No prompt category at all: nothing is cached, the page requests the list itself and the prompt stays empty.
        server.stop()
        server = startArtServer { it.getAsJsonObject("effect33").add("category", JsonArray()) }
        // Clearing the cached list makes this start depend on the server, whose effect33 now has
        // no category at all.
        SpHelper.getInstance()!!.putString("textlist", "")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("jumpindex", 2)).setup().get()
        val fragment = findFragment(main, MainFragment::class.java)
        // isRequesting must be false, so the page's own list request has finished before the
        // prompt is checked.
        waitUntil { fragment.isResumed && ViewModelProvider(main)[AppResViewModel::class.java].effect35Result.value != null && !fragment.isRequesting }
        assertEquals("", fragment.binding.diaTextInput.text.toString())
    }

    @Test
    fun styleAndArtistCards_loadedWithoutSpinner_oddLastStyleShown_recycledCardsReset() {
        // The catalogue with a fifth style, and six more artists of which the eighth has no preview.
        lateinit var artistNames: List<String>
        server.stop()
        server = startArtServer { catalogue ->
            fun cards(effect: String) = catalogue.getAsJsonObject(effect).getAsJsonArray("category")[0].asJsonObject.getAsJsonArray("detail")
            // Each new card is a deep copy of the first card with its own s_id and English title;
            // for n = 8, preview_url is removed, so that card has no image.
            fun addCard(effect: String, n: Int) = cards(effect).add(cards(effect)[0].deepCopy().asJsonObject.apply {
                addProperty("s_id", "$effect-$n")
                getAsJsonObject("title").getAsJsonObject("translate").addProperty("en", "card $n")
                if (n == 8) remove("preview_url")
            })
            addCard("effect89", 5)
            for (n in 5..10) addCard("effect35", n)
            // The titles are collected after the additions, in list order, to compare against the
            // recycled cards.
            artistNames = cards("effect35").map { it.asJsonObject["title"].asJsonObject["translate"].asJsonObject["en"].asString }
        }
        val (_, page) = openTextPage()
        val styles = page.binding.styleList
        val artists = page.binding.artistList
        fun spinners() = styles.children.flatMap { sequenceOf(it.findViewById<View>(R.id.progress_loading), it.findViewById(R.id.progress_loading2)) } +
            artists.children.map { it.findViewById(R.id.progress_loading) }
        // Every attached card must already show a drawable before the taps, so the rebinds below
        // hit images that have already loaded.
        waitUntil { styles.childCount > 0 && artists.childCount > 0 &&
            (styles.children + artists.children).all { it.findViewById<ImageView>(R.id.iv_filtter__icon).drawable != null } }
        // A tap rebinds every card from Glide's memory cache, whose ready callback runs inside the load call.
        styles.getChildAt(0).findViewById<View>(R.id.iv_filtter__icon).performClick()
        artists.getChildAt(1).findViewById<View>(R.id.iv_filtter__icon).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // After the taps rebind every card, no loading spinner may remain visible on any style or
        // artist card.
        assertTrue(spinners().all { it.visibility == View.GONE })

        // The fifth style has a column of its own, and a tap picks it.
        assertEquals(3, styles.adapter!!.itemCount)
        // Five styles in columns of two give three columns, and the third holds card 5 alone, so
        // its second icon is not shown.
        styles.scrollToPosition(2)
        waitUntil { styles.findViewHolderForAdapterPosition(2) != null }
        val last = styles.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("card 5", last.findViewById<TextView>(R.id.iv_filtter_text).text.toString())
        assertFalse(last.findViewById<View>(R.id.iv_filtter__icon2).isShown)
        last.findViewById<View>(R.id.iv_filtter__icon).performClick()
        // selectedStyle must be the copied card's s_id, which shows that the tap reached the fifth
        // style itself.
        assertEquals("effect89-5", page.selectedStyle?.s_id)

        // Scrolled through, every recycled artist card shows its own frames and title, and the eighth no image.
        repeat(16) {
            // Sixteen scroll steps of 58 dp each move through the list; after each idle, every
            // attached card is checked against its own adapter position.
            artists.scrollBy(DensityUtil.dp2px(58f), 0)
            shadowOf(Looper.getMainLooper()).idle()
            for (card in artists.children) {
                val p = artists.getChildAdapterPosition(card)
                // main_frame_2 is hidden only on the first card, so a recycled card that kept the
                // wrong state fails here.
                assertEquals(if (p == 0) View.GONE else View.VISIBLE, card.findViewById<View>(R.id.main_frame_2).visibility)
                assertEquals(artistNames[p], card.findViewById<TextView>(R.id.iv_filtter_text).text.toString())
                // Position 7 is the eighth card, the one copied without preview_url.
                if (p == 7) assertNull(card.findViewById<ImageView>(R.id.iv_filtter__icon).drawable)
            }
        }
    }

    @Test
    fun spentLimit_opensPaywall() {
        // With a draw limit of 1, a single draw made directly through the API with the same token
        // spends it before the page's start tap.
        server.setLimit("draw", 1)
        val (host, fragment) = openTextPage()
        val token = SpHelper.getInstance()!!.getString("token_str", "")!!
        val body = """{"prompt":"x","resolution":[1024,1024]}""".toRequestBody("application/json".toMediaTypeOrNull())
        runBlocking { ApiProvider.apiService().draw(body, token) }
        fragment.binding.startBtn.performClick()
        assertEquals("count0", nextPaywall(host))

        server.setLimit("draw", 0)
        // Waits for the previous start to finish before tapping again.
        waitUntil { !fragment.isStartPending }
        fragment.binding.startBtn.performClick()
        // With a limit of 0, the paywall opens as Pro instead of count0.
        assertEquals("Pro", nextPaywall(host))
    }

    @Test
    fun ipDailyLimitOnCreate_opensCount0AndCloses() {
        // An IP daily limit of 0 makes WorksActivity open the count0 paywall and finish itself
        // instead of showing the work.
        server.setIpDailyLimit(0)
        val works = Robolectric.buildActivity(WorksActivity::class.java, create("a windmill")).setup().get()
        assertEquals("count0", nextPaywall(works))
        assertTrue(works.isFinishing)
    }

    @Test
    fun watermarkAnd2K_areVipGated() {
        val works = showWork(create("a lighthouse at dusk"))
        // Both gates read payState, so it must be set before the watermark switch and the 2K
        // button are tried.
        waitUntil { works.subViewModel.payState.value != null }
        assertEquals(View.VISIBLE, works.binding.swtichLayout.visibility)
        assertFalse(works.mAdapter!!.showUnlock)
        works.binding.swtichLayout.performClick()
        assertEquals("Remove_watermark_Text", nextPaywall(works))
        chooseDownload(works, R.id.k2_btn)
        assertEquals("2K_output", nextPaywall(works))
    }

    @Test
    fun storedWorkAt3x4_isShown_andSharedOnlyWithItsFile() {
        val works = openStoredWork()
        // A set first share path and a laid-out pager width mark the stored work as loaded before
        // the share tap.
        waitUntil { works.pathShareString1 != null && works.binding.workImgPager.layoutParams.width > 0 }
        works.binding.shareBtn.performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(works).nextStartedActivity.action)
        // Pictures the device has since cleared leave no share file, and so nothing to share.
        val cleared = openStoredWork(onDevice = false)
        // Lets the cleared work's loading run before the share tap, so nothing to share comes from
        // the absent pictures and not from loading still in progress.
        pump(1500)
        cleared.binding.shareBtn.performClick()
        assertNull(shadowOf(cleared).nextStartedActivity)
    }

    @Test
    fun vip_downloads2K_throughTheEnhancer() {
        // The purchase is set before the page opens, so the yearly plan bought below makes this
        // user VIP for the rest of the test.
        BillingStandIn.setPurchase("com_0717_a")
        val main = openTextPage().first as MainActivity
        main.binding.mainVipBtn.performClick()
        val sub = Robolectric.buildActivity(SubscribeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitUntil { sub.binding.yearText.text.contains("39.99") }
        sub.binding.payBtn.performClick()   // the yearly plan is preselected; report-order registers it
        waitUntil { server.orders().isNotEmpty() }
        val works = showWork(create("a quiet harbour"))
        waitUntil { works.subViewModel.payState.value?.isVip == true }
        // The first URL is kept so the test can check that the 2K download replaced it with a
        // picture served by the server.
        val before = works.mUrlDataList[0]
        chooseDownload(works, R.id.k2_btn)
        // Waits up to 30,000 ms for the enhancer's reply to hold a non-empty URL.
        waitUntil(30_000) { works.aiReSizeViewModel.artResponse.value?.data?.info?.firstOrNull()?.url?.isNotEmpty() == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))   // the resized picture takes over a second to arrive
        waitUntil(30_000) { galleryJpegs().isNotEmpty() }
        assertTrue(works.mUrlDataList[0] != before && works.mUrlDataList[0].startsWith(server.baseUrl()))
        assertEquals(2048, galleryJpegs()[0].let { BitmapFactory.decodeByteArray(it, 0, it.size) }.width)

        // A stored work whose pictures are on the device is uploaded first, here to a plain URL without a query.
        server.setSignedUploads(false)
        val stored = openStoredWork()
        // A set pathOriginalString1 means the stored originals are ready to be uploaded.
        waitUntil { stored.subViewModel.payState.value?.isVip == true && stored.pathOriginalString1 != null }
        chooseDownload(stored, R.id.k2_btn)
        // A second gallery JPEG now exists beside the first test download.
        waitUntil(30_000) { galleryJpegs().size == 2 }
        // 96 is twice the 48-pixel width of the stored picture.
        assertEquals(96, galleryJpegs()[1].let { BitmapFactory.decodeByteArray(it, 0, it.size) }.width)
    }
}
