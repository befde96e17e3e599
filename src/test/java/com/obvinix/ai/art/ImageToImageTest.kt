/*
 * Robolectric tests of the image-to-image flow and of UCropView's cropping. setUp starts the local
 * server, resets billing, the token, the stored style list, Room and FakeMediaStore's rows, and
 * then registers FakeMediaStore under the media store authority. Tests walk through activities by
 * building each one from the intent its predecessor started, and record that intent in startedBy.
 * returnResult later uses the recorded intent to hand a result back to the starter. FakeMediaStore
 * keeps its rows in a companion list shared across test classes and returns them newest first.
 */
package com.obvinix.ai.art

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.dalnonia.transform.callback.BitmapCropCallback
import com.dalnonia.transform.view.UCropView
import com.obvinix.ai.art.adapters.BmpAdapter
import com.obvinix.ai.art.databinding.ActivityChoiceImageBinding
import com.obvinix.ai.art.databinding.ActivityImageEditBinding
import com.obvinix.ai.art.databinding.ActivityImageToImageWorkBinding
import com.obvinix.ai.art.databinding.FragmentImageToImageBinding
import com.obvinix.ai.art.fargments.ImageToImageFragment
import com.obvinix.ai.art.viewmodels.SubscribeViewModel
import com.obvinix.architecture.page.BaseVMActivity
import com.obvinix.architecture.page.BaseVMFragment
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import com.obvinix.ai.art.database.ObviNixDataBase
import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import standin.billing.BillingStandIn
import stubs.server.ArtServer
import unnamed.HistoryRepository
import unnamed.SpHelper

/** Generate › Img2Img: pick a gallery photo, crop it, create, compare, save and share; and the crop view itself. */
@RunWith(RobolectricTestRunner::class)
class ImageToImageTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var server: ArtServer
    /**
     * Maps each built activity to the intent that started it, which receiveResult needs to match
     * the original request.
     */
    private val startedBy = mutableMapOf<Activity, Intent>()

    @Before
    fun setUp() {
        clearFileProviderCache()
        shadowOf(Looper.getMainLooper()).idle()   // the app's start-up posts (Utils.init) run before the first screen, as on a device
        server = startArtServer()
        BillingStandIn.reset()
        // Initialises SpHelper with this app before its keys are reset.
        SpHelper.getInstance()?.init(app)
        SpHelper.getInstance()?.putString("token_str", "")
        // Clears the stored style list; startPage waits until the page lists styles again.
        SpHelper.getInstance()?.putString("imagestylelist", "")
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // The companion rows survive between tests and classes, so they are cleared here.
        FakeMediaStore.rows.clear()
        HistoryTest.resetDatabase()
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun galleryPhotoCroppedAndCreatedGivesTwoImagesFromTheUpload() {
        // A 800x600 photo in the gallery: left half red, right half blue.
        val photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo.jpg")
        // 800x600 pixels: the left 400 columns are red and the rest are blue.
        writeHalves(photo, 800, 600)
        // Inserted through the resolver into FakeMediaStore, which the picker then queries.
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, photo.path)
            put(MediaStore.MediaColumns.DISPLAY_NAME, photo.name)
        })
        val (main, page) = startPage()
        val host = main.get()

        // Select › the grid (cell 0 is the camera) › the photo › crop with the strength slider.
        page.selectBtn.performClick()
        val choice = startNext<ChoiceImageActivity>(host)
        val grid = binding<ActivityChoiceImageBinding>(choice).imageRecyclerView
        // Two items: the camera cell and this photo.
        waitFor { grid.adapter?.itemCount == 2 }
        waitFor { grid.findViewHolderForAdapterPosition(1) != null }
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val edit = startNext<ImageEditActivity>(choice)
        val editBinding = binding<ActivityImageEditBinding>(edit)
        // Slider progress 60, for which the result below carries pro 40.
        editBinding.seekbarBtn.progress = 60
        editBinding.editpictureOk.performClick()
        waitFor { edit.isFinishing }
        // The editor's result intent holds the cropped file's path and pro.
        val cropped = shadowOf(edit).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        assertEquals(40, cropped.getIntExtra("pro", 0))
        val crop = BitmapFactory.decodeFile(cropped.getStringExtra("outputpath"))
        // The crop is written at 512x512.
        assertEquals(512, crop.width)
        assertEquals(512, crop.height)
        // Hands each result back up the chain: from the editor to the picker, then from the picker
        // to Main.
        returnResult(choice, edit, cropped)
        returnResult(host, choice, shadowOf(choice).resultIntent)

        // Create: the limit check passes, the result screen uploads the crop and shows two images.
        page.startBtn.performClick()
        val work = startNext<ImageToImageWorkActivity>(host)
        // Waits up to 30 seconds for status 1 in the task response.
        waitFor(30_000) { work.imageToViewModel.artOkLiveData.value?.data?.status == 1 }
        val urls = work.imageToViewModel.artOkLiveData.value!!.data!!.info!![0].url!!
        assertEquals(2, urls.size)
        assertTrue(urls.all { it.startsWith(server.baseUrl()) })
        // One upload and one img2art use counted under the current token.
        assertEquals(1, server.uploadCount())
        assertEquals(1, server.used(SpHelper.getInstance()!!.getString("token_str", "")!!, "img2art"))
        // Both results are cached and recorded in My works; they were computed from the crop (red | blue halves).
        var row: NetWorkHistoryData? = null
        // row is assigned inside the lambda, so the wait both polls and captures it.
        waitFor(30_000) { row = runBlocking(Dispatchers.IO) { HistoryRepository(ObviNixDataBase.getDatabase(app)).getAllHistory() }.firstOrNull(); row != null }
        assertEquals("Image/Img2Art", row!!.mediaJobType)
        // The stored strength matches the crop's pro of 40.
        assertEquals(40, row!!.strength)
        assertTrue(row!!.inputUrl!!.startsWith(server.baseUrl() + "uploads/"))
        // The url field holds both cached files joined by *; the first one is decoded.
        val first = BitmapFactory.decodeFile(row!!.url!!.split("*")[0])
        assertEquals(1024, first.width)
        // In a 1024-wide result, pixels at x 256 and x 768 differ, so the crop's red and blue
        // halves stayed distinct.
        assertTrue(first.getPixel(256, 512) != first.getPixel(768, 512))
        val pager = binding<ActivityImageToImageWorkBinding>(work).workImgPager
        // workImgPager's first child is the ViewPager2 whose adapter holds the results.
        val adapter = (pager.getChildAt(0) as ViewPager2).adapter as BmpAdapter
        assertEquals(2, adapter.itemCount)
        // imageUrl is the crop's path, the original that compare shows underneath.
        assertEquals(cropped.getStringExtra("outputpath"), adapter.imageUrl)

        // Holding compare hides the result and shows the original beneath it.
        waitFor(30_000) { pageView(pager)?.findViewById<ImageView>(R.id.bmp_img)?.drawable != null }
        val shown = pageView(pager)!!
        // A down event at (1,1) starts the hold, with no up event sent after it.
        shown.findViewById<View>(R.id.compare).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(0f, shown.findViewById<View>(R.id.bmp_img).alpha)
        assertNotNull(shown.findViewById<ImageView>(R.id.bmp_img_org).drawable)

        // Save (normal size) puts the first image in the gallery; share offers it to other apps.
        val before = FakeMediaStore.rows.size
        // The dialog is shown through a posted transaction; its listener is then called directly
        // with option 0.
        work.showSaveDialog()
        shadowOf(Looper.getMainLooper()).idle()
        (work.supportFragmentManager.findFragmentByTag("MyBottomSheetDialog") as com.obvinix.ai.art.dialogs.BottomTypeChoiceDialog)
            .listener!!.onTypeSelected(0)
        // Exactly one new gallery row.
        assertEquals(before + 1, FakeMediaStore.rows.size)
        assertEquals(app.getString(R.string.save_ok), ShadowToast.getTextOfLatestToast())
        binding<ActivityImageToImageWorkBinding>(work).shareBtn.performClick()
        val chooser = shadowOf(work).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The chooser's inner send intent carries a stream URI.
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
    }

    @Test
    fun plainUploadUrls_createAndUpscaleAStoredWorkFromItsFiles() {
        server.setSignedUploads(false)   // upload URLs without a query string
        // The billing double reports a purchase of this product.
        BillingStandIn.setPurchase("com_0717_a")
        val (main, page) = startPage()
        val host = main.get()
        host.binding.mainVipBtn.performClick()
        val sub = startNext<SubscribeActivity>(host)
        // Waits for the yearly price text before paying.
        waitFor { sub.binding.yearText.text.contains("39.99") }
        sub.binding.payBtn.performClick()   // the yearly plan is preselected; report-order registers it
        // The server records the reported order.
        waitFor { server.orders().isNotEmpty() }

        // A picked photo is uploaded to the plain URL, which the task then takes as its input.
        page.selectBtn.performClick()
        // The picker's intent is taken from the host's started intents, and a result is sent back
        // without running the picker.
        val picker = started(host).first { it.component?.className == ChoiceImageActivity::class.java.name }
        // Returns a 64x64 file directly as the picker's output path.
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("outputpath", File(app.cacheDir, "p.jpg").also { writeHalves(it, 64, 64) }.path))
        page.startBtn.performClick()
        val work = startNext<ImageToImageWorkActivity>(host)
        waitFor(30_000) { work.imageToViewModel.artOkLiveData.value?.data?.status == 1 }

        // A stored 3:4 work (extras as HistoryFragment gives them) with its pictures on the device.
        val paths = (0..1).joinToString("*") { File(app.cacheDir, "kept$it.jpg").also { f -> writeHalves(f, 48, 64) }.path }
        val stored = Robolectric.buildActivity(ImageToImageWorkActivity::class.java, Intent(app, ImageToImageWorkActivity::class.java)
            .putExtra("text", "a cat").putExtra("resution", intArrayOf(768, 1024)).putExtra("qnum", 4).putExtra("path", paths)
            .putExtra("imgpath", paths.substringBefore("*")).putExtra("imagepro", 40).putExtra("his_id", "img-1").putExtra("isnew", false)
            .putExtra("normolpath", paths).putExtra("originalpath", paths)).setup().get()
        // Waits until the pager is laid out and the order info has loaded.
        waitFor(30_000) { binding<ActivityImageToImageWorkBinding>(stored).workImgPager.layoutParams.width > 0 && stored.subscribeViewModel.myOrder.value?.info != null }
        // 2K: the original file is uploaded, then the upscaled picture (twice as wide) goes to the gallery.
        val before = FakeMediaStore.rows.size
        // Option 1 is the 2K save.
        stored.showSaveDialog()
        shadowOf(Looper.getMainLooper()).idle()
        (stored.supportFragmentManager.findFragmentByTag("MyBottomSheetDialog") as com.obvinix.ai.art.dialogs.BottomTypeChoiceDialog)
            .listener!!.onTypeSelected(1)
        waitFor(30_000) { FakeMediaStore.rows.size == before + 1 }
        // 96 is twice the 48-pixel width of the stored picture.
        assertEquals(96, BitmapFactory.decodeFile(FakeMediaStore.rows.last().getAsString(MediaStore.MediaColumns.DATA)).width)
    }

    @Test
    fun createNeedsAPhotoAndAFreeUse() {
        // No img2art use at all.
        server.setLimit("img2art", 0)
        val (main, page) = startPage()
        val host = main.get()
        page.startBtn.performClick()
        // Create without a photo shows please_image and starts nothing.
        assertEquals(app.getString(R.string.please_image), ShadowToast.getTextOfLatestToast())
        assertTrue(started(host).none { it.component?.className == ImageToImageWorkActivity::class.java.name })
        // A photo at the free 9:16 ratio stays when Main comes back and fetches the (non-VIP) pay state again.
        val payState = ViewModelProvider(host)[SubscribeViewModel::class.java].payState
        // Waits for the first pay state, so the later refetch can be told apart from it.
        waitFor { payState.value != null }
        // sizeBtn1 selects the 9:16 ratio that the assertion below expects.
        page.sizeBtn1.performClick()
        page.selectBtn.performClick()
        val picker = started(host).first { it.component?.className == ChoiceImageActivity::class.java.name }
        // 36x64 is a 9:16 photo.
        val photo = File(app.cacheDir, "small.jpg").also { writeHalves(it, 36, 64) }
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("outputpath", photo.path))
        // Keeps the current value object; the !== check then waits for a new object, not just an
        // equal one.
        val before = payState.value
        // Pausing and resuming Main makes it fetch the pay state again.
        main.pause().resume()
        waitFor { payState.value !== before }
        assertEquals(app.getString(R.string._9_16), page.sizeText.text.toString())
        // With the photo but no use left, Create opens the paywall ("count0") instead of the result screen.
        page.startBtn.performClick()
        // Polls the started intents until the count0 paywall shows up.
        waitFor { started(host).any { it.component?.className == SubscribeActivity::class.java.name && it.getStringExtra("typename") == "count0" } }
    }

    @Test
    fun cropViewCropsTheAreaUnderTheFrame() {
        // A 400x200 PNG with a red left half.
        val src = File(app.cacheDir, "wide.png")
        writeHalves(src, 400, 200)
        val out = File(app.cacheDir, "crop.jpg")
        // Measured and laid out at 300x300, so the crop frame has a size to work with.
        val view = UCropView(app)
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 300, 300)
        // A square frame.
        view.cropImageView.targetAspectRatio = 1f
        view.cropImageView.setImageUri(Uri.fromFile(src), Uri.fromFile(out))
        var result: IntArray? = null
        view.cropImageView.cropAndSaveImage(Bitmap.CompressFormat.PNG, 100, object : BitmapCropCallback {
            override fun onBitmapCropped(resultUri: Uri, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int) {
                result = intArrayOf(offsetX, offsetY, imageWidth, imageHeight)
            }

            // Any crop failure fails the test with its cause.
            override fun onCropFailure(t: Throwable) = throw AssertionError(t)
        })
        // The crop runs off the calling thread, so the callback's result is polled.
        waitFor { result != null }
        // The square frame over a 2:1 picture covers its middle square: x 100..300 of 400.
        assertEquals(listOf(100, 0, 200, 200), result!!.toList())
        val bmp = BitmapFactory.decodeFile(out.path)
        // In the 200x200 crop, x 50 is source x 150 (red) and x 150 is source x 250 (blue); PNG
        // keeps the colours exact.
        assertEquals(200, bmp.width)
        assertEquals(Color.RED, bmp.getPixel(50, 100))
        assertEquals(Color.BLUE, bmp.getPixel(150, 100))
    }

    /** Generate › Image to Art from the app's start (a returning user; jumpindex 1 opens it), once its styles and session token have arrived. */
    private fun startPage(): Pair<ActivityController<MainActivity>, FragmentImageToImageBinding> {
        markReturningUser()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("jumpindex", 1)).setup()
        val page = findFragment(main.get(), ImageToImageFragment::class.java).binding
        // Styles listed and a token stored mean the page is ready to use.
        waitFor { (page.styleList.adapter?.itemCount ?: 0) > 0 && SpHelper.getInstance()?.getString("token_str", "") != "" }
        return main to page
    }

    private fun writeHalves(file: File, w: Int, h: Int) {
        file.parentFile?.mkdirs()
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // Columns x < w/2 are red, so for w = 800 that is columns 0 to 399.
        for (x in 0 until w) for (y in 0 until h) bmp.setPixel(x, y, if (x < w / 2) Color.RED else Color.BLUE)
        // Names ending in .png get PNG, which keeps colours exact; all other names get JPEG at
        // quality 100.
        val format = if (file.name.endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        file.outputStream().use { bmp.compress(format, 100, it) }
    }

    /**
     * Goes from the ViewPager2 to its inner RecyclerView and then to that list's first attached
     * page; it is null while no page is attached.
     */
    private fun pageView(pager: android.view.ViewGroup): View? =
        ((pager.getChildAt(0) as ViewPager2).getChildAt(0) as RecyclerView).getChildAt(0)

    /**
     * Unchecked cast: the caller's B must match the owner's real binding type, and any other owner
     * throws.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <B> binding(owner: Any): B = when (owner) {
        is BaseVMActivity<*> -> owner.binding as B
        is BaseVMFragment<*> -> owner.binding as B
        else -> throw IllegalArgumentException()
    }

    /** Builds the activity the given one just started, from the intent it started. */
    private inline fun <reified A : Activity> startNext(from: Activity): A {
        // Each pass drains started intents until the first one for A; the intents read before it
        // are consumed and lost.
        var intent: Intent? = null
        waitFor { intent = started(from).firstOrNull { it.component?.className == A::class.java.name }; intent != null }
        // Records the request intent so that returnResult can later answer it.
        return Robolectric.buildActivity(A::class.java, intent).setup().get().also { startedBy[it] = intent!! }
    }

    /**
     * nextStartedActivity removes each intent it returns, and the sequence stops at the first
     * null, so reading it drains the queue up to where reading stops.
     */
    private fun started(from: Activity) = generateSequence { shadowOf(from).nextStartedActivity }

    private fun returnResult(to: Activity, from: Activity, data: Intent) {
        // startedBy supplies the original request intent, which the shadow matches to its request
        // code.
        shadowOf(to).receiveResult(startedBy[from], Activity.RESULT_OK, data)
        // Runs the result handling that was posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(timeoutMs: Long = 15_000, cond: () -> Boolean) = waitUntil(timeoutMs, cond)

    /** The device's media store for the tests: rows in memory, files on Robolectric's external storage. */
    class FakeMediaStore : ContentProvider() {
        override fun onCreate() = true

        // Every URI reports an image type, videos included.
        override fun getType(uri: Uri) = "image/*"

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // Copies the values, so the caller's object is not kept in the list.
            val row = ContentValues(values)
            // The id is the row count plus one, so the first row gets 1; DATE_ADDED reuses the id,
            // which gives later rows larger values.
            val id = rows.size + 1L
            row.put(MediaStore.MediaColumns._ID, id)
            row.put(MediaStore.MediaColumns.DATE_ADDED, id)
            // Rows inserted without DATA get a path built from RELATIVE_PATH and DISPLAY_NAME
            // under public storage.
            if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
                val dir = Environment.getExternalStoragePublicDirectory(row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
                row.put(MediaStore.MediaColumns.DATA, File(dir, row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).path)
            }
            rows += row
            return ContentUris.withAppendedId(uri, id)
        }

        // Ignores selection and sort: it returns every row, newest first, with only the projected
        // columns, in projection order.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                rows.reversed().forEach { row -> addRow(projection!!.map { row.get(it) }) }
            }

        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int =
            row(uri)?.let { it.putAll(values); 1 } ?: 0

        override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int = if (rows.remove(row(uri))) 1 else 0

        // Opens the row's DATA file in the given mode, creating its folder first so that a write
        // can create the file.
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            val file = File(row(uri)!!.getAsString(MediaStore.MediaColumns.DATA))
            file.parentFile?.mkdirs()
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
        }

        // Finds the row whose _ID equals the id at the end of the URI.
        private fun row(uri: Uri) = rows.firstOrNull { it.getAsLong(MediaStore.MediaColumns._ID) == ContentUris.parseId(uri) }

        companion object {
            /**
             * A companion list, so tests can read the rows that the provider instance wrote.
             */
            val rows = mutableListOf<ContentValues>()
        }
    }
}
