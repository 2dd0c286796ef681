/*
 * Finds or creates an external storage folder, and turns each page of a PDF file into a JPEG in
 * the app cache. getFolder builds the folder path from the platform version and the document flag,
 * and returns null when the folder cannot be created. renderPdfPages opens the file read-only and
 * renders one page at a time at twice its size onto a white bitmap. Each page is saved as a JPEG
 * and shared through a FileProvider Uri. The result lists Uri and file pairs in page order, and is
 * empty when the file cannot be opened.
 */
package app.print

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import androidx.core.content.FileProvider
import com.garvatia.aino.model.FileUriItems
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.Date

object PdfPageRenderer {

    fun getFolder(folderName: String, isDocument: Boolean): File? {
        // From API 30 on, isDocument picks the public Documents or Pictures folder. Below that,
        // the path is built on the storage root and isDocument has no effect.
        val rootDirectory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (isDocument) File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS
                ).toString() + "/Acme/" + folderName
            ) else File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                ).toString() + "/Acme/" + folderName
            )
        } else {
            File(
                Environment.getExternalStorageDirectory().toString() + "/Acme/" + folderName
            )
        }
        // An existing path is returned as is, and null is returned only when mkdirs fails.
        if (!rootDirectory.exists()) {
            val createFolder = rootDirectory.mkdirs()
            if (!createFolder) return null
        }
        return rootDirectory
    }

    fun renderPdfPages(context: Context, pdfFile: File): ArrayList<FileUriItems> {
        val diskUriItems = ArrayList<FileUriItems>()
        val parcelFileDescriptor: ParcelFileDescriptor?
        try {
            // Only FileNotFoundException is caught, and it yields an empty list; other exceptions
            // reach the caller.
            parcelFileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return diskUriItems // Return empty list if the file is not found
        }

        if (parcelFileDescriptor != null) {
            val pdfRenderer = PdfRenderer(parcelFileDescriptor)
            val pageCount = pdfRenderer.pageCount

            for (i in 0 until pageCount) {
                val page = pdfRenderer.openPage(i)
                // The bitmap is double the page's point size; a 595 x 842 page becomes a 1190 x
                // 1684 bitmap.
                val bitmap = Bitmap.createBitmap(
                    page.width * 2,
                    page.height * 2,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                // JPEG has no alpha channel, so the white fill gives any area the page leaves
                // unpainted a white background.
                canvas.drawColor(Color.WHITE) // Fill the background with white color
                canvas.drawBitmap(bitmap, 0f, 0f, null) // Draw the bitmap on the canvas
                // With no clip and no transform, the page is scaled onto the whole bitmap, so it
                // fills the doubled size.
                page.render(
                    bitmap,
                    null,
                    null,
                    PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                ) // PdfRenderer.Page.RENDER_MODE_FOR_PRINT for printer

                // PdfRenderer allows one open page at a time, so the page must be closed before
                // the next openPage.
                page.close()
                // Each page is written out and its bitmap freed before the next page is rendered.
                // A timestamp plus a random five-digit suffix keeps names distinct for pages written
                // in the same millisecond.
                val tempFile = File(context.cacheDir, "temp_${Date().time}${(11111..99999).random()}.jpg")
                val outputStream = FileOutputStream(tempFile)
                // Quality 100 is the highest JPEG setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.close()
                bitmap.recycle()

                // The authority must match a FileProvider declared for the app, and the file must
                // lie in a path that provider shares, or this throws.
                val uri: Uri = FileProvider.getUriForFile(context, "com.garvatia.aino", tempFile)

                diskUriItems.add(FileUriItems(uri, tempFile))
            }

            // The renderer is closed after the last page.
            pdfRenderer.close()
        }

        return diskUriItems
    }
}
