/*
 * A bottom sheet that shows a subscription's price and tax from its arguments, lets the user check
 * a discount code, and then reserves the subscription and starts payment. Each button click starts
 * a view-model flow, collected in the view's lifecycle scope. The flow drives the button's loading
 * state and handles the response by status. On the Bazaar market the reservation's insert id goes
 * into an in-app purchase through the billing connection opened in onCreate. Other markets open a
 * web payment page in the browser and close the sheet. The code from a successful discount check
 * is stored in discount and sent with the later reservation.
 */
package com.garvatia.aino.ui.subscribe.fragment

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseBottomSheetFragment
import com.garvatia.aino.MainApplication
import com.garvatia.aino.R
import com.garvatia.aino.model.DiscountError
import com.garvatia.aino.model.DiscountResult
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Market
import com.google.android.material.snackbar.Snackbar
import com.garvatia.aino.databinding.DialogSubscribePaymentBinding
import io.ktor.client.call.body
import ir.cafebazaar.poolakey.Connection
import ir.cafebazaar.poolakey.Payment
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.config.SecurityCheck
import ir.cafebazaar.poolakey.request.PurchaseRequest
import java.net.ConnectException
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ApiErrors as ResponseCodes
import app.ui.ViewUtils
import app.ui.SnackbarUtils.make as createSnackbar
import app.subscribe.SubscribeViewModel
import app.subscribe.payment.DisablePaymentButtonAction
import app.subscribe.payment.EnablePaymentButtonAction

class DialogSubscribePaymentFragment : BaseBottomSheetFragment() {
    /**
     * Nulled in onDestroyView, so every use goes through safe calls. A collector that emits after
     * the view is gone then touches nothing.
     */
    var binding: DialogSubscribePaymentBinding? = null
    val viewModel: SubscribeViewModel by viewModel()
    /**
     * Falls back to "one_month" when the argument is missing. It is the product id used in the
     * purchase request.
     */
    var productId = ""
    /**
     * Both ids stay 0 when the arguments lack them. They are sent unchanged to checkDiscount and
     * reserveSubscribe.
     */
    private var businessId: Long = 0
    private var subscribeId: Long = 0
    /**
     * The payment object that purchaseProduct is called on. It stays null when the market is not
     * Bazaar or when there was no context in initBilling.
     */
    var billingConnection: Payment? = null

    // The discount code the server accepted, which the reservation then carries.
    private var discount = ""

    // The dialog's own root, where its messages show.
    val snackbarView get() = dialogRootView

    /**
     * Holds the Connection returned by connect, so that onDestroy can disconnect it.
     */
    private var billingClient: Connection? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getLong gives the default when the key is absent, and the elvis covers a null arguments
        // bundle.
        businessId =  arguments?.getLong("business_id", 0L) ?:0
        subscribeId =  arguments?.getLong("subscribe_id", 0L) ?:0
        productId =  arguments?.getString("product_id", "one_month") ?:"one_month"
        // Billing is connected only for Bazaar, before any view exists, so the connection can be
        // ready by the time the pay button is pressed.
        if (MainApplication.market == Market.BAZAAR) {
            billingClient = initBilling()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DialogSubscribePaymentBinding.inflate(inflater, container, false)
        this.binding = binding

        return binding.root
    }

    /**
     * Builds the payment object from the context, stores it in billingConnection and connects it.
     * The three callbacks get this fragment for the success, failure and disconnect events. If
     * context is null, both the payment object and the returned connection are null.
     */
    private fun initBilling(): Connection? {
        val config = PaymentConfiguration(localSecurityCheck = SecurityCheck.Disable)
        billingConnection = context?.let { Payment(it, config) }
        return billingConnection?.connect {
            connectionSucceed(EnablePaymentButtonAction(this@DialogSubscribePaymentFragment))
            connectionFailed(app.subscribe.payment.PaymentErrorHandler(this@DialogSubscribePaymentFragment))
            disconnected(DisablePaymentButtonAction(this@DialogSubscribePaymentFragment))
        }
    }

    /**
     * Disconnecting here rather than in onDestroyView keeps the connection alive while the view
     * alone is recreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        billingClient?.disconnect()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A count below 12 is shown as is, with one label. For 12 or more, "1" is shown with the
        // other label. For example, 3 shows "3" and 12 shows "1".
        val month = arguments?.getInt("month_count", 0) ?: 0
        binding?.tvCount?.text = if (month < 12) month.toString() else "1"
        binding?.tvCountName?.text = if (month < 12) "ماهه" else "ساله"
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse. The
        // argument must therefore be a valid color string such as the default.
        binding?.cardMonth?.setCardBackgroundColor(
            Color.parseColor(
                arguments?.getString("color", "#9188e5") ?: "#9188e5"
            )
        )
        val price = arguments?.getLong("price", 0L) ?: 0L
        val taxPrice = arguments?.getLong("tax_price", 0L) ?: 0L
        binding?.tvTotal?.text = formatPrice(price)
        binding?.tvTax?.text = formatPrice(taxPrice)
        // The discount line starts at zero and changes only after the server accepts a code.
        binding?.tvDiscount?.text = formatPrice(0L)
        // This button only reveals the code entry row. The check itself runs from btnDiscountDone.
        binding?.btnDiscount?.setOnClickListener {
            binding?.linearDiscount?.visibility = View.VISIBLE
        }
        binding?.btnPaymentDone?.setOnClickListener {
            // Each click starts a new collection that ends with the view's lifecycle. The
            // reservation carries whatever code was last accepted by checkDiscount.
            viewModel.reserveSubscribe(businessId, subscribeId, discount).onEach { resource ->
                when {
                    resource.isLoading() -> {
                        binding?.btnPaymentDone?.let {
                            ViewUtils.setButtonLoading(it, true, R.color.colorWhite)
                        }
                    }

                    resource.isSuccess() -> {
                        binding?.btnPaymentDone?.let {
                            ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                        }
                        // Only these listed statuses get handling. The button's loading state was
                        // already reset above for every status.
                        when (resource.data!!.status) {
                            ResponseCodes.Success -> {
                                // If the body cannot be parsed, an error is shown and
                                // return@onEach ends the handling of this emission only, without
                                // stopping the flow.
                                val insertId = try {
                                    resource.data!!.body<InsertId>()
                                } catch (e: Exception) {
                                    createSnackbar(snackbarView, "خطا در دریافت اطلاعات", Snackbar.LENGTH_LONG, 500)?.show()
                                    null
                                } ?: return@onEach
                                if (MainApplication.market == Market.BAZAAR) {
                                    // The reservation's insert id is passed as the request's
                                    // second argument. The same id is used in the web payment
                                    // path.
                                    val request = PurchaseRequest(productId, insertId.id.toString())
                                    // The purchase starts only when the fragment is attached to an
                                    // activity whose result registry can receive the purchase
                                    // result.
                                    activity?.activityResultRegistry?.let { registry ->
                                        billingConnection?.purchaseProduct(registry, request) {
                                            // Each purchase outcome is routed to a handler that
                                            // receives this fragment.
                                            purchaseFlowBegan(NoOpLambda)
                                            failedToBeginFlow(PaymentErrorHandler(this@DialogSubscribePaymentFragment))
                                            purchaseSucceed(PurchaseConsumer(this@DialogSubscribePaymentFragment))
                                            purchaseCanceled(PaymentCancelledHandler(this@DialogSubscribePaymentFragment))
                                            purchaseFailed(PaymentFailedHandler(this@DialogSubscribePaymentFragment))
                                        }
                                    }
                                } else {
                                    // The web payment page is addressed by the insert id of the
                                    // reservation.
                                    val url = "https://pay.example/payment/pay_subscribe/" + insertId.id
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.data = Uri.parse(url)
                                    startActivity(intent)
                                    // The sheet closes once the browser has been launched, because
                                    // payment continues outside the app.
                                    findNavController().navigateUp()
                                }
                            }

                            ResponseCodes.InvalidParameter -> createSnackbar(
                                snackbarView, "اطلاعات ارسالی صحیح نیست", Snackbar.LENGTH_LONG, 500
                            )?.show()

                            // A rejected user is handed to resetAppData instead of getting a
                            // message.
                            ResponseCodes.InvalidUser -> resetAppData()

                            ResponseCodes.SubscriberFull -> createSnackbar(
                                snackbarView, "رزرو بیش از یک اشتراک امکان پذیر نیست", Snackbar.LENGTH_LONG, 300
                            )?.show()
                        }
                    }

                    resource.isFail() -> {
                        binding?.btnPaymentDone?.let {
                            ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                        }
                        // A ConnectException gets a connection message. Any other failure gets the
                        // generic data error.
                        if (resource.throwable is ConnectException) {
                            createSnackbar(snackbarView, "خطا در برقراری ارتباط", Snackbar.LENGTH_LONG, 500)?.show()
                        } else {
                            createSnackbar(snackbarView, "خطا در دریافت اطلاعات", Snackbar.LENGTH_LONG, 500)?.show()
                        }
                    }
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
        binding?.btnDiscountDone?.setOnClickListener {
            // The code is read at click time. It is stored in discount only if the server accepts
            // it.
            val code = binding?.txtDiscount?.text.toString()
            viewModel.checkDiscount(businessId, subscribeId, code).onEach { resource ->
                when {
                    resource.isLoading() -> {
                        binding?.btnDiscountDone?.let {
                            ViewUtils.setButtonLoading(it, true, R.color.colorWhite)
                        }
                    }

                    resource.isSuccess() -> {
                        binding?.btnDiscountDone?.let {
                            ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                        }
                        when (resource.data!!.status) {
                            ResponseCodes.Success -> {
                                val result = try {
                                    resource.data!!.body<DiscountResult>()
                                } catch (e: Exception) {
                                    createSnackbar(snackbarView, "خطا در دریافت اطلاعات", Snackbar.LENGTH_LONG, 500)?.show()
                                    null
                                } ?: return@onEach
                                // Hiding the discount button, row and divider stops a second code
                                // from being entered after one is accepted.
                                binding?.btnDiscount?.visibility = View.GONE
                                binding?.linearDiscount?.visibility = View.GONE
                                binding?.viewDiscount?.visibility = View.GONE
                                ViewUtils.hideKeyboard(this@DialogSubscribePaymentFragment)
                                // The server's recalculated total, tax and discount replace the
                                // values first shown from the arguments.
                                binding?.tvTotal?.text = formatPrice(result.totalPrice)
                                binding?.tvTax?.text = formatPrice(result.taxPrice)
                                binding?.tvDiscount?.text = formatPrice(result.discountPrice)
                                // Set only on success, so a rejected or unchecked code never
                                // reaches reserveSubscribe.
                                discount = code
                                createSnackbar(snackbarView, "تخفیف با موفقیت اعمال شد", Snackbar.LENGTH_SHORT, 200)?.show()
                            }

                            ResponseCodes.DiscountInvalid -> {
                                // A rejected code comes with a body whose message is shown to the
                                // user. If that body cannot be parsed, the generic error is shown
                                // instead.
                                val error = try {
                                    resource.data!!.body<DiscountError>()
                                } catch (e: Exception) {
                                    createSnackbar(snackbarView, "خطا در دریافت اطلاعات", Snackbar.LENGTH_LONG, 500)?.show()
                                    null
                                } ?: return@onEach
                                // Clearing the field leaves discount unchanged, so any code
                                // accepted earlier still applies.
                                binding?.txtDiscount?.text?.clear()
                                createSnackbar(snackbarView, error.message, Snackbar.LENGTH_LONG, 500)?.show()
                            }

                            ResponseCodes.InvalidParameter -> createSnackbar(
                                snackbarView, "اطلاعات ارسالی صحیح نیست", Snackbar.LENGTH_LONG, 500
                            )?.show()

                            ResponseCodes.InvalidUser -> resetAppData()
                        }
                    }

                    resource.isFail() -> {
                        binding?.btnDiscountDone?.let {
                            ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                        }
                        if (resource.throwable is ConnectException) {
                            createSnackbar(snackbarView, "خطا در برقراری ارتباط", Snackbar.LENGTH_LONG, 500)?.show()
                        } else {
                            createSnackbar(snackbarView, "خطا در دریافت اطلاعات", Snackbar.LENGTH_LONG, 500)?.show()
                        }
                    }
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }

    }

    /**
     * Formats an amount with grouping commas and appends the currency suffix. For example, 1250000
     * becomes "1,250,000" followed by the suffix. The number and the suffix get separate spans.
     */
    fun formatPrice(price: Long): CharSequence {
        // Locale.US fixes the comma separator and Latin digits whatever the device locale is. The
        // pattern puts a comma between each group of three digits.
        val formatter = (NumberFormat.getInstance(Locale.US) as DecimalFormat).apply {
            applyPattern("#,###,###,###")
        }

        val text = SpannableString(formatter.format(price))
        // The size spans are added only while a context exists. Without one, the text keeps its
        // default size.
        context?.apply {
            text.setSpan(
                AbsoluteSizeSpan(ViewUtils.spToPx(this, 14)),
                0,
                text.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        // The leading space separates the suffix from the number.
        val textToman = SpannableString(" تومان")
        context?.apply {
            textToman.setSpan(
                AbsoluteSizeSpan(ViewUtils.spToPx(this, 13)),
                0,
                textToman.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        // The grey color does not depend on a context, so it is always applied to the suffix.
        textToman.setSpan(
            ForegroundColorSpan(Color.parseColor("#6D6E71")),
            0,
            textToman.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // TextUtils.concat keeps each part's spans, so the number and the suffix keep their own
        // size and color.
        return TextUtils.concat(text, textToman)
    }

}
