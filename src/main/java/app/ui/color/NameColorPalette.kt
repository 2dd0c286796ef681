/*
 * Maps any object to one of fifteen fixed colour ints through its hashCode.
 */
package app.ui.color

import kotlin.math.abs

/**
 * A row's colour from its text: the same text always gets the same colour of a fixed palette, so
 * rows of one name or source share a colour.
 */
object NameColorPalette {
    private val colors = intArrayOf(
        0xFFE57373.toInt(), 0xFFF06292.toInt(), 0xFFBA68C8.toInt(), 0xFF9575CD.toInt(),
        0xFF7986CB.toInt(), 0xFF64B5F6.toInt(), 0xFF4FC3F7.toInt(), 0xFF4DD0E1.toInt(),
        0xFF4DB6AC.toInt(), 0xFF81C784.toInt(), 0xFFAED581.toInt(), 0xFFFFB74D.toInt(),
        0xFFFF8A65.toInt(), 0xFFA1887F.toInt(), 0xFF90A4AE.toInt()
    )

    /**
     * Kotlin's % keeps the dividend's sign. A hash of -17 gives -2, which abs turns into index 2,
     * so the index always falls between 0 and 14.
     */
    @JvmStatic
    fun colorFor(key: Any): Int = colors[abs(key.hashCode() % colors.size)]
}
