package app.ui.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.dialog.ProgressDialogFragment
import app.network.TokenStore
import app.ui.PrefsStore
import org.koin.android.ext.android.inject

/**
 * Minimal base offering only the content root and hiding of a progress dialog.
 */
abstract class BaseFragment2 : Fragment() {
    val prefs: PrefsStore by inject()
    val tokenStore:TokenStore by inject()

    val dialogHelper = ProgressDialogFragment()
    var contentView: View? = null

    /**
     * The activity's content root, captured once the view exists, so snackbars can attach above
     * this fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        contentView = activity?.findViewById(
            android.R.id.content
        )
    }

    fun hideProgress() {
        // A show still pending is run first, so the dialog it adds is found and dismissed.
        childFragmentManager.executePendingTransactions()
        if (dialogHelper.isAdded) dialogHelper.dismiss()
    }
}
