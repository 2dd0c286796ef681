/*
 * Declares three drawable callbacks whose default bodies are empty.
 */
package o2

import android.graphics.drawable.Drawable

interface a_2 {
    fun c(drawable: Drawable?) {}
    fun j(drawable: Drawable?) {}
    fun l(drawable: Drawable?) {}
}
