package com.garvatia.aino.ui.business

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.subscribe.payment.SubscribeListFragment
import com.garvatia.aino.MainApplication
import com.garvatia.aino.R
import com.garvatia.aino.ui.MainActivity
import com.garvatia.aino.ui.dialog.DialogEndSubscribeFragment
import android.preference.PreferenceManager
import androidx.navigation.Navigation
import com.garvatia.aino.model.Market
import com.garvatia.aino.ui.business.fragment.BusinessFragment
import com.garvatia.aino.ui.subscribe.fragment.DialogSubscribePaymentFragment
import com.garvatia.aino.ui.subscribe.fragment.SubscribeFragment
import ir.cafebazaar.poolakey.StoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The subscription (J10) from the program's start: the owner taps an expired business in the list
 * and buys a plan, through a web link or the app store, against the server replacement. Both the
 * store and the server's billing service answer unpaid unless the test pays.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    private val area = UserArea()

    @After
    fun stop() {
        area.stop()
        MainApplication.market = Market.BAZAAR
        MainActivity.paymentId = 0L
    }

    /** The owner's expired business, tapped in the list: the subscription screen's plans tab. */
    private fun plans(market: Market): Long {
        MainApplication.market = market
        val owner = area.user("9121234567")
        val shopId = area.business(owner, "Shop")
        // With every subscription row deleted, the business counts as expired, so tapping it opens
        // the subscription screen instead of the business.
        area.server.store.exec("DELETE FROM subscriptions WHERE business_id = ?", shopId)
        area.start(owner)
        area.row(area.current<BusinessFragment>().binding!!.tertiaryText as RecyclerView, "Shop").performClick()
        area.waitFor("the subscription screen") { area.screen() == R.id.subscribeFragment && area.current<SubscribeFragment>().view != null }
        // Tab 1 is the plans tab.
        area.activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        return shopId
    }

    /** The plan at [position] of the list (by id: one, three, six, twelve months) tapped: the payment dialog. */
    private fun pay(position: Int): DialogSubscribePaymentFragment {
        var list: RecyclerView? = null
        area.waitFor("the plans") {
            list = area.current<SubscribeFragment>().childFragmentManager.fragments.filterIsInstance<SubscribeListFragment>()
                .single().binding!!.recyclerView as RecyclerView
            // The RecyclerView is read again on every poll and kept for later use. Four rows means
            // all four plans have arrived.
            list!!.adapter!!.itemCount == 4
        }
        // RecyclerView creates holders only for rows that have been laid out, so the click waits
        // until the row at position exists.
        area.waitFor("the plan's row") { list!!.findViewHolderForAdapterPosition(position) != null }
        list!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        area.waitFor("the payment dialog") { area.screen() == R.id.dialogSubscribePaymentFragment && area.current<DialogSubscribePaymentFragment>().binding != null }
        return area.current()
    }

    private fun discount(dialog: DialogSubscribePaymentFragment, code: String) {
        val binding = dialog.binding!!
        binding.btnDiscount.performClick()
        binding.txtDiscount.setText(code)
        // Opens the discount field, types the code and confirms it. The price update arrives
        // later, so callers wait for it.
        binding.btnDiscountDone.performClick()
    }

    /**
     * Counts only rows where is_gift is 0, so any gift period on the business is left out.
     */
    private fun paidPeriods(shopId: Long) =
        area.server.store.rows("SELECT * FROM subscriptions WHERE business_id = ? AND is_gift = 0", shopId).size

    @Test
    fun aPlanWithADiscountIsReservedAndPaidThroughTheWebLink() {
        val shopId = plans(Market.GOOGLE_PLAY)
        val dialog = pay(1)
        discount(dialog, "WELCOME")
        // 3,900,000 less 20%, plus 10% tax
        area.waitFor("the discounted total") { dialog.binding!!.tvTotal.text.toString() == "3,432,000 تومان" }
        // The discount is 20% of 3,900,000, which is 780,000 and leaves 3,120,000. The 10% tax
        // adds 312,000, giving 3,432,000.
        assertEquals("780,000 تومان", dialog.binding!!.tvDiscount.text.toString())

        dialog.binding!!.btnPaymentDone.performClick()

        area.waitFor("the payment page") { area.screen() == R.id.subscribeFragment }
        val purchase = area.server.store.row("SELECT * FROM purchases WHERE business_id = ?", shopId)!!
        // Position 1 in the list is the three-month plan, which is stored as plan_id 3, and the
        // stored total matches the discounted price shown.
        assertEquals(3, (purchase["plan_id"] as Long).toInt())
        assertEquals("WELCOME", purchase["discount"])
        assertEquals(3_432_000L, purchase["total_price"])
        val page = shadowOf(area.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The payment page opens as an ACTION_VIEW intent whose URL ends with the purchase's id.
        assertEquals("https://pay.example/payment/pay_subscribe/${purchase["id"]}", page.data.toString())
        // Nothing is paid until the gateway says so.
        assertEquals(0, paidPeriods(shopId))
    }

    @Test
    fun aWrongDiscountCodeIsRefusedAndThePriceStays() {
        plans(Market.GOOGLE_PLAY)
        val dialog = pay(0)
        val total = dialog.binding!!.tvTotal.text.toString()

        discount(dialog, "NOPE")

        area.waitFor("the refused code cleared") { dialog.binding!!.txtDiscount.text.isNullOrEmpty() }
        assertEquals(total, dialog.binding!!.tvTotal.text.toString())
        // The refused code is cleared from the input, and the total stays at the first plan's
        // undiscounted price.
        assertEquals("1,650,000 تومان", total)
    }

    @Test
    fun theStoreLeavesTheBusinessUnpaidUnlessTheTestPays() {
        val shopId = plans(Market.BAZAAR)
        val dialog = pay(0)
        dialog.binding!!.btnPaymentDone.performClick()
        area.waitFor("the failed payment") { area.hasText(dialog.requireView().rootView, "پرداخت ناموفق بود") }
        assertEquals(0, paidPeriods(shopId))
        assertEquals(0L, area.server.store.row("SELECT paid FROM purchases")!!["paid"])

        // The test pays the store and the server's billing service for the next purchase (the second record).
        StoreStandIn.pay("one_month", "token-1")
        // The billing service ties token-1 and the one_month product to purchase 2, the record
        // that the second tap creates after the failed first one.
        area.server.billing.recordPayment("token-1", "one_month", 2)
        dialog.binding!!.btnPaymentDone.performClick()

        area.waitFor("the paid subscription") { area.screen() == R.id.subscribeFragment }
        assertEquals(1, paidPeriods(shopId))
        // The query finds purchase 2 only if it is still unpaid, so a null result means it was
        // paid.
        assertNull(area.server.store.row("SELECT id FROM purchases WHERE paid = 0 AND id = 2"))
    }

    /**
     * The end-of-subscription notice, which the business's screens open on ExpireSubscribe, pressed
     * to buy. The business is opened from the list (its database downloaded, with IsOwner for this
     * user), and the notice is opened in the user graph as mainBusinessFragment's action does.
     */
    private fun buyFromTheEndNotice(token: String, shopId: Long): DialogEndSubscribeFragment {
        area.start(token)
        area.row(area.current<BusinessFragment>().binding!!.tertiaryText as RecyclerView, "Shop").performClick()
        val prefs = PreferenceManager.getDefaultSharedPreferences(area.app)
        // Only the file name is checked, because the test needs just the opened business's id
        // here.
        area.waitFor("the business opened") { prefs.getString("db_path", "")!!.endsWith("$shopId.db") }
        // Navigating straight to the notice in nav_host_user stands in for the business screens
        // opening it on ExpireSubscribe.
        Navigation.findNavController(area.activity, R.id.nav_host_user).navigate(R.id.dialogEndSubscribeFragment)
        area.waitFor("the notice") { area.current<DialogEndSubscribeFragment>().view != null }
        val notice = area.current<DialogEndSubscribeFragment>()
        notice.requireView().findViewById<View>(R.id.btn_purchase).performClick()
        return notice
    }

    @Test
    fun theEndNoticeSendsTheOwnerToBuyForTheBusiness() {
        val owner = area.user("9121234567")
        val shopId = area.business(owner, "Shop")

        buyFromTheEndNotice(owner, shopId)

        // The owner's tap records the business's id in MainActivity.paymentId as the business to
        // pay for.
        assertEquals(shopId, MainActivity.paymentId)
    }

    @Test
    fun theEndNoticeTellsAMemberToAskTheOwner() {
        val shopId = area.business(area.user("9121234567"), "Shop")
        val member = area.user("9127654321", "Reza")
        area.member(shopId, member, accepted = true)

        val notice = buyFromTheEndNotice(member, shopId)

        area.waitFor("the member's message") {
            area.hasText(notice.requireView().rootView, "شما به قسمت خرید اشتراک دسترسی ندارید لطفا به مالک کسب و کار اطلاع دهید")
        }
        // A member gets the ask-the-owner text instead, and paymentId keeps the 0 that stop resets
        // it to.
        assertEquals(0L, MainActivity.paymentId)
    }
}
