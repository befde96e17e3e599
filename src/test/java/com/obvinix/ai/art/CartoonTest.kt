/*
 * Robolectric tests for the cartoon flow. Each test starts the local art server, resets Room and
 * the session token, grants media permissions, and installs ImageToImageTest's in-memory media
 * store, so the picker lists the files the test writes. Tests tap real views and then build each
 * next activity from the intent the previous one started. They poll with waitFor because server
 * work finishes on other threads, and they check results on screen, in the server's counters and
 * in the history rows.
 */
package com.obvinix.ai.art

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.obvinix.ai.art.database.ObviNixDataBase
import com.obvinix.ai.art.fargments.StyleFragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import stubs.server.ArtServer
import unnamed.ApiProvider
import unnamed.HistoryRepository
import unnamed.SpHelper

/** Generate › AI Cartoon: a photo or a video from the device, stylized by the stand-in, style switched, the limit gate. */
@RunWith(RobolectricTestRunner::class)
class CartoonTest {
    /**
     * A getter, so every read returns the current test's Application.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var server: ArtServer
    /**
     * This is ImageToImageTest's companion list, shared across test classes, so setUp must clear
     * it.
     */
    private val media = ImageToImageTest.FakeMediaStore.rows

    @Before
    fun setUp() {
        // Cleared before any share, so FileProvider reads this test's file roots.
        clearFileProviderCache()
        server = startArtServer()
        // A fresh Room instance, so rows() sees only this test's history.
        HistoryTest.resetDatabase()
        // An empty token; startCartoonPage waits until the page has replaced it.
        SpHelper.getInstance()?.putString("token_str", "")
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // MimeTypeMap has no mapping for these extensions until they are added, so the app could
        // not resolve types for jpg or mp4 files without them.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg")
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4")
        media.clear()
        // Registers the fake store under the media store authority, so the MediaStore URIs used by
        // the app resolve to it.
        Robolectric.setupContentProvider(ImageToImageTest.FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun photoIsStylizedAndASecondStyleGivesANewOne() {
        // A photo row with no duration.
        val photo = addMedia("photo.jpg", null)
        // A flat 64x48 orange JPEG whose blue channel is 40, so a blue value over 200 in the
        // result shows that the server changed the picture.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 40)) }
            .let { bmp -> photo.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 95, it) } }
        // AI Cartoon › the "sketch" style › Create › the photo: a flat orange photo comes back white.
        val host = startCartoonPage(4)
        // Create has already started the picker; it is built from that intent.
        val choice = startNext<ChoiceSrcActivity>(host)
        val ok = pick(choice, 0)
        assertEquals("image", ok.intent.getStringExtra("choiceType"))
        assertEquals(4, ok.intent.getIntExtra("choiceIndex", 0))
        // Waits for both the cached result file and its history row, since the two arrive
        // separately.
        waitFor { ok.imagePath?.let { File(it).exists() } == true && rows().size == 1 }
        val first = ok.imagePath!!
        assertTrue(Color.blue(BitmapFactory.decodeFile(first).getPixel(10, 10)) > 200)
        // Exactly one row, typed Image/Stylize, pointing at the file on screen.
        assertEquals(listOf("Image/Stylize" to first), rows().map { it.mediaJobType to it.url })
        // Save puts it in the gallery; share offers the cached file to other apps.
        ok.binding.saveBtn.performClick()
        // Two rows: the picked photo plus the saved result.
        assertEquals(2, media.size)
        assertEquals(app.getString(R.string.save_ok), ShadowToast.getTextOfLatestToast())
        ok.binding.shareBtn.performClick()
        val chooser = shadowOf(ok).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps a send intent that carries a stream URI for the file.
        assertNotNull(chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))

        // A second style runs a new task on the same upload; going back to the first shows its result again.
        val token = SpHelper.getInstance()!!.getString("token_str", "")!!
        // Kept so the wait below can tell the new task from the first one.
        val firstTask = ok.taskId
        styleCell(ok, 1).performClick()
        // All three conditions together (a new task id, a new path and the file on disk) stop the
        // old result from satisfying the wait.
        waitFor { ok.taskId != firstTask && ok.imagePath != first && File(ok.imagePath!!).exists() }
        // Blue below 128 from the same orange input shows that the second style gave a different
        // picture.
        assertTrue(Color.blue(BitmapFactory.decodeFile(ok.imagePath).getPixel(10, 10)) < 128)
        // Two stylize uses but one upload: the second style reuses the photo already uploaded.
        assertEquals(2, server.used(token, "stylize"))
        assertEquals(1, server.uploadCount())
        // Going back to style 4 must show its result again without a third use, as the unchanged
        // count below checks.
        styleCell(ok, 4).performClick()
        waitFor { ok.binding.styleImg.drawable != null }
        assertEquals(2, server.used(token, "stylize"))
        // Both styles' results are recorded in history.
        waitFor { rows().size == 2 }
    }

    @Test
    fun videoComesBackDownloadsAndPlays() {
        // A duration is given so this row carries one, as video rows do.
        val clip = addMedia("clip.mp4", 3000L)
        // 4096 patterned bytes; the downloaded output must match them byte for byte.
        clip.writeBytes(ByteArray(4096) { (it % 251).toByte() })
        // The shadow retriever returns only metadata registered for a path, so width, height and
        // rotation are supplied for the app to read.
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280")
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720")
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0")
        // Fetches a session token directly, because this test builds the picker without the page
        // that would fetch one.
        SpHelper.getInstance()!!.putString("token_str", runBlocking { ApiProvider.apiService().createTmpSession() }.data!!.authorization)
        // A video template opens the picker on videos only.
        val choice = Robolectric.buildActivity(ChoiceSrcActivity::class.java,
            Intent(app, ChoiceSrcActivity::class.java).putExtra("choiceType", 1).putExtra("choiceIndex", 2)).setup().get()
        val ok = pick(choice, 0)
        assertEquals("video", ok.intent.getStringExtra("choiceType"))
        assertEquals(2, ok.intent.getIntExtra("choiceIndex", 0))
        // Waits for downloadState 1 before comparing the output file with the clip.
        waitFor { ok.aiStyleViewModel.downloadState.value == 1 }
        assertArrayEquals(clip.readBytes(), File(ok.outputPath!!).readBytes())
        // A player attached to the view shows that playback was set up.
        assertNotNull(ok.binding.myPlayerView.player)
        waitFor { rows().map { it.mediaJobType to it.url } == listOf("Video/Stylize" to ok.outputPath) }
    }

    @Test
    fun backWhileWaitingCancelsTheTask() {
        // Each server step takes 5 seconds, so the task is still running when back is tapped.
        server.setStepMillis(5_000)
        SpHelper.getInstance()!!.putString("token_str", runBlocking { ApiProvider.apiService().createTmpSession() }.data!!.authorization)
        val photo = File(app.cacheDir, "p.jpg").apply { writeBytes(ByteArray(10)) }
        val ok = Robolectric.buildActivity(StyleOkActivity::class.java, Intent(app, StyleOkActivity::class.java)
            .putExtra("choiceType", "image").putExtra("path", photo.path)).setup().get()
        // The task id appears once the task exists; back must come after that, so there is a task
        // to cancel.
        waitFor { ok.taskId.isNotEmpty() }
        (ok.supportFragmentManager.findFragmentByTag("loadingcancel") as DialogFragment).dialog!!.findViewById<View>(R.id.back_btn).performClick()
        // Runs the posted transaction that shows the confirm dialog before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        (ok.supportFragmentManager.findFragmentByTag("back_dialog") as DialogFragment).dialog!!.findViewById<View>(R.id.ok_btn).performClick()
        // Confirming finishes the result screen at once.
        assertTrue(ok.isFinishing)
        // The server must then see the task reach status 3.
        waitFor { server.taskStatus(ok.taskId) == 3 }
    }

    @Test
    fun aPhotoRemovedBeforeItsUploadClosesWithTheNetworkNotice() {
        SpHelper.getInstance()!!.putString("token_str", runBlocking { ApiProvider.apiService().createTmpSession() }.data!!.authorization)
        // The file is never written, so the upload has nothing to read.
        val gone = File(app.cacheDir, "gone.jpg")
        val ok = Robolectric.buildActivity(StyleOkActivity::class.java, Intent(app, StyleOkActivity::class.java)
            .putExtra("choiceType", "image").putExtra("path", gone.path)).setup().get()
        // The screen closes by itself and leaves the network notice as its last toast.
        waitFor { ok.isFinishing }
        assertEquals(app.getString(R.string.network_text), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun spentUsesOpenThePaywall() {
        // No use at all: Create opens the Pro page instead of the picker.
        server.setLimit("stylize", 0)
        // startCartoonPage returns once any activity has been started, which here is the Pro page.
        val host = startCartoonPage()
        val pro = shadowOf(host).nextStartedActivity
        assertEquals(SubscribeActivity::class.java.name, pro.component?.className)
        assertEquals("Pro", pro.getStringExtra("typename"))
        // Uses spent after the gate: the server's 402122 sends the result screen to the count pack.
        val photo = File(app.cacheDir, "p.jpg").apply { writeBytes(ByteArray(10)) }
        // The result screen is built directly, skipping the page's gate, so only the server's
        // refusal can send it on.
        val ok = Robolectric.buildActivity(StyleOkActivity::class.java, Intent(app, StyleOkActivity::class.java)
            .putExtra("choiceType", "image").putExtra("path", photo.path)).setup().get()
        waitFor { ok.isFinishing }
        val next = shadowOf(ok).nextStartedActivity
        assertEquals(SubscribeActivity::class.java.name, next.component?.className)
        // The count pack is opened with typename count0.
        assertEquals("count0", next.getStringExtra("typename"))
    }

    /** The AI Cartoon page after its session token arrived: [style] chosen, Create tapped. */
    private fun startCartoonPage(style: Int = 0): AppCompatActivity {
        // A bare AppCompatActivity hosts the fragment on its own.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = StyleFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // Waits until the page has stored a session token, replacing the empty one set in setUp.
        waitFor { SpHelper.getInstance()?.getString("token_str", "") != "" }
        // A RecyclerView binds only rows near the screen, so it scrolls first and then waits for
        // the holder.
        page.binding.mainTypeList.scrollToPosition(style)
        waitFor { page.binding.mainTypeList.findViewHolderForAdapterPosition(style) != null }
        page.binding.mainTypeList.findViewHolderForAdapterPosition(style)!!.itemView.findViewById<View>(R.id.suroce_img).performClick()
        page.binding.mainStyleBtn.performClick()
        // peek rather than next, so the started intent stays queued for the caller to read.
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        return host
    }

    private fun addMedia(name: String, duration: Long?): File {
        // A file in public DCIM on Robolectric's external storage; the caller writes its contents
        // after the row exists.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name)
        file.parentFile?.mkdirs()
        // Inserts through the resolver, which reaches the fake store registered in setUp.
        app.contentResolver.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.path)
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            duration?.let { put(MediaStore.Video.VideoColumns.DURATION, it) }
        })
        return file
    }

    /** Taps cell [pos] of the picker grid and builds the result screen it starts. */
    private fun pick(choice: ChoiceSrcActivity, pos: Int): StyleOkActivity {
        val grid = choice.findViewById<RecyclerView>(R.id.src_recycler_view)
        waitFor { grid.findViewHolderForAdapterPosition(pos) != null }
        grid.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        // The picker finishes itself once a cell is tapped.
        assertTrue(choice.isFinishing)
        return startNext(choice)
    }

    /**
     * Scrolls the result screen's style list to pos and returns that cell's tappable image.
     */
    private fun styleCell(ok: StyleOkActivity, pos: Int): View {
        ok.binding.typeList.scrollToPosition(pos)
        waitFor { ok.binding.typeList.findViewHolderForAdapterPosition(pos) != null }
        return ok.binding.typeList.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById(R.id.suroce_img)
    }

    /**
     * Room rejects queries on the main thread, so the read runs on the IO dispatcher.
     */
    private fun rows() = runBlocking(Dispatchers.IO) { HistoryRepository(ObviNixDataBase.getDatabase(app)).getAllHistory() }

    private inline fun <reified A : Activity> startNext(from: Activity): A {
        // Idles the main looper so that any posted startActivity calls have run.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(from).nextStartedActivity
        // Fails at once if the activity started is not of type A.
        assertEquals(A::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /**
     * A 30-second default, which leaves room for server round trips.
     */
    private fun waitFor(timeoutMs: Long = 30_000, cond: () -> Boolean) = waitUntil(timeoutMs, cond)
}
