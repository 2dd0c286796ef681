/*
 * Starts the server first and stops it in finally, so a failed launch or drawing still ends it.
 * The window's decor view is drawn into a bitmap of its laid-out size; the qualifiers fix that
 * screen at 360 by 640 dp at xhdpi, and native graphics mode draws real pixels.
 */
package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.garvatia.aino.ui.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.ServerReplacement

/**
 * The README's start command (not a test; surefire runs it only when named: -Dtest=StartScreen).
 * Starts the server replacement, launches MainActivity under Robolectric pointed at it, lets the
 * splash choose the first screen and writes a PNG of what the activity shows: the file named by
 * the system property start.png, else target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartScreen {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val server = ServerReplacement(File(app.filesDir, "server")).start()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val screen = activity.window.decorView
            // At xhdpi's factor of 2, a full 360 by 640 dp screen is 720 by 1280 pixels.
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            // A relative path resolves against the working directory.
            val file = File(System.getProperty("start.png") ?: "target/start.png").absoluteFile
            file.parentFile?.mkdirs()
            // PNG is lossless, so the quality of 100 is ignored.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("start: the screen is in $file")
        } finally {
            server.stop()
        }
    }
}
