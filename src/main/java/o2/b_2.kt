/*
 * Extends a_2 with one abstract method that returns an ImageView.
 */
package o2

import android.view.View
import android.widget.ImageView

interface b_2<T : View?> : a_2 {
    fun h(): ImageView
}
