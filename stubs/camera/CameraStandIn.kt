/*
 * Stand-in for the device camera (J35). The camera is a device that Robolectric doesn't have, so no
 * preview frame ever reaches zxing's scanning view. In its place, show(view, code) hands the view the
 * frame a camera would see when pointed at a printed barcode of that code: the code drawn as a Code 128
 * barcode, read by the view's own decoder (zxing), and the decoded result posted to the view as its
 * decoder thread posts one, so the screen's callback gets it only while the screen is decoding.
 */
package camera

import android.os.Handler
import android.os.Message
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.client.android.R
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView

object CameraStandIn {

    /** Points the camera of [view] at a barcode of [code]; false when the view's decoder can't read it. */
    fun show(view: DecoratedBarcodeView, code: String): Boolean {
        val matrix = MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 600, 120)
        // A grey frame as the camera gives it: dark bars on a light ground.
        val frame = ByteArray(matrix.width * matrix.height) { i ->
            if (matrix[i % matrix.width, i / matrix.width]) 0 else 0xFF.toByte()
        }
        val source = PlanarYUVLuminanceSource(frame, matrix.width, matrix.height, 0, 0, matrix.width, matrix.height, false)
        val result = view.barcodeView.decoderFactory.createDecoder(emptyMap<com.google.zxing.DecodeHintType, Any>()).decode(source)
            ?: return false
        // The view's own result handler, as its decoder thread reaches it.
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler")
            .apply { isAccessible = true }.get(view.barcodeView) as Handler
        Message.obtain(handler, R.id.zxing_decode_succeeded, BarcodeResult(result, null)).sendToTarget()
        return true
    }
}
