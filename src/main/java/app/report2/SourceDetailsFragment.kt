/*
 * Shows the details of one money source, which is a bank, cash or wallet, inside a parent
 * SourceViewFragment, and reloads them on resume, on swipe refresh, after an edit, or after a new
 * date range is picked. getData asks SourceViewModel for the details as of the parent's end date,
 * collects the returned flow on the view lifecycle, and binds the result into styled text and
 * icons. The parent owns the shared start and end dates and the date labels, while
 * viewModel.isLoading marks whether the current load was started by the user. onCreate must run
 * first: it ties this fragment to its parent and registers result listeners on the parent, under
 * per-instance keys that later travel in the navigation bundles.
 */
package app.report2

import app.source.SourceViewModel
import app.ui.base.BaseNetworkFragment
import app.source.operation.SourceViewClickListener as ClickDispatcher
import com.garvatia.aino.databinding.FragmentSourceDetailsBinding as ItemTransactionBinding
import app.ui.ViewUtils as AppUtils
import app.ui.CustomTypefaceSpan
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.SourceDetailsModel
import com.garvatia.aino.model.SourceType
import com.garvatia.aino.ui.source.fragment.SourceViewFragment
import com.google.gson.GsonBuilder
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.ui.BankCatalog
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.ui.source.fragment.endDate
import com.garvatia.aino.ui.source.fragment.getNumberFormatter
import com.garvatia.aino.ui.source.fragment.cardDateRange
import com.garvatia.aino.ui.source.fragment.startDate
import org.joda.time.DateTime
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.Locale
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class SourceDetailsFragment : BaseNetworkFragment() {
    private var binding: ItemTransactionBinding? = null
    /**
     * Resolved lazily through Koin on first access; this fragment writes sourceId once and sets
     * isLoading before every request.
     */
    val viewModel by viewModel<SourceViewModel>()
    private var sourceViewFragment: SourceViewFragment? = null
    /**
     * Both keys are filled in onCreate and stay fixed for this instance, so replies from the edit
     * form and from the date dialog never get mixed up.
     */
    private var startDateKey: String = ""
    private var endDateKey: String = ""
    @JvmField
    var typeLabel: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each key is the current millis plus a suffix, e.g. 1700000000000 gives "17000000000001"
        // and "17000000000002"; the last characters always differ, so the two keys never collide.
        startDateKey = "${System.currentTimeMillis()}1"
        endDateKey = "${System.currentTimeMillis()}2"

        // Requires this fragment to be a child of SourceViewFragment, because the cast throws when
        // the parent is absent or of another type.
        sourceViewFragment = parentFragment as SourceViewFragment
        viewModel.apply {
            // A missing argument falls back to 0.
            sourceId = arguments?.getLong("source_id", 0L) ?: 0L
        }
        // Registered on the parent, so the result comes through the parent's fragment result API.
        sourceViewFragment?.setFragmentResultListener(startDateKey) { _, _ ->
            viewModel.isLoading = false
            // Reloads after the edit form answers, and counts as a load the user did not start.
            getData()
        }
        sourceViewFragment?.setFragmentResultListener(endDateKey) { _, bundle ->
            val dateRange = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
                .fromJson<FilterListModel>(bundle.getString("date_range", ""), FilterListTypeToken().type)

            // Storing the new range on the parent makes the next getData and its date label update
            // use it.
            sourceViewFragment?.startDate = dateRange.date1
            sourceViewFragment?.endDate = dateRange.date2
            getData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = ItemTransactionBinding.inflate(inflater, container, false)
        binding = view
        return view.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the view is gone; every later access goes through binding?. and does
        // nothing until a new view is created.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the details always reflect data that may
        // have changed while the fragment was hidden.
        viewModel.isLoading = false
        getData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        binding?.apply {
            swipeRefresh.setOnRefreshListener {
                // Marks the load as user-started, which keeps the swipe spinner visible and is
                // passed on to handleError.
                viewModel.isLoading = true
                getData()
            }

            btnEdit.setOnClickListener {
                // The form answers under startDateKey, which reloads this tab.
                try {
                    // Any exception thrown while navigating, for example when the current
                    // destination has no such action, is swallowed, so the tap does nothing.
                    findNavController().navigate(R.id.action_sourceViewFragment_to_operationSourceFragment,
                        bundleOf("edit_id" to viewModel.sourceId, "request_key" to startDateKey), null)
                } catch (_: Exception) {
                }
            }

            btnDelete.setOnClickListener(ClickDispatcher(21, this@SourceDetailsFragment))
        }

        sourceViewFragment?.binding?.cardDateRange?.setOnClickListener {
            // The date range dialog answers under endDateKey with the view's new range.
            val range = FilterListModel(0, FilterCompare.BETWEEN, "date", getString(R.string.date), R.drawable.ic_txt_calendar_20dp, true,
                true, date1 = sourceViewFragment?.startDate, date2 = sourceViewFragment?.endDate)
            try {
                findNavController().navigate(R.id.action_sourceViewFragment_to_dialogDateRangeFragment, bundleOf("request_key" to endDateKey,
                    "date_json" to GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create().toJson(range)), null)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Refreshes the parent's date labels before each request, so they match the range being
     * loaded.
     */
    private fun getData() {
        sourceViewFragment?.updateDateLabels()
        // Only the end date, formatted for the database, is passed. Each call starts a new
        // collection in viewLifecycleOwner's scope, which is cancelled when the view is destroyed.
        viewModel.getSourceDetails(AppUtils.formatDbDateTime(sourceViewFragment?.endDate))
            .onEach {
                // Checked in this order, so a state that reports loading is never treated as
                // success or failure.
                when {
                    it.isLoading -> {
                        // A user-started refresh keeps the swipe layout enabled so its spinner stays visible
                        if (!viewModel.isLoading) binding?.swipeRefresh?.isEnabled = false
                    }
                    // Re-enabling the layout and stopping the spinner undoes what a loading state
                    // did.
                    it.isSuccess -> {
                        binding?.swipeRefresh?.isEnabled = true
                        binding?.swipeRefresh?.isRefreshing = false
                        // A null model means there is nothing to show, which is handled by the
                        // else branch below.
                        val model = it.data as SourceDetailsModel?
                        if (model != null) {
                            // Skipped when the fragment is detached, because the string, color and
                            // font lookups below need a context.
                            context?.let { context ->
                                typeLabel = when (model.type) {
                                    SourceType.BANK -> getString(R.string.bank)
                                    SourceType.CASH -> getString(R.string.cash)
                                    SourceType.WALLET -> getString(R.string.wallet)
                                }
                                // getIdentifier returns 0 when no drawable has this name.
                                val identifier = resources.getIdentifier(
                                    model.image,
                                    "drawable",
                                    context.packageName
                                )
                                binding?.imgBank?.setImageResource(identifier)
                                // Cash and wallet icons get fixed tints; any other image name is
                                // looked up in BankCatalog by image to find the bank's color.
                                when (model.image) {
                                    "ic_cash" -> {
                                        binding?.imgBank?.setColorFilter(Color.parseColor("#4186e0"))
                                    }
                                    "ic_wallet" -> {
                                        binding?.imgBank?.setColorFilter(Color.parseColor("#8d68cd"))
                                    }
                                    else -> {
                                        // If no bank entry matches, bank is null and no tint
                                        // is applied.
                                        val bank = BankCatalog.banks.firstOrNull { it.image == model.image }
                                        if (bank != null) binding?.imgBank?.setColorFilter(
                                            Color.parseColor(
                                                bank.color
                                            )
                                        )
                                    }
                                }

                                val name = SpannableString(model.name)
                                name.setSpan(
                                    AbsoluteSizeSpan(AppUtils.spToPx(context, 15)),
                                    0,
                                    name.length,
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                )
                                name.setSpan(
                                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorThirdly)),
                                    0,
                                    name.length,
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                )
                                // If the font cannot be loaded, the typeface span is null instead
                                // of a CustomTypefaceSpan.
                                val nameTypeface = ResourcesCompat.getFont(context, R.font.dana_fa_num_demi_bold)
                                name.setSpan(
                                    nameTypeface?.let { typeface -> CustomTypefaceSpan(typeface) },
                                    0,
                                    name.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                // Pads the code to four Latin digits whatever the device locale
                                // is: 42 gives "  (0042)", while 12345 stays "  (12345)".
                                val code =
                                    SpannableString("  (${String.format(Locale.ENGLISH, "%04d", model.accounting_code)})")
                                code.setSpan(
                                    AbsoluteSizeSpan(AppUtils.spToPx(context, 12)),
                                    0,
                                    code.length,
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                )
                                code.setSpan(
                                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_60)),
                                    0,
                                    code.length,
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                )
                                val codeTypeface = ResourcesCompat.getFont(context, R.font.dana_fa_num_medium)
                                code.setSpan(
                                    codeTypeface?.let { typeface -> CustomTypefaceSpan(typeface) },
                                    0,
                                    code.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )

                                // concat keeps the spans of both parts, so the name and the code
                                // keep their separate sizes, colors and fonts in one TextView.
                                binding?.tvName?.text = TextUtils.concat(name, code)
                                // Blank text fields are shown as "-" so the rows never look empty.
                                binding?.tvDescription?.text =
                                    if (model.description.isBlank()) "-" else model.description
                                binding?.tvInventory?.text = "موجودی : ${
                                    getNumberFormatter().format(model.inventory, true, false)
                                }"
                                binding?.tvBranch?.text = if (model.branch.isBlank()) "-" else model.branch
                                binding?.tvAccountNumber?.text =
                                    if (model.account_no.isBlank()) "-" else model.account_no
                                binding?.tvCartNumber?.text =
                                    if (model.card_no.isBlank()) "-" else model.card_no

                                // Bank rows are only ever made visible here and never hidden
                                // again, so for other types the layout's initial visibility
                                // applies.
                                if (model.type == SourceType.BANK) {
                                    binding?.linearBankDetails?.visibility = View.VISIBLE
                                }
                            }
                        } else {
                            // A successful response without a model closes the screen.
                            activity?.onBackPressed()
                        }
                    }
                    it.isFail -> {
                        binding?.swipeRefresh?.isEnabled = true
                        binding?.swipeRefresh?.isRefreshing = false
                        // Passing isLoading tells handleError whether the user started this
                        // request.
                        handleError(
                            it.throwable,
                            it.status,
                            viewModel.isLoading
                        )
                    }
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
