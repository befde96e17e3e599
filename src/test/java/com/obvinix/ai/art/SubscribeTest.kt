/*
 * Drives the subscribe flow under Robolectric from MainActivity's VIP button into
 * SubscribeActivity, with BillingStandIn deciding whether a purchase goes through and ArtServer
 * recording the orders the app reports. setUp gives each test a fresh server and reset billing,
 * and tearDown stops the server. The first test checks both plan prices, and checks that a pay tap
 * with no purchase set leaves the user non-VIP, so the 3:4 ratio still opens a paywall. The second
 * sets a purchase and follows the order report, acknowledgement, expiry label and close result
 * back to Main, where 3:4 becomes selectable.
 */
package com.obvinix.ai.art

import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import com.dalnonia.gpay.impl.ClientController
import com.obvinix.ai.art.fargments.MainFragment
import com.obvinix.ai.art.viewmodels.SubscribeViewModel
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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
import org.robolectric.android.controller.ActivityController
import standin.billing.BillingStandIn
import stubs.server.ArtServer

/** Subscribe: Main's VIP button, the two plans with prices, buying, report-order and the VIP gates. */
@RunWith(RobolectricTestRunner::class)
class SubscribeTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Replaced in every setUp and stopped in tearDown, so server.orders() only ever holds the
     * report-order calls of the current test.
     */
    private lateinit var server: ArtServer

    @Before
    fun setUp() {
        // The server is started before the main looper is idled, so requests posted during the
        // app's start-up already find it running.
        server = startArtServer()
        BillingStandIn.reset()
        shadowOf(Looper.getMainLooper()).idle()   // the app's start-up posts (Utils.init) run before the first screen, as on a device
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun vipButtonShowsBothPlansAndAnUnpaidPurchaseLeavesTheGatesClosed() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val sub = openSubscribeFromVipButton(main.get())
        val b = sub.get().binding
        assertEquals(View.VISIBLE, b.monthRadiobutton.visibility)   // the preselected yearly plan, with no cached good
        assertEquals(app.getString(R.string.weekly, "4.99USD"), b.weekRadiobutton.text.toString())
        assertEquals(app.getString(R.string.yearly, "39.99USD"), b.yearText.text.toString())
        // 39.99 spread over 52 weeks is about 0.769, shown as 0.77; against 52 weekly payments of
        // 4.99 (259.48) the yearly plan costs about 84.6% less, and the save label shows 84.
        assertEquals(app.getString(R.string.only_per_week, "0.77 USD"), b.monthPerText.text.toString())
        assertEquals(app.getString(R.string.save_off, 84), b.savePercent.text.toString())

        // Nothing was set on BillingStandIn after reset, so this tap runs the pay flow without
        // producing an owned plan.
        b.payBtn.performClick()
        val vm = ViewModelProvider(sub.get())[SubscribeViewModel::class.java]
        // Once the purchase result reaches 3, the pay state must still be non-VIP and no order may
        // have reached the server.
        waitUntil { vm.purchaseResult.value == 3 }
        assertFalse(vm.payState.value!!.isVip)
        assertTrue(server.orders().isEmpty())

        // Back on Main the 3:4 ratio still opens the paywall.
        main.pause().resume()
        val fragment = mainFragment(main.get())
        // The 3:4 tap consults Main's own activity-scoped SubscribeViewModel, so the test waits
        // until that model holds a pay state before tapping.
        waitUntil { ViewModelProvider(main.get())[SubscribeViewModel::class.java].payState.value != null }
        fragment.binding.sizeBtn4.performClick()
        assertEquals("Size_choose", shadowOf(main.get()).nextStartedActivity.getStringExtra("typename"))
    }

    @Test
    fun aBoughtPlanIsAcknowledgedReportedAndOpensTheRatioGate() {
        // Makes the next purchase succeed with this product id, which later comes back as the
        // goodid extra.
        BillingStandIn.setPurchase("com_0717_a")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val sub = openSubscribeFromVipButton(main.get())
        sub.get().binding.payBtn.performClick()   // the yearly plan is preselected
        waitUntil { server.orders().isNotEmpty() }

        val order = server.orders().single()
        assertEquals("5978", order["pid"].asString)
        assertEquals("103292", order["goods_id"].asString)
        assertEquals("39.99", order["goods_price"].asString)
        assertEquals("USD", order["currency"].asString)
        // The receipt is Base64 without line wraps of a JSON object whose json field is itself a
        // JSON string; its purchaseToken must equal the order_token sent beside it.
        val receipt = JSONObject(String(Base64.decode(order["receipt"].asString, Base64.NO_WRAP)))
        assertEquals(order["order_token"].asString, JSONObject(receipt.getString("json")).getString("purchaseToken"))
        assertEquals("1.7.1", JSONObject(order["appsflyer_param"].asString).getString("app_version_name"))
        // Asking the billing client directly shows the app also acknowledged the subscription, not
        // just reported it.
        val owned = runBlocking {
            ClientController.getClient()!!.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build())
        }.purchasesList.single()
        assertTrue(owned.isAcknowledged)

        // Play's purchase screen returns to Subscribe; closing it hands back vip/goodid/token.
        sub.pause().resume()
        val vm = ViewModelProvider(sub.get())[SubscribeViewModel::class.java]
        waitUntil { vm.payState.value?.isVip == true && vm.myOrder.value?.info != null }
        // subscription-check gives the end of the yearly period, shown as the expiry date.
        val expiry = SimpleDateFormat("yyyy-MM-dd").format(Date(order["purchase_time"].asLong + 365L * 86_400_000))
        waitUntil { sub.get().binding.subExpOntext.text.contains(expiry) }
        sub.get().binding.subscribeClose.performClick()
        val result = shadowOf(sub.get()).resultIntent
        assertTrue(result.getBooleanExtra("vip", false))
        assertEquals("com_0717_a", result.getStringExtra("goodid"))
        assertEquals(order["order_token"].asString, result.getStringExtra("token"))

        main.pause().resume()
        val fragment = mainFragment(main.get())
        // Main's pay state must turn VIP after resuming; otherwise the 3:4 gate would still open
        // the paywall, as in the first test.
        waitUntil { ViewModelProvider(main.get())[SubscribeViewModel::class.java].payState.value?.isVip == true }
        fragment.binding.sizeBtn4.performClick()
        assertNull(shadowOf(main.get()).nextStartedActivity)
        assertEquals(app.getString(R.string._3_4), fragment.binding.sizeText.text.toString())
    }

    /**
     * Clears earlier starts, taps Main's VIP button, checks that the tap launched
     * SubscribeActivity with typename Pro, then builds that activity from the same intent and
     * waits until the yearly price and save percent have loaded.
     */
    private fun openSubscribeFromVipButton(main: MainActivity): ActivityController<SubscribeActivity> {
        shadowOf(main).clearNextStartedActivities()
        main.binding.mainVipBtn.performClick()
        val intent: Intent = shadowOf(main).nextStartedActivity
        assertEquals(SubscribeActivity::class.java.name, intent.component!!.className)
        assertEquals("Pro", intent.getStringExtra("typename"))
        val sub = Robolectric.buildActivity(SubscribeActivity::class.java, intent).setup()
        waitUntil { sub.get().binding.yearText.text.contains("39.99") && sub.get().binding.savePercent.text.isNotEmpty() }
        return sub
    }

    /** The user opens the Generate tab, whose first page is the text-to-image MainFragment. */
    private fun mainFragment(activity: MainActivity): MainFragment {
        activity.binding.mainTablayout.getTabAt(1)!!.select()
        return findFragment(activity, MainFragment::class.java)
    }

}
