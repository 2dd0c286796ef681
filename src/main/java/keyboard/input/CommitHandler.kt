/*
 * Routes several callback interfaces through one object: kind, fixed at construction, picks which
 * screen's behaviour runs, and target is cast to the type that kind expects. Content committed
 * from an input method is wrapped in a one-item clip payload and handed to the target view. When
 * flag bit 1 is set on API 25 and later, a permission request and the content info go into the
 * extras first. Pull-to-refresh sets the matched fragment's view-model refresh flag, rewinds
 * paging for the cheque lists, and reloads.
 */
package keyboard.input

import adapter.BaseListAdapter
import android.content.ClipData
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.contact.report.ContactChequeReportFragment
import app.contact.report.ContactDetailsFragment
import app.contact.report.ContactProductReportFragment
import app.contact.report.ContactTransactionReportFragment
import app.contact.report.ContactTransactionDetailsReportFragment
import app.contact.report.ContactDraftReportFragment
import app.document.DocumentPrintLoader
import app.document.details.DocumentDetailsFragment
import app.document.details.DocumentViewDataCollector
import app.invoice.details.InvoicePaymentTabFragment
import app.invoice.details.InvoiceProductServiceTabFragment
import app.invoice.details.InvoiceReceiveFragment
import barcode.BarcodeListener
import barcode.BarcodeResult
import cheque.view.ChequeListFragment
import cheque.view.ReceivedChequeListFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactListModel
import com.garvatia.aino.model.GroupListModel
import com.garvatia.aino.model.InvoicePricesList
import com.garvatia.aino.model.ProductListModel
import com.garvatia.aino.model.ReceivedChequeListModel
import com.garvatia.aino.ui.choose.BarcodeScannerFragment
import com.garvatia.aino.ui.choose.ContactChooseFragment
import com.garvatia.aino.ui.choose.account.AccountChooseFragment
import com.garvatia.aino.ui.choose.group.fragment.GroupFragment
import com.garvatia.aino.ui.document.fragment.OperationDocumentFragment
import com.garvatia.aino.ui.document.view.fragment.DocumentViewFragment
import com.garvatia.aino.ui.invoice.operation.prices.InvoicePriceFragment
import com.garvatia.aino.ui.product.fragment.ProductFragment
import com.garvatia.aino.ui.receive.list.fragment.ReceiveFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import coroutines.CoroutineLaunchers
import coroutines.Dispatchers
import coroutines.ScopeFactory
import coroutines.TypeConverters
import flow.CallableFlow
import flow.CollectingFlow
import flowhelpers.StyleHelper
import listener.BackupListItemClickListener
import listener.OnItemChildClickListener
import navhost.NavigationHelper
import navigation.NavControllers
import popup.PopupMenuHelper
import scopes.ApplicationScopeHolder
import viewsupport.ContentPayload
import viewsupport.ViewSupport

/**
 * Shared callback object; [kind] selects which screen's behaviour runs for [target].
 */
class CommitHandler(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : CommitCallback,
    SwipeRefreshLayout.OnRefreshListener,
    BackupListItemClickListener,
    OnItemChildClickListener {
    /**
     * Receives content an input method commits for the target view; a false result means the
     * commit was refused.
     */
    override fun onCommitContent(
        inputContent: InputContent,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        // The cast is unchecked, so a handler whose target is not a View throws ClassCastException
        // when content is committed.
        val view = target as View
        var bundle = opts
        // Flag 1 asks for read permission on the content URI
        if (Build.VERSION.SDK_INT >= 25 && (flags and 1) != 0) {
            // If the permission request throws, the failure is logged and the commit is refused
            // with false before any payload is built.
            try {
                inputContent.info.requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                return false
            }
            // The content info's parcelable is stored under a fixed androidx extras key so the
            // receiver can recover it.
            val parcelable = inputContent.info.parcelable as Parcelable?
            if (bundle == null) {
                bundle = Bundle()
                bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
            } else {
                // Copies the caller's bundle instead of writing into it, so the opts passed in
                // stay unchanged.
                bundle = Bundle(bundle)
                bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
            }
        }
        // Below API 25, or without flag bit 1, bundle is still opts itself, possibly null, and
        // reaches setExtras unchanged.
        val info = inputContent.info
        val data = ClipData(
            info.description,
            ClipData.Item(info.contentUri)
        )
        // Source 2: the content comes from an input method
        val builder: ContentPayload.Builder
        // API 31 and above passes clip and source to the PlatformBuilder constructor; older levels
        // set the same two fields on a LegacyBuilder, so both paths end with the same clip,
        // source, link URI and extras.
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            builder = ContentPayload.PlatformBuilder(
                data,
                2
            )
        } else {
            val legacyBuilder = ContentPayload.LegacyBuilder()
            builder = legacyBuilder
            legacyBuilder.clip = data
            legacyBuilder.source = 2
        }
        builder.setLinkUri(info.linkUri)
        builder.setExtras(bundle)
        // Reports success only when performReceiveContent hands back null; any non-null result
        // counts as not handled.
        return ViewSupport.performReceiveContent(
            view,
            builder.build()
        ) == null
    }

    /**
     * Kinds other than 4, 5, 10 and 19 fall through every branch and do nothing.
     */
    override fun onRefresh() {
        when (kind) {
            4 -> {
                val fragment = target as ChequeListFragment
                // Both the page counter and the refresh flag are set before loadCheques is called,
                // so the reload starts from page 0.
                fragment.page = 0
                fragment.viewModel.needsRefresh = true
                fragment.loadCheques()
            }

            5 -> {
                val fragment = target as ReceivedChequeListFragment
                fragment.page = 0
                fragment.viewModel.needsRefresh = true
                fragment.loadCheques()
            }

            10 -> {
                val fragment = target as AccountChooseFragment
                // Unlike the cheque branches, no page counter is reset here; only the refresh flag
                // is set before loading.
                fragment.viewModel.needsRefresh = true
                fragment.loadAccounts()
            }

            19 -> {
                val fragment = target as DocumentDetailsFragment
                fragment.viewModel.needsRefresh = true
                fragment.loadData()
            }
        }
    }

    override fun onItemChildClick(
        adapter: BaseListAdapter<*, *>,
        view: View,
        position: Int
    ) {
    }

    override fun onItemClick(
        adapter: BaseListAdapter<*, *>,
        view: View,
        position: Int
    ) {
        when (kind) {
        }
    }
}
