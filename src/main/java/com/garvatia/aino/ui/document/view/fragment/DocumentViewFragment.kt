/*
 * Shows one document on a screen with two tabs and also builds a printable HTML version of it.
 * onCreate reads the document id and the activity_nav flag from the fragment arguments.
 * onViewCreated passes them on to a details page and a sub-document page, which sit in a
 * ViewPager2 tied to a TabLayout. onResume uses the flag to pick the system bar colors. The
 * companion's buildDocumentHtml uses the fragment only for its managers, helpers and string
 * resources, and writes a header, a table of rows with totals, a signature row and the app footer,
 * in that order.
 */
package com.garvatia.aino.ui.document.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.ui.base.NavigationBackFragment
import com.garvatia.aino.R
import com.garvatia.aino.databinding.FragmentDocumentViewBinding
import com.garvatia.aino.model.DocumentDetailsModel
import com.garvatia.aino.model.SubDocumentListModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.ContactViewPagerAdapter
import app.ui.ViewUtils
import app.document.details.DocumentDetailsFragment
import app.document.details.DocumentRowRenderer
import app.document.details.DocumentViewClickListener
import app.document.details.ImageTagBuilder
import app.document.details.PrintSignatureRenderer
import app.document.details.SubDocumentFragment
import app.document.details.TabTextBinder
import kotlinx.html.b
import kotlinx.html.div
import kotlinx.html.header
import kotlinx.html.span
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.table
import kotlinx.html.tbody
import kotlinx.html.td
import kotlinx.html.tfoot
import kotlinx.html.th
import kotlinx.html.thead
import kotlinx.html.tr
import kotlinx.html.unsafe
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.document.DocumentViewModel
import com.garvatia.aino.model.PreferenceListModel

/**
 * Hosts the two document pages and the back and more buttons, and provides the HTML export used
 * for printing.
 */
class DocumentViewFragment : NavigationBackFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so every later use goes through a safe
     * call and does nothing once the view is gone.
     */
    @JvmField var binding: FragmentDocumentViewBinding? = null
    /**
     * Koin resolves this lazily, so it is first created when onCreate writes the document id into
     * it.
     */
    val viewModel: DocumentViewModel by viewModel()
    /**
     * Read from the activity_nav argument. It selects the navigation bar color and is forwarded to
     * the details page.
     */
    @JvmField var activityNav: Boolean = false

    companion object {
        /**
         * A logo id must be greater than this value before an image tag is written into the
         * header.
         */
        const val DEFAULT_ZERO = 0

        /** Builds the printable HTML of a document with its rows and signatures. */
        suspend fun buildDocumentHtml(
            fragment: DocumentViewFragment,
            listSubDocument: List<SubDocumentListModel>,
            model: DocumentDetailsModel?,
            signatureList: List<PreferenceListModel>,
        ): String = fragment.syncManager.loadDefaultLabel().let { businessName -> buildString {
            // Looks up the logo id for the value returned by userManager.now(); the logo file is
            // then loaded for that id.
            val logoId = fragment.syncManager.findIdOf(fragment.userManager.now())
            val file = fragment.accountManager.loadBusinessLogo(logoId, null)
            // The header is written straight into the same StringBuilder before the main table, so
            // it comes first in the output.
            appendHTML().header {
                style = "height:95px;"
                div("box") {
                    table("tbl-header") {
                        tr {
                            style = "height:50px"
                            td {
                                style = "width: 33%;"
                                // With a logo id of 0 or less the first cell stays empty, and the
                                // business name keeps its middle position.
                                if (logoId > DEFAULT_ZERO) {
                                    // The renderer receives the outer StringBuilder and the loaded
                                    // file, and runs as the raw block of this cell.
                                    unsafe(ImageTagBuilder(this@buildString, file))
                                }
                            }
                            td {
                                style = "width: 34%;"
                                span("business-name") {
                                    +businessName
                                }
                            }
                            td {
                                style = "width: 33%;"
                            }
                        }
                        // The second header row places the document number, the formatted date and
                        // the project across the same 33/34/33 percent columns as the row above.
                        tr {
                            td {
                                style = "width: 33%;"
                                +"شماره : "
                                b {
                                    style = "font-weight: 500;"
                                    +model?.number.toString()
                                }
                            }
                            td {
                                style = "width: 34%;text-align: center;"
                                +"تاریخ : "
                                b {
                                    style = "font-weight: 500;"
                                    +ViewUtils.formatDateYmd(model?.date)
                                }
                            }
                            td {
                                style = "width: 33%;text-align: left;"
                                +"پروژه : "
                                b {
                                    style = "font-weight: 500;"
                                    +"-"
                                }
                            }
                        }
                    }
                }
            }
            // The main table is a second appendHTML call on the same builder, so it follows the
            // closed header.
            appendHTML().table("tbl-main") {
                thead {
                    tr {
                        td {
                            // This spacer row is 110px tall, which is more than the 95px header
                            // above.
                            div("header-space") {
                                style = "height:110px;"
                            }
                        }
                    }
                }
                tbody {
                    tr {
                        td {
                            div("content") {
                                div("box") {
                                    style = "padding: 3px 10px;margin-bottom:10px"

                                    span {
                                        style = "font-weight: 500; color: #8a8a8a;"
                                        +fragment.getString(R.string.description_sh)
                                    }

                                    span {
                                        style = ""
                                        +model?.description.toString()
                                    }
                                }

                                // The item table has six columns whose widths add up to 100
                                // percent.
                                table("tbl-item") {
                                    style = "border-bottom: 1pt solid #000;"
                                    thead {
                                        tr {
                                            th {
                                                style = "width: 5%;"
                                                +"#"
                                            }
                                            th {
                                                style = "width: 20%;"
                                                +fragment.getString(R.string.account)
                                            }
                                            th {
                                                style = "width: 20%;"
                                                +fragment.getString(R.string.detail)
                                            }
                                            th {
                                                style = "width: 25%;"
                                                +fragment.getString(R.string.description_sh)
                                            }
                                            th {
                                                style = "width: 15%;"
                                                +fragment.getString(R.string.debtor)
                                            }
                                            th {
                                                style = "width: 15%;"
                                                +fragment.getString(R.string.creditor)
                                            }
                                        }
                                    }

                                    // The totals are local to this table. They fill while tbody is
                                    // built, and tfoot is built after it, so it reads the finished
                                    // sums.
                                    var sumDebtor = 0L
                                    var sumCreditor = 0L
                                    tbody {
                                        listSubDocument.forEach { item ->
                                            sumDebtor += item.debtor ?: 0L
                                            // A null amount counts as 0. For example, debtor
                                            // values 100, null and 250 give sumDebtor 350.
                                            sumCreditor += item.creditor ?: 0L
                                            // Each row is rendered as raw HTML from the item and
                                            // the fragment. The totals are added before the row is
                                            // rendered.
                                            unsafe(
                                                DocumentRowRenderer(
                                                    builder = this@buildString,
                                                    model = item,
                                                    fragment = fragment
                                                )
                                            )
                                        }
                                    }
                                    tfoot {
                                        tr {
                                            td("bold") {
                                                // Spanning the first four columns (#, account,
                                                // detail, description) puts the two totals under the
                                                // debtor and creditor headings.
                                                colSpan = "4"
                                                +""
                                            }
                                            td("bold") {
                                                +fragment.navigationHelper.formatAmount(sumDebtor, true, false).toString()
                                            }
                                            td("bold") {
                                                +fragment.navigationHelper.formatAmount(sumCreditor, true, false).toString()
                                            }
                                        }
                                    }
                                }
                                table("tbl-signature") {
                                    tr {
                                        // The signature cells come from signatureList and are
                                        // written as raw HTML inside a single row.
                                        unsafe(
                                            PrintSignatureRenderer(
                                                builder = this@buildString,
                                                preferences = signatureList
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                tfoot {
                    tr {
                        td {
                            // This empty footer-space div is the only content of the main table's
                            // footer row.
                            div("footer-space") {
                            }
                        }
                    }
                }
            }
            // The app footer HTML is appended last, after the main table is closed.
            appendLine(fragment.appConfig.buildFooterHtml())
        } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the arguments are missing or lack the key, 0 is stored. The value is kept in
        // viewModel.cacheDuration and forwarded to both pages in onViewCreated, which runs after
        // this.
        viewModel.cacheDuration = arguments?.getLong("document_id", 0L) ?: 0L

        // Defaults to false, which selects a white navigation bar in onResume.
        activityNav = arguments?.getBoolean("activity_nav", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_document_view, container, false)
        this.binding = FragmentDocumentViewBinding.bind(root)

        // binding was set on the line above, so its root is the view that was just inflated.
        return binding?.root as View
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the bar colors are set again whenever the fragment comes
        // back to the foreground.
        ViewUtils.applySystemBarColors(
            context = context,
            window = activity?.window,
            statusBarColor = R.color.colorBackground,
            statusBarDark = true,
            navigationBarColor = if (activityNav) R.color.colorBackground else R.color.colorWhite,
            navigationBarDark = true,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.toolbarTitle?.text = "نمایش سند"
        binding?.btnNavigateBack?.apply {
            // The back and more buttons share one listener class and are told apart by the second
            // argument, 0 here and 1 below.
            setOnClickListener(DocumentViewClickListener(this@DocumentViewFragment, 0))
        }

        val pager: ViewPager2? = binding?.viewpager
        // The pages are owned by childFragmentManager and follow the fragment's own lifecycle.
        val adapter = ContactViewPagerAdapter(childFragmentManager, lifecycle)

        // Pages are numbered by the order they are added: details is position 0 and sub-documents
        // is position 1, which the tab listener relies on.
        adapter.addFragment(DocumentDetailsFragment().apply {
            val args = Bundle()
            args.putLong("document_id", this@DocumentViewFragment.viewModel.cacheDuration)
            args.putBoolean("activity_nav", this@DocumentViewFragment.activityNav)
            arguments = args
        })

        adapter.addFragment(SubDocumentFragment().apply {
            val args = Bundle()
            args.putLong("document_id", viewModel.cacheDuration)
            arguments = args
        })

        // The adapter must be set before the mediator is attached, because
        // TabLayoutMediator.attach throws if the ViewPager2 has no adapter.
        pager?.adapter = adapter


        // The mediator is created only when both the tabs and the pager exist. TabTextBinder
        // supplies the text of each tab.
        val tabLayoutMediator = binding?.tabs?.let { tabLayout ->
            binding?.viewpager?.let { viewPager2 ->
                TabLayoutMediator(
                    tabLayout, viewPager2, TabTextBinder(0)
                )
            }
        }
        tabLayoutMediator?.attach()

        // The listener is added after attach, so the mediator's tab-to-page syncing is already in
        // place when it runs.
        binding?.tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Swiping between pages is only allowed while the first tab is shown
                val selectedTabPosition = tab?.position
                // A null tab, or any position other than 0 or 1, leaves the swipe setting as it
                // is.
                if (selectedTabPosition == 0) {
                    binding?.viewpager?.isUserInputEnabled = true
                } else if (selectedTabPosition == 1) {
                    // With swiping off on the second page, the user can leave it only by tapping a
                    // tab.
                    binding?.viewpager?.isUserInputEnabled = false
                }
            }

            // Only the newly selected tab decides the swipe setting, so unselect and reselect need
            // no action.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // Uses code 1 to tell the more button apart from the back button's 0.
        binding?.btnNavigateMore?.setOnClickListener(DocumentViewClickListener(this@DocumentViewFragment, 1))
    }
}
