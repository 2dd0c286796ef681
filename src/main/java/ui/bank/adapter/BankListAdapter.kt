/*
 * Binds each bank row in a list typed as Any. Each item is cast to BankListModel, and the views
 * inside the row card are looked up. The outer card's margins are set by the row's position. Then
 * the row shows the model's name, loads a drawable found by its image name, and tints both the
 * icon and the inner card's stroke with the model's color string.
 */
package ui.bank.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import app.ui.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.BankListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

class BankListAdapter(
    res: Int, data: MutableList<Any>?

) : BaseListAdapter<Any, BaseViewHolder>(res, data) {

    override fun convert(holder: BaseViewHolder, item: Any) {

        // This cast lets the rest of the method use the model's fields directly; any other item
        // type in the data list throws ClassCastException here.
        item as BankListModel

        val card = holder.itemView as MaterialCardView
        val cardBank = card.findViewById<MaterialCardView>(R.id.card_bank) ?: missingView(card, R.id.card_bank)
        val img = card.findViewById<AppCompatImageView>(R.id.img_bank) ?: missingView(card, R.id.img_bank)
        val textName = card.findViewById<MaterialTextView>(R.id.tv_name) ?: missingView(card, R.id.tv_name)

        // Only the first row gets an 8dp top margin, and every other row gets 0, so rows are
        // spaced by the 12dp bottom margin alone. New params are built on each bind because
        // holders are recycled between positions.
        if(holder.bindingAdapterPosition == 0){
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            params.setMargins(
                ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 8),
                ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12)
            )

            card.layoutParams = params
        } else {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            params.setMargins(
                ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 0),
                ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12)
            )

            card.layoutParams = params
        }

        textName.text = item.name

        // getIdentifier resolves item.image as a drawable name at runtime and returns 0 when no
        // drawable of that name exists.
        img.setImageResource(
            context.resources.getIdentifier(
                item.image,
                "drawable",
                context.packageName
            )
        )

        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as a
        // missing '#', so item.color must hold a form like "#RRGGBB".
        img.setColorFilter(Color.parseColor(item.color))

        cardBank.strokeColor =
            Color.parseColor(item.color)
    }

    /**
     * Returning Nothing lets this stand on the right of ?:, so each view variable above is
     * non-null; the message names the missing resource.
     */
    private fun missingView(view: View, id: Int): Nothing =
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
}
