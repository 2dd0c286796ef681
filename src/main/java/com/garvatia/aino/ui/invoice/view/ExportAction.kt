/*
 * Carries out one finished export of the invoice file. Mode 0 opens it in a viewer, mode 1 saves a
 * copy, mode 2 shares it through a chooser and mode 3 sends it to the system print service. For
 * modes 0 to 2, fragment.fileTypePosition picks the format: 0 works on the PDF itself and 1 on the
 * page images from PdfPageRenderer.renderPdfPages. Every branch wraps its work in a try and turns
 * an exception into a snackbar on activityContentView. After any branch, the fragment is popped
 * off the navigation back stack.
 */
package com.garvatia.aino.ui.invoice.view

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.print.PrintAttributes
import android.print.PrintManager
import androidx.core.content.FileProvider
import com.garvatia.aino.model.FileUriItems
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.SnackbarUtils
import app.print.PdfPageRenderer
import app.print.PrintJobMonitorService
import java.io.File
import java.util.ArrayList
import java.util.Date

/**
 * Any branch that reads fragment.context skips its work silently, with no snackbar, when the
 * context or the file is null.
 */
class ExportAction(
    val mode: Int,
    val fragment: InvoicePrintFragment,
    val file: File?
) {

    /**
     * This is called as ExportAction(...)() inside ExportWithLifecycle's withResumed block, so it
     * runs on the main thread while the fragment is at least resumed.
     */
    operator fun invoke() {
        when (mode) {
            0 -> {
                if (fragment.fileTypePosition == 0) {
                    try {
                        // FileProvider.getUriForFile throws IllegalArgumentException when the file
                        // lies outside the provider's configured paths for this authority, and the
                        // catch below turns that into the failure snackbar.
                        fragment.context?.let { context ->
                            file?.let { file ->
                                val uri = FileProvider.getUriForFile(
                                    context,
                                    "com.garvatia.aino",
                                    file
                                )
                                val intent = Intent()
                                intent.action = Intent.ACTION_VIEW
                                // Without the read grant, the receiving viewer could not open the
                                // content URI.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                intent.setDataAndType(uri, "application/pdf")
                                // If no installed app handles ACTION_VIEW for application/pdf,
                                // startActivity throws ActivityNotFoundException, which the catch
                                // reports.
                                context.startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        SnackbarUtils.make(
                            fragment.activityContentView,
                            "نمایش PDF با شکست مواجه شد، لطفا یک برنامه برای خواندن pdf نصب کنید",
                            0,
                            500
                        )?.let { snackbar ->
                            snackbar.show()
                        }
                    }
                } else if (fragment.fileTypePosition == 1) {
                    try {
                        fragment.context?.let { context ->
                            file?.let { file ->
                                val imagesUri = arrayListOf<FileUriItems>()
                                // Each rendered page comes back as a FileUriItems carrying both a
                                // file and a URI, and viewing uses only the URI.
                                imagesUri.addAll(PdfPageRenderer.renderPdfPages(context, file))
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                // Only page 0 is opened, so a three-page invoice shows just its
                                // first image; an empty render result makes imagesUri[0] throw
                                // IndexOutOfBoundsException, which is caught below.
                                intent.setDataAndType(imagesUri[0].uri, "image/*")
                                context.startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        SnackbarUtils.make(
                            fragment.activityContentView,
                            "نمایش عکس با شکست مواجه شد",
                            0,
                            500
                        )?.let { snackbar ->
                            snackbar.show()
                        }
                    }
                }
            }

            1 -> {
                if (fragment.fileTypePosition == 0) {
                    try {
                        // The copy is named with the current epoch milliseconds, as in
                        // invoice_<millis>.pdf, inside the folder getFolder returns for "invoice".
                        val outPutFolder = PdfPageRenderer.getFolder("invoice", true)
                        val outPutFile = File(outPutFolder, "invoice_${Date().time}.pdf")
                        // mkdirs creates any missing parent folders so copyTo has a directory to
                        // write into, and it simply returns false when they already exist.
                        outPutFile.parent?.let { parent ->
                            File(parent).mkdirs()
                        }
                        // copyTo is called without overwrite, so an existing file of that name
                        // throws FileAlreadyExistsException and the failure snackbar replaces the
                        // success one.
                        file?.let { file ->
                            file.copyTo(outPutFile)
                        }
                        SnackbarUtils.make(
                            fragment.activityContentView,
                            "PDF با موفقیت ذخیره شد",
                            -1,
                            200
                        )?.let { snackbar ->
                            snackbar.show()
                        }
                    } catch (e: Exception) {
                        SnackbarUtils.make(
                            fragment.activityContentView,
                            "ذخیره PDF با شکست مواجه شد",
                            0,
                            500
                        )?.let { snackbar ->
                            snackbar.show()
                        }
                    }
                } else if (fragment.fileTypePosition == 1) {
                    try {
                        fragment.context?.let { context ->
                            file?.let { file ->
                                val imagesUri = arrayListOf<FileUriItems>()
                                imagesUri.addAll(PdfPageRenderer.renderPdfPages(context, file))
                                // Each page name carries a millisecond timestamp and the page
                                // position, so pages copied within the same millisecond do not
                                // clash in copyTo.
                                for (position in imagesUri.indices) {
                                    val outPutFolder = PdfPageRenderer.getFolder("invoice", false)
                                    val outPutFile = File(outPutFolder, "invoice_${Date().time}_$position.jpg")
                                    MediaScannerConnection.scanFile(
                                        context,
                                        arrayOf(outPutFile.path),
                                        arrayOf("image/jpg"),
                                        null
                                    )
                                    outPutFile.parent?.let { parent ->
                                        File(parent).mkdirs()
                                    }
                                    val imageFile = imagesUri[position].file
                                    // A failing copy ends the loop: pages copied before it stay on
                                    // disk, the catch shows the failure snackbar and the success
                                    // snackbar is never reached.
                                    imageFile.copyTo(outPutFile)
                                }
                                SnackbarUtils.make(
                                    fragment.activityContentView,
                                    "عکس با موفقیت ذخیره شد",
                                    -1,
                                    200
                                )?.let { snackbar ->
                                    snackbar.show()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        SnackbarUtils.make(
                            fragment.activityContentView,
                            "ذخیره عکس با شکست مواجه شد",
                            0,
                            500
                        )?.let { snackbar ->
                            snackbar.show()
                        }
                    }
                }
            }

            2 -> {
                if (fragment.fileTypePosition == 0) {
                    try {
                        fragment.context?.let { context ->
                            file?.let { file ->
                                val intent = Intent(Intent.ACTION_SEND)
                                val fileUri = FileProvider.getUriForFile(
                                    context,
                                    "com.garvatia.aino",
                                    file
                                )
                                context.grantUriPermission(
                                    context.applicationContext.packageName,
                                    fileUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                )
                                // The read flag and EXTRA_STREAM ride on the inner ACTION_SEND
                                // intent that createChooser wraps, so the app picked in the
                                // chooser receives both.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                intent.type = "application/pdf"
                                intent.putExtra(Intent.EXTRA_STREAM, fileUri)
                                context.startActivity(
                                    Intent.createChooser(
                                        intent,
                                        "اشتراک گذاری با ..."
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        SnackbarUtils.make(
                            fragment.activityContentView,
                            "اشتراک گذاری فایل PDF با شکست مواجه شد",
                            0,
                            500
                        )?.let { snackbar ->
                            snackbar.show()
                        }
                    }
                } else if (fragment.fileTypePosition == 1) {
                    try {
                        fragment.context?.let { context ->
                            file?.let { f ->
                                val imagesUri = ArrayList<Uri>()
                                // Only the page URIs are kept, in render order, so every page goes
                                // out in a single ACTION_SEND_MULTIPLE intent.
                                imagesUri.addAll(
                                    PdfPageRenderer.renderPdfPages(context, f).map { it.uri }
                                )
                                val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                                intent.type = "image/jpeg"
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                intent.putExtra(Intent.EXTRA_STREAM, imagesUri)
                                context.startActivity(
                                    Intent.createChooser(
                                        intent,
                                        "اشتراک گذاری با ..."
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        SnackbarUtils.make(
                            fragment.activityContentView,
                            "اشتراک گذاری عکس با شکست مواجه شد",
                            0,
                            500
                        )?.let { snackbar ->
                            snackbar.show()
                        }
                    }
                }
            }

            3 -> {
                try {
                    fragment.context?.let { context ->
                        file?.let { f ->
                            val printAdapter = PdfPrintAdapter(context, f)
                            try {
                                // When the app may not start a service, startService throws
                                // IllegalStateException, and then print is never called.
                                context.startService(Intent(context, PrintJobMonitorService::class.java))
                                val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
                                // The print call opens the system print dialog with the job name
                                // "aino" and default attributes from an empty builder.
                                printManager.print(
                                    "aino",
                                    printAdapter,
                                    PrintAttributes.Builder().build()
                                )
                            } catch (e: Exception) {
                                SnackbarUtils.make(
                                    fragment.activityContentView,
                                    "چاپ با شکست مواجه شد",
                                    0,
                                    500
                                )?.let { snackbar ->
                                    snackbar.show()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    SnackbarUtils.make(
                        fragment.activityContentView,
                        "چاپ با شکست مواجه شد",
                        0,
                        500
                    )?.let { snackbar ->
                        snackbar.show()
                    }
                }
            }
        }
        // This runs for every mode and fileTypePosition value, including unhandled ones, and
        // whether or not the export succeeded; it sits outside every try, so an exception here
        // reaches the caller.
        NavigationHelper.findNavController(fragment).popBackStack()
    }
}
