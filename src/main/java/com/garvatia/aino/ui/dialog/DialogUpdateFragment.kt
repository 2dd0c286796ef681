/*
 * Shows an update notice built from the dialog_update layout, in one of two modes chosen by the
 * boolean argument "database". Database mode shows a text view and hides the change list.
 * Otherwise the JSON string argument "list" is parsed with Gson into UpdateChange items for an
 * adapter, under a title built from "version_name". The "cancelable" argument decides whether the
 * close button appears and whether closing records a postponement in preferences. Another button
 * opens the store page. The adapter is created in onAttach, before any view exists, while the
 * binding lives only from onCreateView to onDestroyView.
 */
package com.garvatia.aino.ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.ui.ViewUtils
import app.dialog.UpdateChangeAdapter
import app.ui.base.BaseFragment
import app.ui.binding.ProductItemBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.UpdateChange
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.joda.time.DateTime

class DialogUpdateFragment : BaseFragment() {
    companion object {
        const val REQUEST_CODE = 0
    }

    private var binding: ProductItemBinding? = null
    /**
     * Built in onAttach, so it already exists when onViewCreated attaches it to the list.
     */
    private var adapter: UpdateChangeAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_update, container, false)
        // Every view is required; a missing one is reported by its resource name
        var id = R.id.btn_cancel
        val cancelButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_cancel)
        if (cancelButton != null) {
            // id tracks the view being looked up, so the exception below names the first missing
            // one.
            id = R.id.btn_google_play
            val googlePlayButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_google_play)
            if (googlePlayButton != null) {
                id = R.id.linear_version_name
                val versionNameLayout = ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.linear_version_name)
                if (versionNameLayout != null) {
                    id = R.id.recycler_view
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_view)
                    if (recyclerView != null) {
                        id = R.id.tv_database
                        val databaseText = ViewBindings.findChildViewById<MaterialTextView>(view, R.id.tv_database)
                        if (databaseText != null) {
                            id = R.id.tv_version_name
                            val versionNameText = ViewBindings.findChildViewById<MaterialTextView>(view, R.id.tv_version_name)
                            if (versionNameText != null) {
                                binding = ProductItemBinding(
                                    view as CoordinatorLayout, cancelButton, googlePlayButton,
                                    versionNameLayout, recyclerView, databaseText, versionNameText, 0
                                )
                                return binding!!.rootLayout
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun getTheme() = R.style.DialogFragment

    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter = UpdateChangeAdapter(R.layout.item_update, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments give null or false; both branches below test == true, so null behaves
        // like false.
        val isDatabase = arguments?.getBoolean("database", false)
        val isShowCancel = arguments?.getBoolean("cancelable", false)
        // The empty default keeps the isNotBlank check below from parsing anything when no list
        // was passed.
        val list: String = arguments?.getString("list", "") ?: ""
        val versionName: String = arguments?.getString("version_name", "") ?: ""
        (binding?.referenceText as RecyclerView?)?.layoutManager = LinearLayoutManager(requireContext())
        (binding?.referenceText as RecyclerView?)?.adapter = adapter
        // The notice can only be left through its buttons, not by back press or touching outside.
        isCancelable = false

        if (isDatabase == true) {

            binding?.nameText?.visibility = View.VISIBLE
            binding?.imageView?.visibility = View.GONE
            (binding?.referenceText as RecyclerView?)?.visibility = View.GONE

            (binding?.deleteButton as TextView?)?.text = "بستن"
        } else {

            (binding?.priceText as TextView?)?.text = "لیست تغییرات نسخه $versionName"

            // A blank list leaves the adapter with whatever items it already holds.
            if (list.isNotBlank()) {
                // The token's type carries the full List<UpdateChange> type, so Gson builds
                // UpdateChange elements.
                val changeList: List<UpdateChange> = Gson().fromJson(list, UpdateChangeListToken().type)
                adapter?.setList(changeList)
            }

        }

        // Only a postponable notice gets a visible close button; otherwise the user can only go to
        // the store.
        if (isShowCancel == true) {
            binding?.deleteButton?.visibility = View.VISIBLE
        } else {
            binding?.deleteButton?.visibility = View.GONE
        }

        // Opens the app's page in the store.
        binding?.cardView?.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context?.packageName)))
        }
        // Closing a postponable notice puts the next one off by a day ("update_delay").
        binding?.deleteButton?.setOnClickListener {
            // Closing a notice that is not postponable writes nothing.
            if (isShowCancel == true)
                // 86400000 ms is 24 h, so a close at 10:00 stores 10:00 on the next day, formatted
                // by ViewUtils.formatDbDateTime.
                preferences.putString("update_delay", ViewUtils.formatDbDateTime(DateTime(System.currentTimeMillis() + 86400000)))
            // Closes this dialog by popping it off the navigation back stack.
            findNavController().popBackStack()
        }
    }

    /**
     * A subclass of TypeToken keeps the generic list type available at runtime, which Gson cannot
     * read from List::class alone.
     */
    class UpdateChangeListToken : TypeToken<List<UpdateChange>>()
}
