/*
 * Shows the capital statement report as a horizontally scrolling table and builds its printable
 * HTML. onAttach creates the adapter. onViewCreated wires the buttons, the scroll link between
 * table and header, and the loading views. Each resume or pull calls collectCapitalStatements,
 * which fetches the statements off the main thread and fills the adapter. The more button turns
 * the adapter's current rows into HTML with the companion's buildHtmlReport and sends it to the
 * print dialog. The view model's filters are set in onCreate from the default date filter.
 */
package com.garvatia.aino.ui.report.capitalstatemant

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.NavigationBackFragment
import galrevik.CapitalStatementAdapter
import galrevik.CapitalStatementViewModel
import com.garvatia.aino.R
import com.garvatia.aino.model.CapitalStatementListModel
import com.garvatia.aino.databinding.FragmentCapitalStatementBinding as CapitalStatementBinding
import app.filter.FilterRules
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.*
import kotlinx.html.stream.appendHTML
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils

class CapitalStatementFragment : NavigationBackFragment() {

    private var _binding: CapitalStatementBinding? = null
    /**
     * This is null between onDestroyView and the next onCreateView. Callbacks reaching the view
     * after that go through safe calls and become no-ops.
     */
    private val binding get() = _binding

    /**
     * Koin resolves this through the viewModel delegate the first time it is read.
     */
    private val viewModel: CapitalStatementViewModel by viewModel()
    private var pageIndex = INITIAL_PAGE
    private var adapter: CapitalStatementAdapter? = null
    private var firstLoad = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs once per fragment instance. A view recreated from the back stack keeps these
        // filters, because onCreate does not run again for it.
        viewModel.filters =
            FilterRules.createDateFilter(syncManager, userManager, context)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_capital_statement, container, false)
        _binding = CapitalStatementBinding.bind(view)
        // The binding was assigned on the line above, so the non-null assertion cannot fail here.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The bar colours are passed as resource ids, with both dark flags set to true. Doing this
        // on every resume restores them after another screen has changed them.
        ViewUtils.applySystemBarColors(
            context, activity?.window,
            R.color.colorBackground, true,
            R.color.colorWhite, true
        )
        // The page index and loading flag are reset on every resume, so returning to the screen
        // reloads from the first page.
        pageIndex = INITIAL_PAGE
        // Only resume resets the loading flag. The pull handler leaves it unchanged.
        viewModel.loading = false
        collectCapitalStatements()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This escaped string appears again as the print dialog's title and as the printed report
        // heading.
        binding?.toolbarTitle?.text =
            "\u0635\u0648\u0631\u062a\u062d\u0633\u0627\u0628 \u0633\u0631\u0645\u0627\u06cc\u0647"
        // The text of the empty view shown when a load returns no rows.
        binding?.emptyView?.tvTitle?.text =
            "\u0647\u06cc\u0686 \u0635\u0648\u0631\u062a\u062d\u0633\u0627\u0628\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f"
        binding?.btnNavigateBack?.setOnClickListener {
            // Going through the back-press dispatcher lets any registered back callbacks run
            // before the screen closes.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        binding?.pullRefresh?.setOnRefreshListener {
            // firstLoad is reset before reloading. It is cleared again once the result arrives.
            firstLoad = true
            pageIndex = INITIAL_PAGE
            collectCapitalStatements()
        }

        // The coroutine is cancelled when the view is destroyed. A build still suspended at that
        // point never reaches printHtml.
        binding?.btnNavigateMore?.setOnClickListener {
            // A null adapter or a list not yet submitted gives an empty list. The report is then
            // still built, with only headers and the footer.
            viewLifecycleOwner.lifecycleScope.launch { printHtml(buildHtmlReport(this@CapitalStatementFragment, adapter?.data.orEmpty())) }
        }

        // Keeps the header row aligned with the horizontally scrolled table
        binding?.diagonalRecyclerView?.setOnScrollChangeListener { _, scrollX, _, _, _ ->
            binding?.scrollHeader?.scrollTo(scrollX, 0)
        }

        // Consuming every touch stops the header from being scrolled by hand. It then moves only
        // through the scrollTo call driven by the table's horizontal scroll.
        binding?.scrollHeader?.setOnTouchListener { _, _ -> true }
        // The activity is needed for the dp conversion. When it is null, the whole table setup,
        // adapter included, is skipped.
        val mContext = activity
        if (mContext != null) {
            // The minimum width is given in dp and converted for the device's density. This keeps
            // the table wide enough to need horizontal scrolling on narrow screens.
            binding?.diagonalRecyclerView?.linearLayout?.minimumWidth =
                ViewUtils.dpToPxFromFragment(mContext, 640.3f)
            // A fade duration of zero keeps the scroll bar from fading out.
            binding?.diagonalRecyclerView?.scrollBarFadeDuration = 0
            binding?.diagonalRecyclerView?.recyclerView?.layoutManager =
                LinearLayoutManager(context)
            // Each new view gets the same adapter instance from onAttach. Its rows stay in it
            // between views.
            binding?.diagonalRecyclerView?.recyclerView?.adapter = adapter
            // The loading view is shown first, with the table and empty view hidden until the
            // first result arrives.
            binding?.linearLoadingView?.visibility = View.VISIBLE
            binding?.linearTable?.visibility = View.GONE
            binding?.linearEmptyView?.visibility = View.GONE
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The adapter is created on attach, which comes before onCreateView. This means it already
        // exists when onViewCreated assigns it to the recycler view.
        adapter = CapitalStatementAdapter(navigationHelper)
    }


    /**
     * A new collection is launched on every call, so resume and pull-to-refresh each start their
     * own one-shot flow. It is tied to the view lifecycle scope, so the result is dropped if the
     * view is destroyed first.
     */
    fun collectCapitalStatements() {
        // The view model call runs on the IO dispatcher through flowOn. The onEach block runs on
        // the scope's main dispatcher, where touching views is allowed.
        flow {
            // getCapitalStatements is called once per collection, so each flow emits exactly one
            // list.
            emit(viewModel.getCapitalStatements())
        }.flowOn(Dispatchers.IO).onEach { result ->
            binding?.pullRefresh?.isRefreshing = false
            binding?.linearLoadingView?.visibility = View.GONE
            // setList replaces the adapter's rows with the new result.
            adapter?.setList(result)
            firstLoad = false
            // The empty and table views are only ever shown here, never hidden again. A refresh
            // that changes the result from non-empty to empty can therefore leave both visible.
            if (result.isEmpty()) {
                binding?.linearEmptyView?.visibility = View.VISIBLE
            } else {
                binding?.linearTable?.visibility = View.VISIBLE
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /** Opens the print dialog with the report's HTML, as the other reports do. */
    fun printHtml(html: String) {
        // navigate throws when the current destination has no such action, and the catch then
        // drops the print.
        try {
            val title = "\u0635\u0648\u0631\u062a\u062d\u0633\u0627\u0628 \u0633\u0631\u0645\u0627\u06cc\u0647"
            // buildInvoiceHtml wraps the body with the title. The dialog receives that HTML, the
            // print name and the two page arguments exactly as given here.
            findNavController().navigate(R.id.action_galreVikFragment_to_dialogPrintFragment, bundleOf("html" to ViewUtils.buildInvoiceHtml(title, html, false),
                "print_name" to "GalreVik", "page" to true, "default_page" to 0))
        } catch (ignored: Exception) {
        }
    }

    companion object {
        const val INITIAL_PAGE = 0

        /**
         * Marked suspend so it can call loadDefaultLabel. Everything else writes into one
         * StringBuilder in order: the header, then the main table, then the footer.
         */
        private suspend fun buildHtmlReport(
            fragment: CapitalStatementFragment,
            list: List<CapitalStatementListModel>
        ): String {
            val businessName = fragment.syncManager.loadDefaultLabel()
            val builder = StringBuilder()
            // The header is a separate HTML document, placed ahead of the main table in the same
            // builder.
            builder.appendHTML().header {
                // This height matches the header-space spacer in the main table's thead, so the
                // rows start below this header.
                style = "height:70px;"
                div("box-square") {
                    table("tbl-header") {
                        tr {
                            td {
                                span("business-name") {
                                    text(businessName)
                                }
                            }
                        }
                        tr {
                            td {
                                span("report-type") {
                                    +"\u0635\u0648\u0631\u062a\u062d\u0633\u0627\u0628 \u0633\u0631\u0645\u0627\u06cc\u0647"
                                }
                            }
                        }
                    }
                }
            }
            builder.appendHTML().table("tbl-main") {
                thead {
                    tr {
                        td {
                            div("header-space") {
                                style = "height:70px;"
                            }
                        }
                    }
                }
                tbody {
                    tr {
                        td {
                            div("content") {
                                // The columns are row number, description, amount and date, in
                                // that order, matching the cells each row writes below.
                                table("tbl-item") {
                                    style = "border-bottom: 1pt solid #000;"
                                    thead {
                                        tr {
                                            th {
                                                +"#"
                                            }
                                            // The column headings come from string resources, so
                                            // they follow the app's locale.
                                            th { +fragment.getString(R.string.description_sh) }
                                            th {
                                                +fragment.getString(R.string.price_amount)
                                            }
                                            th {
                                                +fragment.getString(R.string.date)
                                            }
                                        }
                                    }
                                    tbody {
                                        // Each row is appended to the same builder through a
                                        // nested appendHTML call rather than through this tbody.
                                        // This relies on the outer consumer having already flushed
                                        // every open tag up to this point into the builder. The
                                        // rows are also written without going through the
                                        // enclosing tag tree.
                                        list.forEach { model ->
                                            // Rows are written straight into the shared builder
                                            unsafe {
                                                builder.appendHTML().tr {
                                                    // row_num is printed as given, not taken from the
                                                    // row's position. price is printed by plain toString
                                                    // with no currency formatting. A null description
                                                    // becomes an empty cell, and the date uses the full
                                                    // format.
                                                    td { +model.row_num.toString() }
                                                    td { +model.description.orEmpty() }
                                                    td { +model.price.toString() }
                                                    td { +ViewUtils.formatDateFull(model.date) }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The empty footer-space row in tfoot pairs with the footer markup appended after
                // the table.
                tfoot {
                    tr {
                        td {
                            div("footer-space") {
                            }
                        }
                    }
                }
            }
            // The footer text is appended after both appendHTML documents and is not escaped or
            // wrapped. It ends up as the last thing in the returned string, after the closing main
            // table tag.
            return builder.append(fragment.appConfig.buildFooterHtml())
                .append('\n')
                .toString()
        }
    }

}
