/*
 * Binds a RecyclerView list of received cheques plus a header row, using
 * BaseMultiItemQuickAdapter's multi-type support. The init block maps view type 0 to the header
 * layout and 1 to the cheque card. The base adapter calls convert for each bound position, and
 * convert branches on the holder's view type. The header shows a count taken from itemCount. Each
 * cheque row gets the contact name, cheque number, a colour and label for each of five statuses,
 * the due date with an overdue colour, the formatted amount, and a bank logo that Coil loads
 * asynchronously. The injected AmountFormatter is the only state the adapter keeps, and the
 * constructor passes null as the initial list.
 */
package app.cheque.list

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.ui.AmountFormatter
import app.ui.ViewUtils as DimensionUtils

import com.garvatia.aino.R
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import coil.Coil

import coil.request.ImageRequest as ImageLoadRequest

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter

import app.ui.binding.SignupViewBinding

import com.garvatia.aino.databinding.ItemHeaderCountBinding

import org.joda.time.DateTime as DateValue

/**
 * currencyHelper is shared by all cheque rows and turns each model's price into the amount text.
 */
class ReceivedChequeAdapter(
    private val currencyHelper: AmountFormatter
) : BaseMultiItemQuickAdapter<ReceivedChequeListModel, BaseViewHolder>(null) {

    /**
     * Models must report item type 1 for cheque cards and 0 for the header, because convert
     * handles only those two holder view types.
     */
    init {
        addItemType(1, R.layout.item_cheque)
        addItemType(0, R.layout.item_header_count)
    }

    /**
     * Called for every bind, including recycled holders, so every field set below is written again
     * each time rather than kept from an earlier row.
     */
    override fun convert(holder: BaseViewHolder, item: ReceivedChequeListModel) {
        when (val model = item as ReceivedChequeListModel) {
            else -> {
                when (holder.itemViewType) {
                    0 -> {
                        // The count is read from the live adapter size on each bind; for example,
                        // a header item plus 3 received cheques gives itemCount 4, and the label
                        // shows 3.
                        val binding = ItemHeaderCountBinding.bind(holder.itemView)
                        // The header row itself is not counted as a cheque
                        binding.tvCount.text = "${itemCount - 1} فقره چک"
                    }
                    1 -> {
                        // The binding's fields are cast below to TextView for texts and to
                        // ImageView for the status indicator and the logo.
                        val binding = SignupViewBinding.bind(holder.itemView)
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        // Fresh params on every bind give 15dp on the left and right, none on top
                        // and 12dp at the bottom, each converted to pixels by dpToPx.
                        params.setMargins(
                            DimensionUtils.dpToPx(context, 15),
                            DimensionUtils.dpToPx(context, 0),
                            DimensionUtils.dpToPx(context, 15),
                            DimensionUtils.dpToPx(context, 12)
                        )
                        // The card's params are replaced outright, so any layout params from the
                        // inflated layout are overridden by the margins above.
                        binding.headerCard.layoutParams = params
                        (binding.tagObject as TextView).text = model.contact_name
                        (binding.dividerRight as TextView).text = model.cheque_no

                        // Received cheques have five named states, each with its own indicator
                        // colour and label: primary, green, error, info and warning for NORMAL,
                        // PASSED, RETURNED, SPEND and RECEIVING respectively.
                        when (model.cheque_status) {
                            ChequeStateType.NORMAL -> {
                                (binding.bottomDivider as ImageView).setColorFilter(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.colorPrimary
                                    )
                                )
                                (binding.footerView as TextView).text = "عادی"
                            }
                            ChequeStateType.PASSED -> {
                                (binding.bottomDivider as ImageView).setColorFilter(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.colorGreen
                                    )
                                )
                                (binding.footerView as TextView).text = "وصول شده"
                            }
                            ChequeStateType.RETURNED -> {
                                (binding.bottomDivider as ImageView).setColorFilter(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.colorError
                                    )
                                )
                                (binding.footerView as TextView).text = "عودت شده"
                            }
                            // SPEND gets the info colour and its own label here.
                            ChequeStateType.SPEND -> {
                                (binding.bottomDivider as ImageView).setColorFilter(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.colorInfo
                                    )
                                )
                                (binding.footerView as TextView).text = "خرج شده"
                            }
                            // RECEIVING gets the warning colour. It is also one of the two states
                            // checked below for an overdue date.
                            ChequeStateType.RECEIVING -> {
                                (binding.bottomDivider as ImageView).setColorFilter(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.colorWarning
                                    )
                                )
                                (binding.footerView as TextView).text = "در جریان وصول"
                            }
                            else -> {}
                        }

                        (binding.hintView as TextView).text = DimensionUtils.formatDateDayMonthYear(model.cheque_date)

                        // Open cheques due today or earlier get the error color
                        if (model.cheque_status == ChequeStateType.NORMAL || model.cheque_status == ChequeStateType.RECEIVING) {
                            // Today at 23:59:59.999 is the cut-off. A cheque due at 09:00 today
                            // starts at 00:00 today, which is before the cut-off, so it turns red.
                            // A cheque due tomorrow starts at 00:00 tomorrow and stays grey.
                            val dayDiff = DateValue().withTime(23, 59, 59, 999)
                            // withTimeAtStartOfDay reduces the due date to its first instant, so
                            // only the day counts. A null date yields null through the safe calls,
                            // fails == true, and so the text is grey.
                            if (model.cheque_date?.withTimeAtStartOfDay()?.isBefore(dayDiff) == true) {
                                (binding.hintView as TextView).setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.colorError
                                    )
                                )
                            } else {
                                (binding.hintView as TextView).setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.grey_70
                                    )
                                )
                            }
                        } else {
                            (binding.hintView as TextView).setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.grey_70
                                )
                            )
                        }

                        (binding.dividerMiddle as TextView).text =
                            currencyHelper.formatAmount(model.price, true, true)

                        // The drawable is resolved from the model's image name at bind time;
                        // getIdentifier gives 0 when no drawable with that name exists in this
                        // package.
                        val imageId = context.resources.getIdentifier(
                            model.cheque_bank_image, "drawable", context.packageName
                        )
                        val imageView = binding.headerImage as ImageView
                        val imageLoader = Coil.imageLoader(imageView.context)
                        // The request is built with the image view's own context, targets that
                        // view, and is enqueued, so the logo is set asynchronously after this bind
                        // returns.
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
