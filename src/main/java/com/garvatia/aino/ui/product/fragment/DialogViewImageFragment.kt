/*
 * Shows an image read from the local file path given in the "path" argument, in a dialog with a
 * transparent theme. The path is stored in onCreate and the image is loaded on every onStart.
 * Tapping the close button or the root layout dismisses the dialog.
 */
package com.garvatia.aino.ui.product.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseFragment
import coil.load
import coil.request.CachePolicy
import com.garvatia.aino.R
import app.ui.ViewUtils
import com.garvatia.aino.databinding.DialogViewImageBinding
import java.io.File

class DialogViewImageFragment : BaseFragment() {
    private var binding: DialogViewImageBinding? = null
    private var imagePath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument or a null value becomes an empty path. onStart reads this field, so
        // it is set before the image loads.
        imagePath = arguments?.getString("path", "") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogViewImageBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onStart() {
        super.onStart()
        ViewUtils.applySystemBarColors(
            context = context,
            window = dialog?.window,
            R.color.toolbarTransparent,
            false,
            R.color.toolbarTransparent,
            false
        )
        // Coil's memory cache is off, so each onStart decodes the file again. A file rewritten at
        // the same path then shows its new content instead of a cached bitmap.
        binding?.imageView?.load(File(imagePath)) {
            memoryCachePolicy(CachePolicy.DISABLED)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.closeButton?.setOnClickListener {
            dismiss()
        }
        // A tap anywhere on the root layout also closes the dialog, like the close button.
        binding?.coordinatorMain?.setOnClickListener {
            dismiss()
        }
    }

    override fun getTheme(): Int {
        return R.style.DialogFragmentTransparent
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
