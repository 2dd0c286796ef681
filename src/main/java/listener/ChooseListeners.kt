/*
 * Connects the product chooser's controls to its ProductChooseFragment and view model: each
 * listener either navigates, or edits viewModel.categoryFilters and calls loadItems, or renders
 * results. The filters are shared state. The group strip and the search field each overwrite one
 * named entry in place, and the sort and filter dialogs receive them all as JSON. Before each
 * reload, isFilterLoaded is set: true for pull-to-refresh, false for a group or search change.
 * ProductChooseCollector reads that flag when rendering each Resource it is invoked with, to
 * decide whether to show the loading view and how to report errors.
 */
package listener

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.transaction.GroupTopAdapter
import app.data.contact.Group
import app.product.ui.ProductClickHandler
import app.ui.DateTimeJsonAdapter
import app.ui.binding.TitleDescriptionBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.choose.ProductChooseFragment
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.GsonBuilder
import org.joda.time.DateTime

/*
 * The product chooser's (productChooseFragment) listeners, as the product list's own: back and
 * sort, filter and add, pull-to-refresh and choosing a row, the group strip and a row's menu, the
 * add button on scroll, the search field and the list's results.
 */

/** Kind 0 goes back; kind 1 opens the sort dialog, whose result reloads the list. */
class ChooseClickListener(private val fragment: ProductChooseFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any kind other than 0 opens the sort dialog, not only kind 1.
        if (kind == 0) NavHostFragment.findNavController(fragment).navigateUp()
        else try {
            val bundle = Bundle()
            bundle.putString("request_key", fragment.requestKeyOne)
            bundle.putString("list_name", "product_list_sort")
            // Gson is built with DateTimeJsonAdapter registered, so Joda DateTime values in the
            // filters are written by that adapter rather than by Gson's reflective default.
            bundle.putString("list", GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create().toJson(fragment.viewModel.categoryFilters))
            NavHostFragment.findNavController(fragment).navigate(R.id.action_productChooseFragment_to_dialogSortFragment, bundle, null)
        } catch (e: Exception) {
        }
    }
}

/** Kind 0 opens the filter dialog, which sends the filters back; kind 1 opens the add screen. */
class ChooseSecondClickListener(private val fragment: ProductChooseFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        try {
            val bundle = Bundle()
            if (kind == 0) {
                bundle.putString("request_key", fragment.requestKeyTwo)
                bundle.putString("list", GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create().toJson(fragment.viewModel.categoryFilters))
                NavHostFragment.findNavController(fragment).navigate(R.id.action_productChooseFragment_to_dialogFilterFragment, bundle, null)
            } else {
                // The add screen answers under requestKeyOne, the same key the sort dialog uses,
                // while the filter dialog has requestKeyTwo to itself.
                bundle.putString("request_key", fragment.requestKeyOne)
                // The type is product when isProductLoaded is set, otherwise service when isSaving
                // is set. With both false, no type is put and the form receives none.
                if (fragment.viewModel.isProductLoaded) bundle.putString("type", "product")
                else if (fragment.viewModel.isSaving) bundle.putString("type", "service")
                NavHostFragment.findNavController(fragment).navigate(R.id.action_productChooseFragment_to_operationProductFragment, bundle, null)
            }
        } catch (e: Exception) {
        }
    }
}

/** Pull-to-refresh reloads; a product row's tap returns its id under the request key and closes. */
class ChooseRefreshListener(private val fragment: ProductChooseFragment) : SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {
    /**
     * Setting isFilterLoaded to true makes the collector skip its loading branch, so the swipe
     * spinner stays the only progress shown and the refresh control stays enabled.
     */
    override fun onRefresh() {
        fragment.viewModel.isFilterLoaded = true
        fragment.loadItems()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as ProductListModel
        // Only rows of view type 1 return a result; taps on other view types do nothing. The id
        // goes back as a Long under product_id, and the chooser is then popped.
        if (adapter.getItemViewType(position) == 1) {
            fragment.setFragmentResult(fragment.requestKey, Bundle().apply { putLong("product_id", item.id) })
            NavHostFragment.findNavController(fragment).popBackStack()
        }
    }
}

/** A group's tap filters the list by it; a product row's long press opens its menu. */
class ChooseLoadListener(private val fragment: ProductChooseFragment) : OnItemClickListener, OnItemLongClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val group = adapter.data[position] as Group
        // The tapped index is stored in GroupTopAdapter's class-level selectedPosition, which is
        // shared by every instance rather than held per adapter.
        GroupTopAdapter.selectedPosition = position
        // single() throws unless exactly one filter is named group_id. A group whose id is null
        // writes 0L.
        fragment.viewModel.categoryFilters.single { it.name == "group_id" }.id = group.id ?: 0L
        // A false flag lets the collector disable pull-to-refresh and show the loading view during
        // this reload.
        fragment.viewModel.isFilterLoaded = false
        fragment.loadItems()
    }

    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        val product = adapter.data[position] as ProductListModel
        // Rows of a view type other than 1 still return true, consuming the long press, but get no
        // menu.
        if (adapter.getItemViewType(position) != 1) return true
        val popupMenu = androidx.appcompat.widget.PopupMenu(view.context, view)
        popupMenu.menuInflater.inflate(R.menu.popup_menu_product_contact_list, popupMenu.menu)
        // Menu items are addressed by index in popup_menu_product_contact_list, so reordering that
        // menu changes which item these lines hide or retitle. A hidden product checks is_hidden
        // first and is never checked for is_pinned.
        if (product.is_hidden) {
            popupMenu.menu.getItem(0).isVisible = false
            popupMenu.menu.getItem(1).title = "آشکار کردن"
        } else if (product.is_pinned) popupMenu.menu.getItem(0).title = "آزاد کردن"
        popupMenu.setOnMenuItemClickListener(ProductClickHandler(product, 3, fragment))
        popupMenu.show()
        return true
    }
}

/** The add button hides while the list scrolls down and shows again when it scrolls up. */
class ChooseScrollListener(private val fragment: ProductChooseFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A positive dy scrolls the content down and hides the button; a negative dy shows it
        // again. The isShown checks avoid repeated calls, and a null binding leaves fab null so
        // neither branch runs.
        val fab = fragment.binding?.inputFour as ExtendedFloatingActionButton?
        if (dy > 0 && fab?.isShown == true) fab.hide()
        else if (dy < 0 && fab?.isShown == false) fab.show()
    }
}

/** Each keystroke filters the list by name. */
class ChooseTextWatcher(private val fragment: ProductChooseFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The trimmed text overwrites the single filter named name, so single() throws if there is
        // not exactly one. Every text change triggers a reload straight away.
        fragment.viewModel.categoryFilters.single { it.name == "name" }.text = s.toString().trim()
        fragment.viewModel.isFilterLoaded = false
        fragment.loadItems()
    }

    override fun afterTextChanged(s: Editable?) {}
}

/** Shows the products and the group strip, or the loading view, or the error. */
class ProductChooseCollector(private val fragment: ProductChooseFragment) {
    suspend operator fun invoke(resource: Resource<Pair<List<ProductListModel>, List<Group>>>) {
        val refresh = fragment.binding?.fieldThree as SwipeRefreshLayout?
        when {
            // During a pull-to-refresh load, isLoading changes nothing. Otherwise refresh is
            // disabled, and the loading empty view is set only when isFirstLoad is already false.
            // isFirstLoad is cleared on each such loading emission.
            resource.isLoading -> if (!fragment.viewModel.isFilterLoaded) {
                refresh?.isEnabled = false
                if (!fragment.isFirstLoad) fragment.productListAdapter?.setEmptyView(R.layout.loading_view)
                fragment.isFirstLoad = false
            }
            resource.isSuccess -> {
                refresh?.isEnabled = true
                refresh?.isRefreshing = false
                // The !! throws if a success carries no data. data.first holds the products and
                // data.second the groups.
                val data = resource.data!!
                fragment.productListAdapter?.setList(data.first)
                // The empty view is inflated against the product RecyclerView without attaching
                // it. The adapter then shows it when the product list is empty, replacing the
                // loading view set earlier.
                val view = fragment.layoutInflater.inflate(R.layout.empty_view, fragment.binding?.fieldFour as RecyclerView?, false)
                TitleDescriptionBinding.bind(view).titleText.text = "هیچ کالا / خدمتی یافت نشد"
                fragment.productListAdapter?.setEmptyView(view)
                fragment.groupTopAdapter?.setList(data.second)
                // The group strip is shown only with more than one group. With zero or one group,
                // e.g. a list of size 1, it is GONE.
                fragment.binding?.fieldFive?.visibility = if (data.second.size > 1) View.VISIBLE else View.GONE
            }
            resource.isFail -> {
                refresh?.isEnabled = true
                refresh?.isRefreshing = false
                // handleError receives isFilterLoaded, so it can tell a failed pull-to-refresh
                // from a failed group or search reload.
                fragment.handleError(resource.throwable, resource.status, fragment.viewModel.isFilterLoaded)
            }
        }
    }
}
