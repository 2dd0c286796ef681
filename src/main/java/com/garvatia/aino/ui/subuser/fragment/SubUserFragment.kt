/*
 * Shows the list of sub users in a RecyclerView with pull-to-refresh, an add button and a back
 * button, and asks for confirmation before deleting one. The adapter is built in onAttach, the
 * views are bound in onCreateView and wired in onViewCreated, and each onResume collects the view
 * model's sub user flow, handing every emission to SubUserDataLoader. Load outcomes come back
 * through handleLoadResult, which either shows a snackbar or swaps the adapter's empty view for an
 * error view whose retry button calls loadUsers again. The binding is nulled in onDestroyView, so
 * view access goes through safe calls.
 */
package com.garvatia.aino.ui.subuser.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBindings
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.base.NavigationBackFragment
import com.garvatia.aino.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.textview.MaterialTextView
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import handlers.SubUserClickHandler
import app.subuser.handlers.DeleteUserDialogListener
import app.subuser.handlers.SubUserDataLoader
import app.subuser.handlers.SubUserListener
import app.ui.click.ConfirmationDialog
import com.garvatia.aino.model.SubUserItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.ui.binding.VariantViewBinding as ErrorViewRetryBinding
import app.ui.binding.ProductItemBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import subuser.SubUserAdapter
import app.ui.subuser.SubUserViewModel

class SubUserFragment : NavigationBackFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; its fields are cast back to their
     * concrete view types where they are used.
     */
    var binding: ProductItemBinding? = null
    /**
     * Created in onAttach, before any view exists, so onViewCreated and handleLoadResult can count
     * on it being set.
     */
    var adapter: SubUserAdapter? = null
    /**
     * Set to true on every resume and on each retry tap from the error view.
     */
    var isStarted = false
    var shouldRefresh = true

    /**
     * Obtained lazily from Koin and scoped to this fragment rather than to its view.
     */
    val viewModel by viewModel<SubUserViewModel>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter = SubUserAdapter(R.layout.item_sub_user, null)
    }

    @Override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_sub_user, container, false)
        // id follows the view being looked up, so the exception below names the first missing one;
        // for example, if btn_add is absent the chain stops there and the message reports the
        // resource name of R.id.btn_add.
        var id = R.id.appbar_toolbar
        val appBar = ViewBindings.findChildViewById<AppBarLayout>(view, R.id.appbar_toolbar)
        if (appBar != null) {
            id = R.id.btn_add
            val addButton = ViewBindings.findChildViewById<ExtendedFloatingActionButton>(view, R.id.btn_add)
            if (addButton != null) {
                id = R.id.btn_navigate_back
                val backButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_navigate_back)
                if (backButton != null) {
                    id = R.id.pull_refresh
                    val pullRefresh = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.pull_refresh)
                    if (pullRefresh != null) {
                        id = R.id.recycler_view
                        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_view)
                        if (recyclerView != null) {
                            id = R.id.toolbar_title
                            val titleText = ViewBindings.findChildViewById<MaterialTextView>(view, R.id.toolbar_title)
                            if (titleText != null) {
                                // Reached only when all six children were found; they are passed
                                // with the root CoordinatorLayout in this order.
                                binding = ProductItemBinding(
                                    view as CoordinatorLayout, appBar, addButton, backButton,
                                    pullRefresh, recyclerView, titleText
                                )
                                return binding!!.rootLayout
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    @Override
    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding once the view is destroyed keeps the fragment from holding dead
        // views; later safe calls on binding then do nothing.
        binding = null
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding?.nameText as MaterialTextView?)?.text =
            "\u0645\u062f\u06cc\u0631\u06cc\u062a \u06a9\u0627\u0631\u0628\u0631\u0627\u0646"

        (binding?.referenceText as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        (binding?.referenceText as RecyclerView?)?.adapter = adapter
        // The loading layout stays as the empty view until the adapter gets data or
        // handleLoadResult replaces it with an error view.
        adapter?.setEmptyView(R.layout.loading_view)

        (binding?.deleteButton as MaterialButton?)?.setOnClickListener(SubUserClickHandler(this, 0))
        (binding?.priceText as SwipeRefreshLayout?)?.setOnRefreshListener(SubUserListener(this))
        (binding?.imageView as ExtendedFloatingActionButton?)?.setOnClickListener(SubUserClickHandler(this, 1))
        // Item clicks and pull-to-refresh both go to SubUserListener instances built on this
        // fragment, while the back and add buttons get SubUserClickHandler with 0 and 1.
        adapter?.setOnItemClickListener(SubUserListener(this))
    }

    @Override
    override fun onResume() {
        super.onResume()

        ViewUtils.applySystemBarColors(
            context, activity?.window, R.color.colorBackground, true, R.color.colorWhite, true
        )

        isStarted = true

        // Runs on every resume, so returning to this screen starts another collection of the sub
        // user flow.
        loadUsers()
    }

    fun loadUsers() {
        // flowOn moves only the upstream getSubUser work to IO; onEach runs in the view's
        // lifecycle scope on the main thread, and the collection is cancelled when the view is
        // destroyed.
        viewModel.getSubUser()
            .flowOn(Dispatchers.IO)
            .onEach { SubUserDataLoader(this).load(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    // With items already listed the error goes to a snackbar, otherwise it replaces the empty view.
    fun handleLoadResult(
        isConnectionError: Boolean, showToast: Boolean
    ) {
        // Relies on adapter having been created in onAttach, since the !! below throws if the
        // count is null.
        val count = adapter?.data?.size
        if (count!! > 0) {
            (binding?.priceText as SwipeRefreshLayout?)?.isEnabled = true
            (binding?.priceText as SwipeRefreshLayout?)?.isRefreshing = false

            // Pull-to-refresh is re-enabled and its spinner stopped first; with showToast false
            // nothing more happens and the list stays as it is.
            if (showToast) {
                // The connection flag picks the snackbar text; the other text is the same one used
                // for the warning empty view below.
                if (isConnectionError)
                    SnackbarUtils.make(
                        snackbarView,
                        "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0627\u0637\u0644\u0627\u0639\u0627\u062a",
                        0, 500
                    )?.show()
                else
                    SnackbarUtils.make(
                        snackbarView,
                        "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u0631\u0633\u0627\u0644\u06cc \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a",
                        0, 500
                    )?.show()
            }
        } else if (isConnectionError) adapter?.setEmptyView(
            createErrorView(
                R.drawable.ic_disconnect_24dp,
                "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637"
            ))
        else adapter?.setEmptyView(
            createErrorView(
                R.drawable.ic_warning,
                "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u0631\u0633\u0627\u0644\u06cc \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a"
            ))
    }

    private fun createErrorView(
        int: Int, message: String
    ): View {
        // Inflated against the RecyclerView to get its layout params but not attached, because
        // setEmptyView places it.
        val header = layoutInflater
            .inflate(
                R.layout.no_connection_reload, binding?.referenceText as RecyclerView?, false
            )

        // Fills the error layout with the drawable resource passed as int (null if the fragment
        // has no context), the message, and a retry button that sets isStarted and loads again.
        ErrorViewRetryBinding.bindRetry(header)
            .apply {
                (secondary as AppCompatImageView).setImageDrawable(
                    context?.let { ContextCompat.getDrawable(it, int) }
                )
                (extra as MaterialTextView).text = message
                (primary as MaterialButton).setOnClickListener { isStarted = true; loadUsers() }
            }

        return header
    }

    // The row's menu deletes the user, once confirmed (DeleteUserDialogListener).
    fun delete(item: SubUserItem) {
        // Uses an empty title and a message quoting item.name; DeleteUserDialogListener gets this
        // fragment and item.id, and the dialog is shown on the parent fragment manager under the
        // tag CustomDialog.
        ConfirmationDialog(
            "",
            "آیا از حذف کاربر «${item.name}» مطمئن هستید؟",
            getString(R.string.delete),
            getString(R.string.cancel),
            ConfirmationDialog.TYPE_ERROR,
            true,
            DeleteUserDialogListener(this, item.id)
        ).show(parentFragmentManager, "CustomDialog")
    }
}
