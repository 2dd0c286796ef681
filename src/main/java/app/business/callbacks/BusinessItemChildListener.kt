/*
 * Dispatches taps on the child views of a business list row by view id, using the BusinessItems at
 * the tapped position in the adapter's data. Accept calls the view model and handles its result
 * stream here: progress while loading, then a snackbar or a reload for the outcome. Deny and leave
 * open a confirmation dialog whose listener receives the fragment and the row's item. Delete
 * navigates to the delete dialog with the business id, the name and the fragment's reference code
 * as the request key. The accept flow is collected in the fragment's view lifecycle scope, so the
 * fragment must have its view when a row is tapped.
 */
package app.business.callbacks

import android.os.Bundle
import android.view.View
import android.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.click.ConfirmationDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.garvatia.aino.R
import com.garvatia.aino.model.BusinessItems
import com.garvatia.aino.ui.business.fragment.BusinessFragment
import com.google.android.material.snackbar.Snackbar
import java.net.ConnectException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Taps on the buttons of a business list row: accept or deny an invite, delete a business (the
 * password dialog), or leave one from the row's menu.
 */
class BusinessItemChildListener(private val fragment: BusinessFragment) : OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast throws if the adapter holds another type, and position must lie within data.
        val item = adapter.data[position] as BusinessItems
        when (view.id) {
            // flowOn puts the accept request on the IO dispatcher. onEach runs in the lifecycle
            // scope's context, where the fragment's views can be touched.
            R.id.btn_accept -> fragment.viewModel.acceptInviteBusiness(item.id)
                .flowOn(Dispatchers.IO)
                .onEach {
                    // A value that is none of loading, success or failure is ignored.
                    when {
                        it.isLoading -> fragment.showProgress()
                        it.isSuccess -> {
                            fragment.hideProgress()
                            // A success must carry non-null data, whose status picks the outcome.
                            // Null data would throw here.
                            when (it.data!!.status) {
                                // The accepted business moves from the invites to the list.
                                ApiErrors.Success -> {
                                    SnackbarUtils.make(fragment.snackbarView, "درخواست با موفقیت پذیرفته شد", Snackbar.LENGTH_SHORT, 200)?.show()
                                    fragment.loadBusinesses()
                                }
                                // An invalid-user status ends the session instead of showing a
                                // message.
                                ApiErrors.InvalidUser -> fragment.logout()
                                else -> SnackbarUtils.make(fragment.snackbarView, "اطلاعات ارسالی صحیح نیست", Snackbar.LENGTH_LONG, 500)?.show()
                            }
                        }
                        // A ConnectException gets the connection message, and any other failure
                        // gets the generic one.
                        it.isFail -> {
                            fragment.hideProgress()
                            SnackbarUtils.make(
                                fragment.snackbarView,
                                if (it.throwable is ConnectException) "خطا در برقراری ارتباط" else "خطا در دریافت اطلاعات",
                                Snackbar.LENGTH_LONG, 500
                            )?.show()
                        }
                    }
                }.launchIn(fragment.viewLifecycleOwner.lifecycleScope)

            // This only asks for confirmation. BusinessDenyListener is handed the fragment and the
            // row's item for the answer.
            R.id.btn_deny -> ConfirmationDialog(
                "", "آیا از رد این درخواست مطمئن هستید؟", "رد درخواست", fragment.getString(R.string.cancel),
                2, true, BusinessDenyListener(fragment, item)
            ).show(fragment.parentFragmentManager, "CustomDialog")

            // The dialog asks for the account password; its result reloads the list under the
            // fragment's reference code.
            R.id.btn_delete -> try {
                val bundle = Bundle()
                bundle.putLong("business_id", item.id)
                bundle.putString("name", item.name)
                bundle.putString("request_key", fragment.referenceCode)
                // navigate throws if the current destination has no such action. The empty catch
                // then turns the tap into a no-op.
                fragment.findNavController().navigate(R.id.action_businessFragment_to_dialogDeleteBusinessFragment, bundle, null)
            } catch (e: Exception) {
            }

            // The menu is anchored to the tapped view. Only the leave item acts, and every menu
            // click is reported as handled by returning true.
            R.id.btn_more -> PopupMenu(view.context, view).apply {
                menuInflater.inflate(R.menu.menu_business, menu)
                setOnMenuItemClickListener { menuItem ->
                    // The leave itself runs in LeaveDialogListener, once the user confirms.
                    if (menuItem.itemId == R.id.action_leave) {
                        ConfirmationDialog(
                            "", "آیا از خروج از کسب و کار «${item.name}» مطمئن هستید؟", "خروج",
                            fragment.getString(R.string.cancel), 2, true, LeaveDialogListener(fragment, item)
                        ).show(fragment.parentFragmentManager, "CustomDialog")
                    }
                    true
                }
            }.show()
        }
    }
}
