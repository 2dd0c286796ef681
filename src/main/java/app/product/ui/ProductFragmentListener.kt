/*
 * Listens for the product list fragment's pull-to-refresh, group item clicks, long clicks on
 * product rows, barcode scans and popup menu clicks. Most handlers change shared state
 * (isFilterLoaded, currentPage and entries of categoryFilters) and then call loadProducts, so that
 * state must be set before the reload reads it. A scan looks up the product through a flow in the
 * view lifecycle scope and swaps the scanner view for another input. A long click builds a popup
 * whose items depend on the product's hidden and pinned flags.
 */
package app.product.ui

import android.media.MediaPlayer
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.contact.Group
import app.adapter.transaction.GroupTopAdapter
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductListModel
import com.garvatia.aino.ui.product.fragment.ProductFragment
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import app.product.ui.ProductClickHandler as MenuItemClickListener
import androidx.appcompat.widget.PopupMenu
import androidx.navigation.fragment.NavHostFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.GsonBuilder
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.flow
import app.product.viewmodel.ProductByBarcodeSearch
import org.joda.time.DateTime
import kotlinx.coroutines.flow.onEach

class ProductFragmentListener(private val fragment: ProductFragment) :
    SwipeRefreshLayout.OnRefreshListener,
    OnItemClickListener,
    OnItemLongClickListener,
    BarcodeCallback,
    PopupMenu.OnMenuItemClickListener {

    @Override
    override fun onRefresh() {
        // Unlike the other reload paths, refresh sets isFilterLoaded to true, then restarts from
        // page 0.
        fragment.viewModel.isFilterLoaded = true
        fragment.currentPage = 0
        fragment.loadProducts()
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>, itemView: View, selectedPosition: Int
    ) {
        val group = adapter.data[selectedPosition] as Group
        GroupTopAdapter.selectedPosition = selectedPosition
        // A null group id is stored as 0L. single throws unless exactly one filter is named
        // group_id.
        fragment.viewModel.categoryFilters.single { it.name == "group_id" }.id =
            group.id ?: 0L
        fragment.viewModel.isFilterLoaded = false
        fragment.currentPage = 0
        fragment.loadProducts()
    }

    override fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>, itemView: View, selectedPosition: Int
    ): Boolean {
        val product = adapter.data[selectedPosition] as ProductListModel
        // Only rows of view type 1 get a popup, yet every long click is consumed because the
        // method always returns true.
        if (adapter.getItemViewType(selectedPosition) == 1) {
            val viewHolder = adapter.recyclerView.findViewHolderForAdapterPosition(selectedPosition)
            fragment.context?.let { context ->
                viewHolder?.itemView?.let { anchor ->
                    val popupMenu = PopupMenu(context, anchor)
                    popupMenu.menuInflater.inflate(
                        R.menu.popup_menu_product_contact_list, popupMenu.menu
                    )
                    // color the Delete item red
                    val menuprint = fragment.getString(
                        R.string.delete
                    )
                    val spannableprint = SpannableString(menuprint)
                    spannableprint.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.colorRed)
                        ), 0, spannableprint.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    // Items are addressed by position, so this relies on the menu resource's
                    // order; index 3 gets the red delete title.
                    popupMenu.menu.getItem(3).title = spannableprint
                    // A hidden product loses item 0 and has item 1 retitled with a visible icon;
                    // otherwise only a pinned product gets item 0 retitled.
                    if (product.is_hidden) {
                        popupMenu.menu.getItem(0).isVisible = false
                        popupMenu.menu.getItem(1).title = "آشکار کردن"
                        popupMenu.menu.getItem(1).icon = ContextCompat.getDrawable(
                            context, R.drawable.ic_popup_visible
                        )
                    } else {
                        if (product.is_pinned) {
                            popupMenu.menu.getItem(0).title = "آزاد کردن"
                        }
                    }
                    // ProductClickHandler, imported under the alias MenuItemClickListener,
                    // receives the product, the value 10 and the fragment.
                    popupMenu.setOnMenuItemClickListener(MenuItemClickListener(product, 10, fragment))
                    popupMenu.show()
                }
            }
        }
        return true
    }

    override fun barcodeResult(result: BarcodeResult) {
        // Each scan creates a new MediaPlayer that releases itself once the beep completes.
        MediaPlayer.create(fragment.context, R.raw.beep).apply { setOnCompletionListener { it.release() } }.start()
        val productId = result.text
        // The scanned text is the lookup key; ProductByBarcodeSearch is invoked with the flow's
        // collector, and each emitted value goes to lookupProduct.
        flow { ProductByBarcodeSearch(fragment.viewModel, productId)(this) }
            .onEach(fragment::lookupProduct)
            .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
        (fragment.binding?.inputThree as DecoratedBarcodeView?)?.pause()
        // After the scanner is paused above, its view is hidden and inputFour takes its place.
        fragment.binding?.inputThree?.visibility = View.GONE
        fragment.binding?.inputFour?.visibility = View.VISIBLE
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sort -> {
                try {
                    val bundle = Bundle()
                    // The sort dialog gets the fragment's request key and the filter list as Gson
                    // JSON, with DateTime fields written by DateTimeJsonAdapter.
                    bundle.putString("request_key", fragment.requestKey)
                    bundle.putString("list_name", "product_list_sort")
                    val gsonBuilder = GsonBuilder()
                    gsonBuilder.registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                    bundle.putString(
                        "list", gsonBuilder.create().toJson(fragment.viewModel.categoryFilters)
                    )
                    NavHostFragment.findNavController(fragment).navigate(
                        R.id.action_productFragment_to_dialogSortFragment, bundle, null
                    )
                } catch (ex: Exception) {
                }
            }

            R.id.action_print -> {
                fragment.viewModel.isFilterLoaded = false
                // Unlike the other reloads, this one starts from page 1.
                fragment.currentPage = 1
                fragment.loadProducts()
            }

            R.id.action_show_hide -> {
                // Flips the visible_hidden filter's flag; single throws unless exactly one such
                // entry exists.
                fragment.viewModel.categoryFilters.single { it.name == "visible_hidden" }.bool =
                    !fragment.viewModel.categoryFilters.single { it.name == "visible_hidden" }.bool
                fragment.viewModel.isFilterLoaded = false
                fragment.currentPage = 0
                fragment.loadProducts()
            }
        }
        // True is returned for every item, including ids not matched above.
        return true
    }
}
