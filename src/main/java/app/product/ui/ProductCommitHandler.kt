/*
 * Routes two kinds of user events to navigation: taps on product list rows and codes decoded by
 * the barcode scanner. One class serves both roles by holding an untyped target that each callback
 * casts to the fragment it expects. A handler built for one role must therefore only be registered
 * for that role, or the cast throws ClassCastException. Row taps read the tapped model and the
 * fragment's view model to choose a destination. Scan results go back to whoever listens on the
 * scanner fragment's request key.
 */
package app.product.ui

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductListModel
import com.garvatia.aino.ui.choose.BarcodeScannerFragment
import com.garvatia.aino.ui.product.fragment.ProductFragment
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The product list's row taps ([kind] 26, [target] the ProductFragment) and the barcode scanner's
 * decoded codes ([target] the BarcodeScannerFragment).
 */
class ProductCommitHandler(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : OnItemClickListener, BarcodeCallback {

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Every kind value reaches the same branch, so the target is always treated as a
        // ProductFragment here.
        when (kind) {
            else -> {
                val fragment = target as ProductFragment
                // The adapter's data must hold a ProductListModel at this position. These casts
                // sit outside the try below, so a wrong type throws.
                val item = adapter.data[position] as ProductListModel
                // Only rows of view type 1 respond; taps on rows of any other type have no effect.
                if (adapter.getItemViewType(position) == 1) {
                    // Exceptions from navigation are swallowed, so a failed navigate leaves the
                    // user on the list.
                    try {
                        // In first-product mode the tap opens the first-product dialog with the
                        // purchase price; otherwise it opens the product view.
                        if (fragment.viewModel.isDeleting) {
                            // When isNext is set, taps in first-product mode do nothing.
                            if (fragment.isNext) return
                            // The dialog is given the caller's requestKey together with the
                            // product's id and purchase price.
                            val bundle = Bundle().apply {
                                putString("request_key", fragment.requestKey)
                                putLong("product_id", item.id)
                                putLong("purchase_price", item.purchase_price)
                            }
                            NavigationHelper.findNavController(fragment)
                                .navigate(
                                    R.id.action_productFragment_to_dialogFirstProductFragment,
                                    bundle,
                                    null
                                )
                        } else {
                            val bundle = Bundle().apply {
                                putLong("product_id", item.id)
                            }
                            NavigationHelper.findNavController(fragment)
                                .navigate(R.id.action_productFragment_to_productViewFragment, bundle, null)
                        }
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }

    override fun barcodeResult(result: BarcodeResult) {
        // This listener assumes the target is a BarcodeScannerFragment.
        val fragment = target as BarcodeScannerFragment
        // Each scan gets its own player, released by its completion listener once the beep
        // finishes.
        MediaPlayer.create(fragment.requireContext(), R.raw.beep).apply { setOnCompletionListener { it.release() } }.start()
        val value = result.text
        val bundle = Bundle().apply {
            putString("barcode", value)
        }
        // The scanned value is delivered before scanning resumes.
        fragment.setFragmentResult(fragment.requestKey, bundle)
        // Resuming is launched on a scope of its own rather than the fragment's.
        CoroutineScope(Dispatchers.Main).launch { BarcodeScannerFragment.ScannerResumeAction(fragment)() }
    }
}
