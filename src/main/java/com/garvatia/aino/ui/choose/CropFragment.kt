/*
 * Shows a picture from the "uri" argument in a CropImageView inside a dialog, lets the user rotate
 * it, and turns a finished crop into a JPEG-compressed File. onCreate stores the request key, and
 * onCreateView and onViewCreated set up the binding and listeners that later callbacks read.
 * onCropImageComplete copies the cropped content into the cache directory when needed and
 * compresses it in a coroutine. Back on the main thread it either shows a failure snackbar or
 * posts the file under "image" with the stored key and navigates up.
 */
package com.garvatia.aino.ui.choose

import android.content.ContentResolver
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseFragment
import com.garvatia.aino.R
import com.canhub.cropper.CropImageView
import com.garvatia.aino.databinding.CropBinding
import app.choose.CropClickListener
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.Compression
import id.zelory.compressor.constraint.default
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.ViewUtils as DimensionUtils
import app.ui.SnackbarUtils
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CropFragment : BaseFragment(), CropImageView.OnCropImageCompleteListener {

    companion object {
        @JvmField
        val DEFAULT_FLAG = 0
    }

    @JvmField var binding: CropBinding? = null
    /**
     * Key the result bundle is posted under; with no arguments at all, the nullable toString
     * yields the text "null", not "".
     */
    var requestKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestKey = arguments?.getString("request_key", "").toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CropBinding.inflate(inflater, container, false)
        // The binding was assigned on the line above, so the non-null assertion holds here.
        return binding?.root!!
    }

    override fun onResume() {
        super.onResume()
        DimensionUtils.applySystemBarColors(context, dialog?.window, R.color.colorBlack, false, R.color.colorBlack, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.getString("uri")?.let {
            // Loads asynchronously; with no "uri" argument the view stays empty.
            binding?.cropImageView?.setImageUriAsync(Uri.parse(it))
        }
        binding?.apply {
            cropImageView.setOnCropImageCompleteListener(this@CropFragment)

            btnRotate.setOnClickListener {
                // Each tap turns the image by -90 degrees, so four taps bring it back to its
                // start.
                binding?.cropImageView?.rotateImage(-90)
            }

            btnCrop.setOnClickListener(CropClickListener(14, this@CropFragment))
        }
    }

    override fun getTheme(): Int {
        return R.style.DialogFragment
    }

    override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult) {
        if (result.error == null) {
            context?.let { ctx ->
                binding?.btnCrop?.let { btn -> DimensionUtils.setButtonLoading(btn, true, R.color.colorWhite) }
                lifecycleScope.launch {
                    val fileUri = result.uriContent
                    var imageFile: File? = null

                    // A null uriContent leaves path null, so imageFile stays null and the failure
                    // snackbar is shown.
                    val path = fileUri?.let {
                        it.path?.takeIf { path ->
                            path.startsWith("file://")
                        } ?: run {
                            // For content URIs the extension comes from the resolver's MIME type,
                            // e.g. image/jpeg gives "jpg"; otherwise it comes from the file path,
                            // and with neither the name ends in a bare dot.
                            val extension = when (it.scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                                true -> MimeTypeMap.getSingleton().getExtensionFromMimeType(ctx.contentResolver.getType(it))
                                else -> it.path?.let { path ->
                                    MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(path)).toString())
                                }
                            } ?: ""
                            // the formatted timestamp is not part of the file name
                            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                            // The name is fixed, so each crop reuses one cache file; createNewFile
                            // leaves an existing file alone and FileOutputStream truncates it.
                            val storageDir = File(ctx.cacheDir, "temp_file_.$extension")
                            storageDir.createNewFile()
                            var fileOutputStream: FileOutputStream? = null
                            var inputStream: InputStream? = null

                            try {
                                fileOutputStream = FileOutputStream(storageDir)
                                inputStream = ctx.contentResolver.openInputStream(it)
                                inputStream?.let { stream ->
                                    var read: Int
                                    val bufferSize = 8192
                                    val buffers = ByteArray(bufferSize)
                                    // Copies in 8192-byte chunks until read returns -1; 20000
                                    // bytes arrive as 8192, 8192 and 3616.
                                    while (stream.read(buffers).also { count -> read = count } > 0)
                                        fileOutputStream.write(buffers, 0, read)
                                }
                                fileOutputStream.flush()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                // Both streams are closed whether or not the copy threw.
                                inputStream?.close()
                                fileOutputStream?.close()
                            }

                            storageDir.path
                        }
                    }

                    path?.let { imagePath ->
                        val compressOptions: Compression.() -> Unit = {
                            default(format = Bitmap.CompressFormat.JPEG)
                        }
                        // compresses the image on the IO dispatcher with the options above
                        imageFile = Compressor.compress(ctx, File(imagePath), Dispatchers.IO, compressOptions)
                    }

                    // This child starts only after the suspending compress call has returned, so
                    // imageFile is final here.
                    launch(Dispatchers.Main) {
                        binding?.btnCrop?.let { btn -> DimensionUtils.setButtonLoading(btn, false, R.color.colorWhite) }

                        // A crop that gave no file is reported as failed, and nothing is returned.
                        if (imageFile == null) {
                            SnackbarUtils.make(dialogContentView, "برش عکس ناموفق بود", 0, 500)?.show()
                            return@launch
                        }
                        val bundle = Bundle()
                        // java.io.File implements Serializable, so the cast succeeds.
                        bundle.putSerializable("image", imageFile as Serializable)
                        setFragmentResult(requestKey, bundle)
                        // The result is set before navigating up, so the listener for requestKey
                        // receives it when the dialog closes.
                        NavigationHelper.findNavController(this@CropFragment).navigateUp()
                    }
                }
            }
        } else {
            // Cropping itself reported an error, so no file is produced and the loading state was
            // never set.
            SnackbarUtils.make(dialogContentView, "برش عکس ناموفق بود", 0, 500)?.show()
        }
    }
}
