/*
 * Robolectric tests of the saved-works history. They insert rows through HistoryRepository into a
 * fresh Room database, open the list fragment, and check the order, what a tap reopens and
 * multi-select deletion. They also check that saving one job id twice keeps the first row. Other
 * test classes call the companion's resetDatabase too, because Room's singleton field survives
 * across tests in one JVM.
 */
package com.obvinix.ai.art

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.obvinix.ai.art.database.ObviNixDataBase
import com.obvinix.ai.art.dialogs.DeleteDialog
import com.obvinix.ai.art.fargments.HistoryFragment
import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData
import com.obvinix.ai.art.viewmodels.HistoryViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ArtServer
import unnamed.HistoryRepository

/** Profile › My works: the Room history listed newest first, reopened from its cached files, deleted. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var server: ArtServer
    /**
     * A new repository on every access, over whatever database instance is current.
     */
    private val repository get() = HistoryRepository(ObviNixDataBase.getDatabase(app))

    @Before
    fun setUp() {
        server = startArtServer()
        resetDatabase()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun worksListNewestFirstReopenFromCacheAndDeleteLeavesTheOther() {
        // A real JPEG in the external cache, so the reopened screen has a picture to decode.
        val cartoon = File(app.externalCacheDir, "cartoon.jpg")
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
            .let { bmp -> cartoon.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        runBlocking(Dispatchers.IO) {
            // The drawing's updatedAt is 1_000 and the cartoon's is 2_000, so the cartoon lists
            // first; the drawing's url joins two paths with *.
            repository.insertHistory(NetWorkHistoryData(0, "draw-1", "/c/a.jpg*/c/b.jpg", "", "a cat", 20, 512, 768,
                "Image/Draw", "Image", 10, 1_000, "/c/n.jpg", "/c/o.jpg", 0, "EasyNegative"))
            repository.insertHistory(NetWorkHistoryData(0, "style-2", cartoon.path, "", "", 0, 0, 0,
                "Image/Stylize", "Image", 10, 2_000, "", "", null, null))
        }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = HistoryFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val list = page.binding.hisList
        // Waits for both rows and for the second row's holder to be bound.
        waitFor { list.adapter?.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }

        // The newest (the cartoon) comes first and reopens its cached image with no upload and no task.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The history list starts the reopened screen from its host activity.
        val reopen = shadowOf(host).nextStartedActivity
        assertEquals(StyleOkActivity::class.java.name, reopen.component?.className)
        assertEquals(cartoon.path, reopen.getStringExtra("path"))
        assertEquals("style-2", reopen.getStringExtra("his_id"))
        val ok = Robolectric.buildActivity(StyleOkActivity::class.java, reopen).setup().get()
        waitFor { ok.binding.styleImg.drawable != null }
        // Zero uploads and no style response show that the screen used the stored file and ran no
        // task.
        assertEquals(0, server.uploadCount())
        assertNull(ok.aiStyleViewModel.styleResponse.value)
        // The text-to-image work reopens WorksActivity on its stored files.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val works = shadowOf(host).nextStartedActivity
        assertEquals(WorksActivity::class.java.name, works.component?.className)
        // The path extra keeps the stored *-joined list unchanged.
        assertEquals("/c/a.jpg*/c/b.jpg", works.getStringExtra("path"))
        // isnew is false for a reopened work.
        assertEquals(false, works.getBooleanExtra("isnew", true))

        // Select › the drawing › OK › confirm: only the cartoon is left, in the list and in Room.
        page.binding.selectBtn.performClick()
        // In select mode a tap marks the row instead of opening it.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        page.binding.okBtn.performClick()
        // Runs the posted transaction so the delete dialog can be found by tag.
        shadowOf(Looper.getMainLooper()).idle()
        (host.supportFragmentManager.findFragmentByTag("delete_dialog") as DeleteDialog).dialog!!
            .findViewById<View>(R.id.ok_btn).performClick()
        // Polls Room until only the cartoon's job id remains.
        waitFor { runBlocking(Dispatchers.IO) { repository.getAllHistory() }.map { it.jobId } == listOf("style-2") }
        // The list has dropped the deleted row as well.
        assertEquals(1, list.adapter?.itemCount)
    }

    @Test
    fun aJobSavedAgainKeepsItsFirstRow(): Unit = runBlocking {
        val viewModel = HistoryViewModel(repository)
        fun work(time: Long) = NetWorkHistoryData(0, "job-1", "/c/a.jpg", null, "a cat", 7, 512, 768,
            "Image/Draw", "Image", 10, time, null, null, null, null)
        // join waits for each insert before the next one starts.
        viewModel.addHistory(work(1_000)).join()
        viewModel.addHistory(work(3_000)).join()
        // Only the first time remains, so the second insert with the same job id did not replace
        // the row.
        assertEquals(listOf(1_000L), runBlocking(Dispatchers.IO) { repository.getAllHistory() }.map { it.updatedAt })
    }

    private fun waitFor(timeoutMs: Long = 20_000, cond: () -> Boolean) = waitUntil(timeoutMs, cond)

    companion object {
        /** The Room singleton outlives a test in the same JVM: close and drop it so each test opens its own. */
        fun resetDatabase() {
            // Reads the private static instance field by reflection.
            val field = ObviNixDataBase::class.java.getDeclaredField("instance").apply { isAccessible = true }
            (field.get(null) as ObviNixDataBase?)?.close()
            field.set(null, null)
        }
    }
}
