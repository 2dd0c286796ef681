package app.cheque.list

import android.widget.LinearLayout

import app.ui.AmountFormatter
import ui.DimensionUtils

import com.garvatia.aino.R
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.PaymentChequeListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import coil.ImageLoaderProvider

import request.ImageLoadRequest

import compat.ColorCompat

import adapter.BaseMultiAdapter

import app.ui.binding.SignupViewBinding

import layout.ItemHeaderCountBinding

import date.DateValue

/**
 * Binds one list mixing a count header (view type 0) and cheque rows (view type 1) for cheques the
 * business pays out.
 */
class PaymentChequeAdapter(
    private val currencyHelper: AmountFormatter
) : BaseMultiAdapter<Any>(null) {

    init {
        addItemType(1, R.layout.item_cheque)
        addItemType(0, R.layout.item_header_count)
    }

    /**
     * Every item, header included, is cast to PaymentChequeListModel, so adding an item of another
     * type throws ClassCastException here.
     */
    override fun convert(holder: BaseViewHolder, item: Any) {
        when (val model = item as PaymentChequeListModel) {
            else -> {
                // Only the view type picks the branch; the when on model has just an else branch
                // and decides nothing.
                when (holder.itemViewType) {
                    0 -> {
                        val binding = ItemHeaderCountBinding.bind(holder.itemView)
                        // The header row itself is not counted as a cheque
                        (binding.countText).text = "${getDataCount() - 1} فقره چک"
                    }
                    1 -> {
                        val binding = SignupViewBinding.bind(holder.itemView)
                        // New layout params are built on every bind so each recycled card gets
                        // 15dp side margins and a 12dp bottom gap.
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(
                            DimensionUtils.dpToPx(getContext(), 15),
                            DimensionUtils.dpToPx(getContext(), 0),
                            DimensionUtils.dpToPx(getContext(), 15),
                            DimensionUtils.dpToPx(getContext(), 12)
                        )
                        binding.headerCard.layoutParams = params
                        binding.tagObject.text = model.cheque_pay_to
                        binding.dividerRight.text = model.cheque_no

                        // RECEIVING and SPEND fall into the empty else, so a recycled row keeps
                        // the previous row's tint and label text.
                        when (model.cheque_status) {
                            ChequeStateType.NORMAL -> {
                                binding.bottomDivider.setColorFilter(
                                    ColorCompat.Colors.getColor(getContext(),
                                        R.color.colorPrimary
                                    )
                                )
                                binding.footerView.text = "عادی"
                            }
                            ChequeStateType.PASSED -> {
                                binding.bottomDivider.setColorFilter(
                                    ColorCompat.Colors.getColor(getContext(),
                                        R.color.colorGreen
                                    )
                                )
                                binding.footerView.text = "پاس شده"
                            }
                            ChequeStateType.RETURNED -> {
                                binding.bottomDivider.setColorFilter(
                                    ColorCompat.Colors.getColor(getContext(),
                                        R.color.colorError
                                    )
                                )
                                binding.footerView.text = "عودت شده"
                            }
                            else -> {}
                        }
                        binding.hintView.text = DimensionUtils.formatDateDayMonthYear(model.cheque_date)

                        // Open cheques due today or earlier get the error color
                        if (model.cheque_status == ChequeStateType.NORMAL || model.cheque_status == ChequeStateType.RECEIVING) {
                            // The end of today (23:59:59.999) is the cutoff, so a cheque dated any
                            // time today counts as due.
                            val dayDiff = DateValue().withTimeOfDay(23, 59, 59, 999)
                            // The cheque date is moved to midnight before comparing; a null date
                            // gives false and takes the grey branch.
                            if (model.cheque_date?.withTimeOfDay(0, 0, 0, 0)?.isBefore(dayDiff) == true) {
                                binding.hintView.setTextColor(
                                    ColorCompat.Colors.getColor(getContext(),
                                        R.color.colorError
                                    )
                                )
                            } else {
                                // Every branch sets a text color because recycled views would
                                // otherwise keep the error red.
                                binding.hintView.setTextColor(
                                    ColorCompat.Colors.getColor(getContext(),
                                        R.color.grey_70
                                    )
                                )
                            }
                        } else {
                            binding.hintView.setTextColor(
                                ColorCompat.Colors.getColor(getContext(),
                                    R.color.grey_70
                                )
                            )
                        }

                        binding.dividerMiddle.text = currencyHelper.formatAmount(model.price, true, true)

                        // cheque_bank_image is a drawable name resolved at run time; an unknown
                        // name gives id 0.
                        val imageId = getContext().resources.getIdentifier(
                            model.cheque_bank_image, "drawable", getContext().packageName
                        )
                        val imageView = binding.headerImage
                        val imageLoader = ImageLoaderProvider.get(imageView.context)
                        val requestBuilder = ImageLoadRequest.Builder(imageView.context)
                        requestBuilder.data = imageId
                        requestBuilder.target(imageView)
                        // The image loads asynchronously into the view rather than on the bind
                        // call.
                        imageLoader.enqueue(requestBuilder.build())
                    }
                }
            }
        }
    }
}
