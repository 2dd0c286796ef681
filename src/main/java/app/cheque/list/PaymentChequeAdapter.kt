/*
 * Binds a RecyclerView list of paid cheques plus a header row, using BaseMultiItemQuickAdapter's
 * multi-type support. The init block maps view type 0 to the header layout and 1 to the cheque
 * card. The base adapter calls convert for each bound position, and convert branches on the
 * holder's view type. The header shows a count taken from itemCount. Each cheque row gets its
 * payee, number, status tint and label, due date with an overdue colour, formatted amount, and a
 * bank logo that Coil loads asynchronously. The constructor passes null as the initial list, so
 * rows must be supplied through the base adapter afterwards.
 */
package app.cheque.list

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.ui.AmountFormatter
import app.ui.ViewUtils as DimensionUtils

import com.garvatia.aino.R
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.PaymentChequeListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import coil.Coil

import coil.request.ImageRequest as ImageLoadRequest

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter

import app.ui.binding.SignupViewBinding

import com.garvatia.aino.databinding.ItemHeaderCountBinding

import org.joda.time.DateTime as DateValue

/**
 * currencyHelper is the adapter's only own state; it formats the amount on every cheque row.
 */
class PaymentChequeAdapter(
    private val currencyHelper: AmountFormatter
) : BaseMultiItemQuickAdapter<PaymentChequeListModel, BaseViewHolder>(null) {

    /**
     * Each model's item type must be one of these two ids, because convert matches
     * holder.itemViewType against exactly 0 and 1.
     */
    init {
        addItemType(1, R.layout.item_cheque)
        addItemType(0, R.layout.item_header_count)
    }

    /**
     * Runs on every bind, including rebinds of recycled holders, so each value is written on every
     * call instead of relying on what the view already shows.
     */
    override fun convert(holder: BaseViewHolder, item: PaymentChequeListModel) {
        when (val model = item as PaymentChequeListModel) {
            else -> {
                when (holder.itemViewType) {
                    0 -> {
                        // The count is recomputed from the current adapter size on each bind; for
                        // example, one header item plus 7 cheque items gives itemCount 8, and the
                        // label shows 7.
                        val binding = ItemHeaderCountBinding.bind(holder.itemView)
                        // The header row itself is not counted as a cheque
                        binding.tvCount.text = "${itemCount - 1} فقره چک"
                    }
                    1 -> {
                        // Fields of this binding are cast below to the widget each slot holds:
                        // TextView for texts, ImageView for the status indicator and the logo.
                        val binding = SignupViewBinding.bind(holder.itemView)
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        // Left and right margins are 15dp, top is 0 and bottom is 12dp, so cards
                        // are spaced only below each other; dpToPx turns the dp values into pixels
                        // for this context.
                        params.setMargins(
                            DimensionUtils.dpToPx(context, 15),
                            DimensionUtils.dpToPx(context, 0),
                            DimensionUtils.dpToPx(context, 15),
                            DimensionUtils.dpToPx(context, 12)
                        )
                        binding.headerCard.layoutParams = params
                        (binding.tagObject as TextView).text = model.cheque_pay_to
                        (binding.dividerRight as TextView).text = model.cheque_no

                        // RECEIVING and SPEND fall into the else, which clears the tint and label
                        // text a recycled row would otherwise keep.
                        when (model.cheque_status) {
                            // Each named status sets both the indicator tint and the label, so
                            // moving a recycled row from one status to another replaces both
                            // values.
                            ChequeStateType.NORMAL -> {
                                (binding.bottomDivider as ImageView).setColorFilter(
                                    ContextCompat.getColor(context,
                                        R.color.colorPrimary
                                    )
                                )
                                (binding.footerView as TextView).text = "عادی"
                            }
                            ChequeStateType.PASSED -> {
                                (binding.bottomDivider as ImageView).setColorFilter(
                                    ContextCompat.getColor(context,
                                        R.color.colorGreen
                                    )
                                )
                                (binding.footerView as TextView).text = "پاس شده"
                            }
                            ChequeStateType.RETURNED -> {
                                (binding.bottomDivider as ImageView).setColorFilter(
                                    ContextCompat.getColor(context,
                                        R.color.colorError
                                    )
                                )
                                (binding.footerView as TextView).text = "عودت شده"
                            }
                            else -> {
                                (binding.bottomDivider as ImageView).clearColorFilter()
                                (binding.footerView as TextView).text = ""
                            }
                        }
                        (binding.hintView as TextView).text = DimensionUtils.formatDateDayMonthYear(model.cheque_date)

                        // Open cheques due today or earlier get the error color
                        if (model.cheque_status == ChequeStateType.NORMAL || model.cheque_status == ChequeStateType.RECEIVING) {
                            // A cheque due at 14:00 today becomes 00:00 today, which is before
                            // 23:59:59.999 today, so it turns red. A cheque due tomorrow becomes
                            // 00:00 tomorrow, which is not before, so it stays grey.
                            val dayDiff = DateValue().withTime(23, 59, 59, 999)
                            // Dropping the time of day makes this a comparison of days. A null
                            // date makes the safe-call chain yield null, which fails == true and
                            // leads to the grey branch.
                            if (model.cheque_date?.withTime(0, 0, 0, 0)?.isBefore(dayDiff) == true) {
                                (binding.hintView as TextView).setTextColor(
                                    ContextCompat.getColor(context,
                                        R.color.colorError
                                    )
                                )
                            } else {
                                (binding.hintView as TextView).setTextColor(
                                    ContextCompat.getColor(context,
                                        R.color.grey_70
                                    )
                                )
                            }
                        } else {
                            (binding.hintView as TextView).setTextColor(
                                ContextCompat.getColor(context,
                                    R.color.grey_70
                                )
                            )
                        }

                        (binding.dividerMiddle as TextView).text = currencyHelper.formatAmount(model.price, true, true)

                        // The logo is looked up by drawable name in this package; getIdentifier
                        // returns 0 when no drawable with that name exists.
                        val imageId = context.resources.getIdentifier(
                            model.cheque_bank_image, "drawable", context.packageName
                        )
                        val imageView = binding.headerImage as ImageView
                        // The request is enqueued on Coil's shared loader rather than run inline,
                        // so the logo appears in imageView after convert has returned.
                        val imageLoader = Coil.imageLoader(imageView.context)
                        val requestBuilder = ImageLoadRequest.Builder(imageView.context)
                        requestBuilder.data(imageId)
                        requestBuilder.target(imageView)
                        imageLoader.enqueue(requestBuilder.build())
                    }
                }
            }
        }
    }
}
