/*
 * Drives the settings, feedback and login screens under Robolectric against a local ArtServer,
 * then checks what reached the server and what was stored for the user. setUp starts a fresh
 * server for every test and tearDown stops it. Robolectric only records the intents an activity
 * starts, so each next screen is built by start from the recorded intent. start first asserts that
 * the intent names the expected class.
 */
package com.obvinix.ai.art

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.obvinix.ai.art.fargments.NewTemplateFragment
import com.obvinix.ai.art.viewmodels.FeedBackViewModel
import com.obvinix.ai.art.viewmodels.SettinsViewModel
import com.obvinix.architecture.page.BaseViewModel
import com.obvinix.architecture.view.LoadingDialog
import java.io.ByteArrayInputStream
import java.util.zip.ZipInputStream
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.signin.GoogleSignInStandIn
import stubs.server.ArtServer
import unnamed.AppPrefs

/** Settings, feedback and Google login / sign out. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Assigned in setUp before every test; tearDown stops whichever server setUp assigned.
     */
    private lateinit var server: ArtServer

    @Before
    fun setUp() {
        server = startArtServer()
        // Called before every test so an account set through setAccount in one test does not carry
        // into the next.
        GoogleSignInStandIn.reset()
        shadowOf(Looper.getMainLooper()).idle()   // the app's start-up posts (Utils.init) run before the first screen, as on a device
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun settingsFromMainShowsTheVersionAndFeedbackChecksTheEmailThenSendsTextAndZip() {
        // setup() runs the activity through create, start and resume, so its binding is ready for
        // clicks.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.mainSettingBtn.performClick()
        // nextStartedActivity pops the intent the click recorded; nothing is launched until start
        // builds it.
        val settings = start<SettingsActivity>(shadowOf(main).nextStartedActivity)
        assertEquals("V1.7.1", settings.binding.settingVsersionName.text.toString())

        settings.binding.settingFeedBackBtn.performClick()
        val feedback = start<FeedBackActivity>(shadowOf(settings).nextStartedActivity)
        val text = "The night pictures come out far too dark."
        feedback.binding.feedbackText.setText(text)
        // An address without "@" must be rejected with the email prompt before the content is even
        // considered.
        feedback.binding.feedbackEmail.setText("ann.example.com")
        feedback.binding.feedbackOk.performClick()
        assertEquals(app.getString(R.string.recover_way1_input_email), ShadowToast.getTextOfLatestToast())
        feedback.binding.feedbackEmail.setText("ann@example.com")
        // A valid email with short, non-empty text is still refused with the content-empty
        // message, so the check is not only for blank input.
        feedback.binding.feedbackText.setText("Too dark.")
        feedback.binding.feedbackOk.performClick()
        assertEquals(app.getString(R.string.feedback_content_empty), ShadowToast.getTextOfLatestToast())
        // Neither refused attempt may have reached the server.
        assertTrue(server.feedbacks().isEmpty())

        feedback.binding.feedbackText.setText(text)
        feedback.binding.feedbackOk.performClick()
        // Sending runs off the main thread; waitUntil keeps the looper moving until the screen
        // finishes itself.
        waitUntil { feedback.isFinishing }
        assertEquals(text, server.lastFeedback()["content"].asString)
        assertEquals("ann@example.com", server.lastFeedback()["useremail"].asString)
        // single() also fails if there were zero uploads or more than one, so a duplicate send is
        // caught.
        val upload = server.ticketUploads().single()
        assertEquals("ann@example.com", upload.fields()["useremail"])
        assertEquals("log.zip", upload.fileName())
        // generateSequence stops at the first null, so this lists every entry name until nextEntry
        // runs out.
        val entries = ZipInputStream(ByteArrayInputStream(upload.file())).use { zip ->
            generateSequence { zip.nextEntry?.name }.toList()
        }
        // The entry list is the failure message, so a miss shows what the zip actually held.
        assertTrue(entries.toString(), entries.contains("app_log.txt"))
    }

    @Test
    fun aViewModelsToastIsShownAsAToastAndItsLoadingStateOpensThenClosesTheLoadingDialog() {
        // Setting a toast value must show that text as a toast. Loading true must open a showing
        // LoadingDialog, and loading false must close that same dialog. The values are set
        // directly because the test runs on the main thread.
        fun check(uiState: BaseViewModel.UiState) {
            uiState.toastLiveData.value = "Saved"
            assertEquals("Saved", ShadowToast.getTextOfLatestToast())
            // Guards against the toast itself having opened the loading dialog.
            assertFalse(ShadowDialog.getLatestDialog() is LoadingDialog)
            uiState.loadingLiveData.value = true
            val loading = ShadowDialog.getLatestDialog()
            assertTrue(loading is LoadingDialog && loading.isShowing)
            uiState.loadingLiveData.value = false
            assertFalse(loading.isShowing)
            // Reset so the next call's first assertFalse does not see this call's LoadingDialog.
            ShadowDialog.reset()
        }
        val settings = start<SettingsActivity>(Intent(app, SettingsActivity::class.java))
        check(settings.getViewModel(SettinsViewModel::class.java).uiState)
        // The same for a page: Discover on Main.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The fragment lookup goes through Main's fragments, and the page's FeedBackViewModel must
        // show the same behaviour as the activity's.
        check(findFragment(main, NewTemplateFragment::class.java).getViewModel(FeedBackViewModel::class.java).uiState)
    }

    @Test
    fun googleLoginPostsTheAccountAndStoresTheUserAndSignOutClearsIt() {
        GoogleSignInStandIn.setAccount(GoogleSignInStandIn.Account("g-42", "Ann", "ann@example.com", "id-token"))
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("type", "his")).setup().get()
        login.binding.loginBtn.performClick()
        // The click started the sign-in screen for a result. receiveResult hands RESULT_OK and an
        // empty Intent back to the login activity, as though an account had been picked.
        val signIn = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, Intent())
        waitUntil { login.isFinishing }
        // !! turns "nothing stored" into an immediate failure.
        val user = AppPrefs.getUserData(app)!!
        assertEquals("ann@example.com", user.email)
        // Besides the email from the account, the stored user must carry a non-empty id and
        // authorization.
        assertTrue(!user.userId.isNullOrEmpty() && !user.authorization.isNullOrEmpty())

        val settings = start<SettingsActivity>(Intent(app, SettingsActivity::class.java))
        // Drops intents recorded so far, so the peek below sees only what sign-out starts.
        shadowOf(settings).clearNextStartedActivities()
        settings.binding.settingSignout.performClick()
        // Sign-out completes asynchronously; peek waits without consuming the intent read on the
        // next line.
        waitUntil { shadowOf(settings).peekNextStartedActivity() != null }
        val main = shadowOf(settings).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // Main opens in a fresh task and settings closes: no screen of the old account to go back to.
        val freshTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masking checks that both flags are set while ignoring any others. For example, NEW_TASK
        // | CLEAR_TASK | SINGLE_TOP still passes.
        assertEquals(freshTask, main.flags and freshTask)
        assertTrue(settings.isFinishing)
        assertNull(AppPrefs.getUserData(app))
    }

    /**
     * reified T lets the helper both compare the class name and build that class. Asserting the
     * component first gives a clear failure when a different screen was started.
     */
    private inline fun <reified T : Activity> start(intent: Intent): T {
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

}
