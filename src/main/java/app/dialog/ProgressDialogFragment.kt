/*
 * Shows a single ProgressBar as the dialog's whole content, with cancelling turned off as soon as
 * the fragment is created.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

/**
 * The modal spinner the base fragments show, under the tag "DialogProgressFragment", while a
 * request runs; it can't be cancelled by the user, only hidden by the fragment that showed it.
 */
class ProgressDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting this in onCreate, before the dialog exists, stops the back key and outside taps
        // from dismissing it.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ProgressBar(inflater.context)
}
