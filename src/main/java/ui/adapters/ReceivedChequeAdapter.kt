/*
 * Binds a list of received cheques: a count header row of type 0, followed by cheque cards of type
 * 1. Each card shows the cheque number, the amount and a bank image looked up by name among the
 * app's drawables. It also shows a status label, with a matching tint on the bottom divider. The
 * date turns the error color when a cheque in NORMAL or RECEIVING state is dated today or earlier.
 */
package ui.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat.getColor
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter as BaseMultiAdapter
import com.garvatia.aino.databinding.ItemChequeBinding as SignupViewBinding
import com.garvatia.aino.databinding.ItemHeaderCountBinding
import coil.load
import com.garvatia.aino.R
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.joda.time.DateTime

/**
 * Takes the formatter used for the cheque amount. The adapter starts with no data.
 */
class ReceivedChequeAdapter(
    val currencyHelper: AmountFormatter,
) : BaseMultiAdapter<ReceivedChequeListModel, BaseViewHolder>(null) {
    init {
        addItemType(1, R.layout.item_cheque)
        addItemType(0, R.layout.item_header_count)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(
        holder: BaseViewHolder,
        item: ReceivedChequeListModel,
    ) {
        when (holder.itemViewType) {
            0 -> {
                val binding = ItemHeaderCountBinding.bind(holder.itemView)
                // The count is the number from getDefItemCount less one, so it relies on there
                // being exactly one header row. A header plus 5 cheques shows 5.
                binding.countText.text = "${getDefItemCount() - 1} فقره چک"
            }
            1 -> {
                val binding = SignupViewBinding.bind(holder.itemView)
                val lp =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                    )
                // Cards get 15dp on both sides and 12dp below. The params are set again on every
                // bind.
                lp.setMargins(
                    ViewUtils.dpToPx(context = context, value = 15),
                    ViewUtils.dpToPx(context = context, value = 0),
                    ViewUtils.dpToPx(context = context, value = 15),
                    ViewUtils.dpToPx(context = context, value = 12),
                )
                binding.headerCard.layoutParams = lp
                binding.tagObject.text = item.cheque_no
                // Only the left divider is shown. The other three are hidden on each bind, so a
                // recycled view keeps no earlier visibility.
                binding.dividerLeft.visibility = View.VISIBLE
                binding.dividerEnd.visibility = View.GONE
                binding.topDivider.visibility = View.GONE
                binding.dividerRight.visibility = View.GONE

                // Each status sets both the divider tint and the footer label. Any new
                // ChequeStateType needs a branch here, or the card keeps whatever tint and label
                // it had before.
                when (item.cheque_status) {
                    ChequeStateType.NORMAL -> {
                        binding.bottomDivider.setColorFilter(
                            getColor(
                                context,
                                R.color.colorPrimary,
                            ),
                        )
                        binding.footerView.text = "عادی"
                    }
                    ChequeStateType.RECEIVING -> {
                        binding.bottomDivider.setColorFilter(
                            getColor(
                                context,
                                R.color.colorWarning,
                            ),
                        )
                        binding.footerView.text = "در جریان وصول"
                    }
                    ChequeStateType.PASSED -> {
                        binding.bottomDivider.setColorFilter(
                            getColor(
                                context,
                                R.color.colorGreen,
                            ),
                        )
                        binding.footerView.text = "وصول شده"
                    }
                    ChequeStateType.SPEND -> {
                        binding.bottomDivider.setColorFilter(
                            getColor(
                                context,
                                R.color.colorInfo,
                            ),
                        )
                        binding.footerView.text = "خرج شده"
                    }
                    ChequeStateType.RETURNED -> {
                        binding.bottomDivider.setColorFilter(
                            getColor(
                                context,
                                R.color.colorError,
                            ),
                        )
                        binding.footerView.text = "عودت شده"
                    }
                }

                // today is the last millisecond of the current local day. A cheque whose start of
                // day is before it counts as due. So a cheque dated today, starting at 00:00, is
                // flagged, and one dated tomorrow is not.
                val today =
                    DateTime()
                        .withTime(23, 59, 59, 999)
                binding.hintView.text = ViewUtils.formatDateDayMonthYear(item.cheque_date)
                // Only NORMAL and RECEIVING cheques can be flagged. Every other state uses grey.
                if (item.cheque_status == ChequeStateType.NORMAL || item.cheque_status == ChequeStateType.RECEIVING) {
                    // A null cheque_date makes the comparison null rather than true, so such a
                    // cheque falls to grey.
                    if (item.cheque_date?.withTimeAtStartOfDay()?.isBefore(today) == true) {
                        binding.hintView.setTextColor(
                            getColor(context, R.color.colorError),
                        )
                    } else {
                        binding.hintView.setTextColor(
                            getColor(context, R.color.grey_70),
                        )
                    }
                } else {
                    binding.hintView.setTextColor(getColor(context, R.color.grey_70))
                }
                binding.dividerMiddle.text = currencyHelper.formatAmount(item.price, true, true)
                // getIdentifier resolves the bank drawable by its resource name in this package at
                // runtime, and returns 0 when no drawable has that name. The resulting id is
                // passed to Coil's load.
                val imgBank =
                    context.resources.getIdentifier(
                        item.cheque_bank_image,
                        "drawable",
                        context.packageName,
                    )
                binding.imgBank.load(imgBank)
            }
        }
    }
}
