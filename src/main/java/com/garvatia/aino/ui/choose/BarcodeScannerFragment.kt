/*
 * Hosts a camera barcode scanner inside a dialog-themed fragment. onCreate reads request_key.
 * onCreateView inflates and binds the layout. onViewCreated configures barcodeView, hides its
 * status text and starts one decode into barcodeCallback. Each onResume recolours the system bars
 * and requests camera permission: the preview resumes only when permission is granted, and denial
 * leaves the screen with a snackbar. onPause pauses the view. ScannerResumeAction restarts
 * decoding after a delay.
 */
package com.garvatia.aino.ui.choose

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseFragment
import com.garvatia.aino.R
import com.garvatia.aino.databinding.FragmentBarcodeScannerBinding as ItemHeaderCountBinding
import app.product.ui.ProductCommitHandler as CommitHandler
import kotlinx.coroutines.delay
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.PermissionRequester
import app.ui.SnackbarUtils
import app.ui.ViewUtils

class BarcodeScannerFragment : BaseFragment() {

    companion object {
        private const val DEFAULT_FLAG = 0
    }

    var binding: ItemHeaderCountBinding? = null
    var requestKey: String = ""
    /**
     * The same callback instance serves the first decode and every restart from
     * ScannerResumeAction, so all scans report to one handler.
     */
    val barcodeCallback = CommitHandler(6, this)
    override fun getTheme(): Int {
        return R.style.DialogFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key gives the "" default. If arguments itself is null, the safe call yields
        // null and toString turns it into the text "null".
        requestKey = arguments?.getString("request_key", "").toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_barcode_scanner, container, false).also {
            binding = ItemHeaderCountBinding.bind(it)
        }
    }

    override fun onPause() {
        super.onPause()
        // The camera is paused on every pause and resumed only through onGranted, so the two stay
        // paired across lifecycle changes.
        binding?.barcodeView?.pause()
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context,
            dialog?.window,
            R.color.colorBlack,
            false,
            R.color.colorBlack,
            false
        )
        // Permission is requested on each resume, so returning to the screen checks it again
        // before the camera restarts.
        val permissions: Array<String> = arrayOf(Manifest.permission.CAMERA)
        PermissionRequester().requestPermissions(
            requireActivity(),
            permissions,
            object : PermissionRequester.PermissionListener {
                override fun onGranted() {
                    binding?.barcodeView?.resume()
                }

                override fun onDenied() {
                    // The scanner is left first. The snackbar uses activityContentView rather than
                    // this fragment's views, so its anchor does not depend on this dialog's
                    // layout.
                    NavigationHelper.findNavController(this@BarcodeScannerFragment).navigateUp()
                    SnackbarUtils.make(
                        activityContentView,
                        "برای استفاده از بارکدخوان باید به برنامه دسترسی دوربین داده شود",
                        0,
                        500
                    )?.show()
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity's intent is read here. A null activity passes null.
        binding?.barcodeView?.initializeFromIntent(activity?.intent)
        binding?.barcodeView?.statusView?.visibility = View.GONE
        // decodeSingle reports one result and then stops, which is why ScannerResumeAction must
        // call it again for another scan.
        binding?.barcodeView?.decodeSingle(barcodeCallback)
    }

    // Restarts barcode decoding after a short pause.
    class ScannerResumeAction(private val fragment: BarcodeScannerFragment) {
        suspend operator fun invoke() {
            // delay suspends without blocking the thread, so the caller's coroutine must outlive
            // the second for decoding to restart.
            delay(1000)
            fragment.binding?.barcodeView?.decodeSingle(fragment.barcodeCallback)
        }
    }
}
