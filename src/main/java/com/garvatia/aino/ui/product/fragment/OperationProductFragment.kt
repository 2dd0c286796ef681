/*
 * A dialog-themed form for creating or editing a product or service, with a picture, barcodes,
 * group, prices, units and an optional accounting code. onCreate reads the arguments and builds
 * the result keys, then registers the fragment-result listeners that fill the picture, barcode,
 * group and price fields. onViewCreated applies the type, wires the views and starts loading the
 * product for editId on the IO dispatcher. saveProduct validates the form and sends it through
 * AddOrEditProductCoroutine, and OperationProductDoneCollector receives what that emits. The
 * _productType state flow is shared by these parts: applyProductType writes it,
 * OperationSetupCollector observes it and saveProduct reads it as non-null.
 */
package com.garvatia.aino.ui.product.fragment

import android.graphics.Color
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseFragment
import coil.load
import coil.request.CachePolicy
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductType
import androidx.activity.result.contract.ActivityResultContracts.TakePicture as BarcodeScanContract
import androidx.activity.result.contract.ActivityResultContracts.GetContent as ImagePickContract
import app.ui.binding.InvoiceFormBinding
import androidx.core.content.res.ResourcesCompat
import app.product.ui.*
import app.product.ui.BuyPriceDialogListener
import app.product.ui.DataLoadCollector
import app.product.ui.ProductCheckedChangeListener as OperationCheckedChangeListener
import app.product.ui.FocusChangeHandler as OperationFocusHandler
import app.product.ui.MirroredTextWatcher as OperationPriceFormatter
import app.product.ui.OperationProductActionListener
import app.product.ui.OperationProductClickListener
import app.product.ui.OperationProductDoneCollector
import app.product.ui.OperationSetupCollector
import app.product.ui.ProductGroupListener
import app.product.ui.SalePriceCalculatorListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.CustomTypefaceSpan
import app.ui.DecimalInputFilter
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.product.viewmodel.AddOrEditProductCoroutine
import app.product.viewmodel.GroupNameByIdCoroutine
import app.product.viewmodel.ProductOperationDataFetcher
import app.product.viewmodel.ProductViewModel
import java.io.File
import java.math.BigDecimal

/**
 * Form state lives in public fields and properties, so that the companion's saveProduct and the
 * listener and collector classes built with this fragment can read and change it. Every view
 * access goes through the nullable binding, so a call made after the view is gone does nothing.
 */
class OperationProductFragment : BaseFragment() {

    companion object {
        const val REQUEST_CODE_UNUSED = 0

        // Validates the form and sends the product to the view model for saving.
        @JvmStatic
        fun saveProduct(fragment: OperationProductFragment) {
            // Checks run in screen order and stop at the first failure, so only one field shows an
            // error and gets focus at a time. When the accounting-code switch is on, the code must
            // be a whole number.
            if (fragment.binding?.switchAccountingCode?.isChecked == true &&
                fragment.binding?.txtAccountingCode?.text.toString().trim().toLongOrNull() == null
            ) {
                // The error is shown and focus moves to the field before returning, so nothing is
                // sent while this check fails.
                fragment.binding?.inputAccountingCode?.error = ViewUtils.styleWithFont(
                    fragment.context,
                    "\u06a9\u062f \u062d\u0633\u0627\u0628\u062f\u0627\u0631\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f"
                )
                fragment.binding?.txtAccountingCode?.requestFocus()
                return
            }
            // This clears an error left by an earlier failed attempt once the field passes.
            fragment.binding?.inputAccountingCode?.isErrorEnabled = false

            if (fragment.binding?.txtName?.text.toString().isBlank()) {
                // productLabel is filled from a string resource in onCreate, so it is only ready
                // after onCreate has run.
                fragment.binding?.inputName?.error = ViewUtils.styleWithFont(
                    fragment.context,
                    "\u0646\u0627\u0645 ${fragment.productLabel} \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f"
                )
                fragment.binding?.txtName?.requestFocus()
                return
            }
            fragment.binding?.inputName?.isErrorEnabled = false

            val accountingCode: Long? = if (fragment.binding?.switchAccountingCode?.isChecked == true)
                // toLong cannot fail here, because the first check has already returned whenever
                // the switch is on and the text does not parse.
                fragment.binding?.txtAccountingCode?.text.toString().trim().toLong()
            else
                null
            val code = fragment.binding?.txtCode?.text.toString()
            val name = fragment.binding?.txtName?.text.toString()
            // All whitespace is removed and the ";" separators are kept, so "12 34; 56" becomes
            // "1234;56".
            val barcode = fragment.binding?.txtBarcode?.text.toString().filter { !it.isWhitespace() }
            val saleDescription = fragment.binding?.txtSaleName?.text.toString()
            // Every non-digit is stripped, so a formatted "1,250,000" reads as 1250000 and an
            // empty field reads as 0.
            val salePriceText = fragment.binding?.txtSalesPrice?.text.toString().replace(Regex("\\D+"), "")
            val salePrice = (if (salePriceText.isBlank()) "0" else salePriceText).toLong()
            val purchaseDescription = fragment.binding?.txtPurchaseName?.text.toString()
            val purchasePriceText = fragment.binding?.txtPurchasePrice?.text.toString().replace(Regex("\\D+"), "")
            val purchasePrice = (if (purchasePriceText.isBlank()) "0" else purchasePriceText).toLong()
            val mainUnit = fragment.binding?.txtMainUnit?.text.toString()
            val subUnit = fragment.binding?.txtSubUnit?.text.toString()
            // When the extra-unit section is hidden, a blank factor becomes 0. When it is visible,
            // a blank factor becomes 0.0001, so the value sent is never zero while a sub unit can
            // be entered.
            // A lone "." (the decimal filter lets it in, and it reads as "0.") is 0.
            val conversionFactor = if (fragment.binding?.linearMoreUnit?.visibility == View.GONE) {
                val factorText = fragment.binding?.txtConversionFactor?.text.toString()
                BigDecimal(if (!factorText.isBlank() && factorText != ".") factorText else "0")
            } else {
                val factorText = fragment.binding?.txtConversionFactor?.text.toString()
                BigDecimal(if (factorText.isBlank()) "0.0001" else if (factorText == ".") "0" else factorText)
            }
            val description = fragment.binding?.txtDescription?.text.toString()

            // A path whose file is no longer on disk is cleared here, so the coroutine below
            // receives null instead of a missing file.
            val file = fragment.imageFile
            if (file != null && !file.exists()) {
                fragment.imageFile = null
            }

            // applyProductType sets a non-null type in each of its branches during onViewCreated,
            // and that is what this !! relies on.
            val type = fragment._productType.value!!
            // The job is tied to the view's lifecycle, so it is cancelled when the view is
            // destroyed.
            val dataResult = fragment.viewLifecycleOwner.lifecycleScope

            // AddOrEditProductCoroutine runs on the IO dispatcher. Each value it emits reaches
            // OperationProductDoneCollector on the scope's own dispatcher, not on IO.
            flow(
                AddOrEditProductCoroutine(
                    fragment.editId, fragment.viewModel, fragment.imageFile, fragment.groupId,
                    accountingCode, code, name, barcode, saleDescription, salePrice,
                    purchaseDescription, purchasePrice, mainUnit, subUnit, conversionFactor,
                    description, type
                )
            ).flowOn(Dispatchers.IO)
                .onEach(OperationProductDoneCollector(fragment)::emit)
                .launchIn(dataResult)
        }
    }

    /**
     * It is only non-null between onCreateView and onDestroyView.
     */
    @JvmField var binding: InvoiceFormBinding? = null
    /**
     * Delegates to binding, so both names read and write the same storage.
     */
    var _binding by this::binding

    /**
     * Read from the "edit_id" argument, which defaults to 0 when absent. It is passed to both the
     * load and the save.
     */
    @JvmField var editId: Long = 0L
    @JvmField var savedId: Long = 0L
    var chooseMode = false
    /**
     * Set by the crop result listener and passed to the save coroutine.
     */
    @JvmField var imageFile: File? = null
    /**
     * TakePicture writes its picture to this file, and the crop step is started from it only when
     * the capture reports success.
     */
    var cameraFile: File? = null
    var groupId: Long? = null
    /**
     * The caller's key. onDestroy posts an empty bundle under it.
     */
    var requestKey = ""
    var groupResultKey = ""
    var unitResultKey = ""
    var groupIdKey = ""
    var imageRequestKey = ""
    @JvmField var barcodeRequestKey = ""

    val viewModel by viewModel<ProductViewModel>()
    var productTypeArg = ""
    var productLabel = ""

    /**
     * It starts as null until applyProductType runs. productTypeState and productTypeFlow point to
     * this same instance.
     */
    val _productType: MutableStateFlow<ProductType?> = MutableStateFlow(null)
    @JvmField val productTypeState = _productType
    val imageLoader get() = accountManager
    fun priceFormatter() = snackbarHelper

    var pendingText = ""
    /**
     * Builds the line "1 <main unit> = <factor> <sub unit>", with the numbers larger and black and
     * the unit names smaller and grey. The local names do not match their contents: buyPrice holds
     * the main unit, categoryPrice the sub unit and salePrice the conversion factor. For example,
     * "box", "piece" and "12" give "1 box = 12 piece". Only the sub-unit and factor fields
     * register this watcher.
     */
    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val buyPrice = binding?.txtMainUnit?.text.toString()
            val categoryPrice = binding?.txtSubUnit?.text.toString()
            val salePrice = binding?.txtConversionFactor?.text.toString()
            // A fragment without a context cannot resolve the font or pixel sizes, so the label is
            // left as it is.
            val v = context ?: return
            val fontExtra = ResourcesCompat.getFont(v, R.font.dana_fa_num_demi_bold)
            val spannable = SpannableString("1").apply {
                setSpan(AbsoluteSizeSpan(ViewUtils.toPx(v, 15)), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(ForegroundColorSpan(Color.parseColor("#000000")), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(fontExtra?.let { CustomTypefaceSpan(it) }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val openSpan = SpannableString(" $buyPrice = ").apply {
                setSpan(AbsoluteSizeSpan(ViewUtils.toPx(v, 12)), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(ForegroundColorSpan(Color.parseColor("#808285")), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            val buyPriceSpan = SpannableString(salePrice).apply {
                setSpan(AbsoluteSizeSpan(ViewUtils.toPx(v, 15)), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(ForegroundColorSpan(Color.parseColor("#000000")), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(fontExtra?.let { CustomTypefaceSpan(it) }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val pricesSpan = SpannableString(" $categoryPrice").apply {
                setSpan(AbsoluteSizeSpan(ViewUtils.toPx(v, 12)), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(ForegroundColorSpan(Color.parseColor("#808285")), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            // TextUtils.concat keeps each piece's spans in the joined text.
            val result: CharSequence = TextUtils.concat(spannable, openSpan, buyPriceSpan, pricesSpan)
            binding?.tvConversionFactor?.setText(result)
        }
        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * GetContent returns null when the user cancels, and then nothing happens.
     */
    @JvmField val imagePickLauncher = registerForActivityResult(
        ImagePickContract()
    ) { uri ->
        if (uri != null) cropImage(uri)
    }

    /**
     * TakePicture reports true only when the camera saved a picture to the Uri it was launched
     * with.
     */
    val barcodeScanLauncher = registerForActivityResult(
        BarcodeScanContract()
    ) { taken -> if (taken) cameraFile?.let { cropImage(Uri.fromFile(it)) } }

    /** The picked or taken picture goes to the crop screen, which answers under imageRequestKey with the cropped file. */
    fun cropImage(uri: Uri) = try {
        // Any exception from navigation is swallowed, for example when the current destination has
        // no such action, so a failed navigation just leaves the form as it is.
        findNavController().navigate(R.id.action_operationProductFragment_to_cropFragment, bundleOf("request_key" to imageRequestKey, "uri" to uri.toString()))
    } catch (_: Exception) {
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        requestKey = arguments?.getString("request_key", "").toString()
        // The leading digits 1 to 5 keep the five keys of one instance distinct from each other,
        // even though they share the same millisecond stamp.
        groupResultKey = "1${System.currentTimeMillis()}"
        unitResultKey = "2${System.currentTimeMillis()}"
        groupIdKey = "3${System.currentTimeMillis()}"
        imageRequestKey = "4${System.currentTimeMillis()}"
        barcodeRequestKey = "5${System.currentTimeMillis()}"
        productLabel = getString(R.string.product)
        editId = arguments?.getLong("edit_id", 0L) ?: 0L
        chooseMode = arguments?.getBoolean("choose", false) ?: false
        // With no arguments at all, toString on null gives "null", which applyProductType treats
        // like any unknown type.
        productTypeArg = arguments?.getString("type", "").toString()

        setFragmentResultListener(imageRequestKey) { _, bundleData ->
            val file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundleData.getSerializable("image", File::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundleData.getSerializable("image") as File
            }
            imageFile = file

            // With the memory cache off, each result is loaded again from the file rather than
            // from an image cached in memory.
            binding?.imgProfile?.load(file) {
                placeholder(placeholderImage)
                memoryCachePolicy(CachePolicy.DISABLED)
            }
        }

        // Scanned codes are appended to a ";"-separated list. Given current "111;222", a scan of
        // "222" shows a duplicate snackbar, and a scan of "333" gives "111;222;333".
        setFragmentResultListener(barcodeRequestKey) { _, bundleData ->
            val barcode = bundleData.getString("barcode", "")
            val currentText = binding?.txtBarcode?.text.toString().filter { !it.isWhitespace() }

            if (currentText.isBlank())
                binding?.txtBarcode?.setText(barcode)
            else {
                val wordList = currentText.split(";")

                val checkDuplicatedBarcode = wordList.isNotEmpty() && wordList.any { it == barcode }
                if (checkDuplicatedBarcode) {
                    SnackbarUtils.make(
                        this@OperationProductFragment.dialogContentView,
                        "بارکد وارد شده تکراری است",
                        0, 500
                    )?.show()
                } else {
                    binding?.txtBarcode?.setText("$currentText;$barcode")
                }
            }

            // After any outcome, focus returns to the name field.
            binding?.txtName?.requestFocus()
        }

        // A missing "group_id" is stored as 0. The name for the id is then looked up on IO and
        // handed to ProductTitleLambda.
        setFragmentResultListener(groupIdKey) { _, bundleData ->
            groupId = bundleData.getLong("group_id", 0L)

            val dataResult = viewLifecycleOwner.lifecycleScope

            flow(GroupNameByIdCoroutine(viewModel, groupId))
                .flowOn(Dispatchers.IO)
                .onEach(ProductTitleLambda(this)::invoke)
                .launchIn(dataResult)
        }

        // A result of 0 empties the purchase-price field. Any other value is written back through
        // priceFormatter.
        setFragmentResultListener(groupResultKey) { _, bundleData ->

            val resultId = bundleData.getLong("result", 0L)

            if (resultId == 0L)
                binding?.txtPurchasePrice?.text?.clear()
            else
                binding?.txtPurchasePrice?.setText(priceFormatter().format(resultId, true, true))
        }

        // This does the same for the sales-price field, using its own key.
        setFragmentResultListener(unitResultKey) { _, bundleData ->

            val resultId = bundleData.getLong("result", 0L)

            if (resultId == 0L)
                binding?.txtSalesPrice?.text?.clear()
            else
                binding?.txtSalesPrice?.setText(priceFormatter().format(resultId, true, true))
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // The inflated binding is stored before its root is returned, so onViewCreated can already
        // use it.
        return inflateProductForm(layoutInflater, viewGroup, false).also { _binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be collected while the fragment itself
        // lives on.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        val result = Bundle()
        // The caller's listener for requestKey fires whenever this fragment is destroyed, with an
        // empty bundle.
        setFragmentResult(requestKey, result)
    }

    /**
     * The image shown while the cropped picture loads.
     */
    @JvmField var placeholderImage = R.drawable.product_logo

    override fun onStart() {
        super.onStart()
        val v = context
        // The colors are applied to the dialog's window, which the call receives as null when
        // there is no dialog.
        ViewUtils.applySystemBarColors(
            v, dialog?.window, R.color.colorPrimary, false, R.color.colorWhite, true
        )
    }

    override fun getTheme(): Int = R.style.DialogFragment

    /**
     * "product" and "service" fix the type and hide the type choice. "service" also hides the
     * extra-unit section, which sends saveProduct down its hidden-section factor path. Any other
     * value shows the choice and defaults to PRODUCT.
     */
    private fun applyProductType(value: String) {
        when (value) {
            "product" -> {
                _productType.value = ProductType.PRODUCT
                binding?.toolbarTitle?.text = "کالا جدید"
                binding?.radioType?.visibility = View.GONE
                binding?.radioProduct?.isChecked = true
                binding?.radioServe?.isEnabled = false
            }
            "service" -> {
                _productType.value = ProductType.SERVICE
                binding?.toolbarTitle?.text = "خدمت جدید"
                binding?.radioType?.visibility = View.GONE
                binding?.radioServe?.isChecked = true
                binding?.radioProduct?.isEnabled = false
                binding?.tvMoreUnit?.visibility = View.GONE
                binding?.linearMoreUnit?.visibility = View.GONE
            }
            else -> {
                binding?.toolbarTitle?.text = "کالا / خدمت جدید"
                _productType.value = ProductType.PRODUCT
            }
        }
    }
    /**
     * Another reference to the same state flow as _productType.
     */
    val productTypeFlow = _productType


    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // The 200 ms delay moves focus to the name field after the view has been attached.
        getView()?.postDelayed({ binding?.txtName?.requestFocus() }, 200L)

        applyProductType(productTypeArg)
        val v = context
        if (v != null) {
            // Three spans form the barcode hint, with the " ; " separator larger, black and in the
            // numeric font.
            val product = SpannableString("بارکد های مختلف را با").apply {
                setSpan(AbsoluteSizeSpan(ViewUtils.toPx(v, 12)), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(ForegroundColorSpan(Color.parseColor("#808285")), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            val separatorSpan = SpannableString(" ; ").apply {
                setSpan(AbsoluteSizeSpan(ViewUtils.toPx(v, 15)), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(ForegroundColorSpan(Color.parseColor("#000000")), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(ResourcesCompat.getFont(v, R.font.dana_fa_num_demi_bold)?.let { CustomTypefaceSpan(it) }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val txtDataSpan2 = SpannableString("از هم جدا کنید.").apply {
                setSpan(AbsoluteSizeSpan(ViewUtils.toPx(v, 12)), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(ForegroundColorSpan(Color.parseColor("#808285")), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            val result = TextUtils.concat(product, separatorSpan, txtDataSpan2)
            binding?.tvBarcodeHelp?.setText(result)
        }

        binding?.txtConversionFactor?.filters = arrayOf<InputFilter>(DecimalInputFilter(15, 4, null))
        binding?.txtSubUnit?.addTextChangedListener(textWatcher)
        binding?.txtConversionFactor?.addTextChangedListener(textWatcher)
        binding?.txtConversionFactor?.onFocusChangeListener = OperationFocusHandler(0, this)

        binding?.btnNavigateBack?.setOnClickListener(OperationProductClickListener(this, 0))
        binding?.btnNavigateDone?.setOnClickListener(OperationProductActionListener(this, 0))

        binding?.switchAccountingCode?.setOnCheckedChangeListener(OperationCheckedChangeListener(0, this))

        binding?.btnChoose?.setOnClickListener(OperationProductActionListener(this, 1))
        binding?.radioProduct?.setOnClickListener(OperationProductClickListener(this, 1))
        binding?.radioServe?.setOnClickListener(OperationProductActionListener(this, 2))
        binding?.txtName?.addTextChangedListener(OperationPriceFormatter(this))
        binding?.txtGroup?.let {
            ViewUtils.setupClearableInput(
                it,
                activity,
                binding?.inputGroup,
                false,
                ProductGroupListener(this),
                true
            )
        }
        binding?.txtSalesPrice?.let {
            ViewUtils.setupClearableInput(
                it,
                activity,
                binding?.inputSalesPrice,
                true,
                SalePriceCalculatorListener(this),
                true
            )
        }
        binding?.txtPurchasePrice?.let {
            ViewUtils.setupClearableInput(
                it,
                activity,
                binding?.inputPurchasePrice,
                true,
                BuyPriceDialogListener(this),
                true
            )
        }

        binding?.btnScanner?.setOnClickListener(OperationProductClickListener(this, 2))
        binding?.txtConversionFactor?.onFocusChangeListener = OperationFocusHandler(1, this)
        binding?.tvMoreUnit?.setOnClickListener(OperationProductClickListener(this, 3))

        val dataResult = viewLifecycleOwner.lifecycleScope

        // A StateFlow hands its current value to a new collector at once. The collector therefore
        // runs for the type set above and again on every later change, and null values are
        // skipped.
        productTypeFlow
            .onEach { it?.let(OperationSetupCollector(this)::collect) }
            .launchIn(dataResult)

        loadProduct()
    }

    /**
     * ProductOperationDataFetcher runs with editId on IO, and DataLoadCollector receives each
     * emitted value. The job stops when the view is destroyed.
     */
    fun loadProduct() {
        val dataResult = viewLifecycleOwner.lifecycleScope

        flow { ProductOperationDataFetcher(viewModel, editId)(this) }
            .flowOn(Dispatchers.IO)
            .onEach(DataLoadCollector(this)::emit)
            .launchIn(dataResult)
    }
}
