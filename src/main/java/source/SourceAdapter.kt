/*
 * Binds each SourceListModel in a RecyclerView list into an item_source card through view binding.
 * convert sets the card margins from the row position, loads the logo drawable by name, builds a
 * two-font title from the name and accounting code, shows a card number only for banks, formats
 * the inventory with the injected AmountFormatter, and paints a gradient background chosen by
 * source type. The optional fragment is read only for its viewModel's isRefreshing flag, which
 * changes the amount title.
 */
package source

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemSourceBinding
import com.garvatia.aino.model.SourceListModel
import com.garvatia.aino.model.SourceType
import com.garvatia.aino.ui.source.fragment.SourceFragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.ui.AmountFormatter
import app.ui.BankCatalog
import app.ui.CustomTypefaceSpan
import app.ui.ViewUtils
import java.util.Locale

/**
 * The list starts empty because null is passed as the initial data, so rows must be supplied later
 * through the base adapter's data methods. A null fragment leaves the amount title as laid out.
 */
class SourceAdapter(
    val fragment: SourceFragment?,
    private val currencyHelper: AmountFormatter
) :
    BaseListAdapter<SourceListModel, BaseViewHolder>(R.layout.item_source, null) {

    override fun convert(holder: BaseViewHolder, item: SourceListModel) {
        val model: SourceListModel = item
        val binding = ItemSourceBinding.bind(holder.itemView)

        // Only the first row gets an 8dp top margin, and every row keeps 15dp sides and a 12dp
        // bottom margin. Both branches build fresh params, so a recycled holder never keeps
        // another row's margins.
        if (holder.bindingAdapterPosition == 0) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 8),
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 12)
            )
            binding.root.layoutParams = params
        } else {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 0),
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 12)
            )
            binding.root.layoutParams = params
        }
        // model.image must name a drawable in this package, because the resource is resolved by
        // name at runtime; getIdentifier returns 0 when no such name exists.
        binding.imgLogo.setImageResource(
            context.resources.getIdentifier(
                model.image,
                "drawable",
                context.packageName
            )
        )
        // نام و کد حسابداری در یک TextView
        val name = "${model.name} / "
        // The name part ends with a " / " separator and is drawn at 15sp in the demi-bold face,
        // while the code that follows is drawn at 14sp in the medium face.
        val spanName = SpannableString(name)
        spanName.setSpan(
            AbsoluteSizeSpan(ViewUtils.spToPx(context, 15)),
            0,
            spanName.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        spanName.setSpan(
            ResourcesCompat.getFont(context, R.font.dana_fa_num_demi_bold)
                ?.let { CustomTypefaceSpan(it) }, 0, spanName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Pads the code to at least four digits, using ASCII digits whatever the device locale: 7
        // becomes 0007, while 12345 stays 12345.
        val code = String.format(Locale.ENGLISH, "%04d", model.accounting_code)
        val spanCode = SpannableString(code)
        spanCode.setSpan(
            AbsoluteSizeSpan(ViewUtils.spToPx(context, 14)),
            0,
            spanCode.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        spanCode.setSpan(
            ResourcesCompat.getFont(context, R.font.dana_fa_num_medium)
                ?.let { CustomTypefaceSpan(it) }, 0, spanCode.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // هر دو را با TextUtils.concat ترکیب می‌کنیم
        val fullText = TextUtils.concat(spanName, spanCode)
        binding.tvName.text = fullText

        // نمایش شماره کارت فقط برای بانک، با جایگزینی خط تیره با فاصله
        if (model.type == SourceType.BANK) {
            binding.tvCartNumber.visibility = View.VISIBLE
            // Even for a bank, a blank card number hides the view. Otherwise dashes become spaces,
            // so 1111-2222 shows as 1111 2222.
            if (!model.card_no.isBlank()) {
                val cardNumber = model.card_no.replace("-".toRegex(), " ")
                binding.tvCartNumber.text = cardNumber
                binding.tvCartNumber.visibility = View.VISIBLE
            } else {
                binding.tvCartNumber.visibility = View.GONE
            }
        } else {
            binding.tvCartNumber.visibility = View.GONE
        }

        // مقدار موجودی با فرمت مشخص
        binding.tvAmount.text = currencyHelper.formatAmount(model.inventory, true, false)

        // انتخاب رنگ گرادیانت بر اساس نوع
        val bankColorGradientList: GradientDrawable = when (model.type) {
            SourceType.BANK -> {
                // Exactly one BankCatalog entry must have an image equal to model.image, because
                // single throws when none or several match. That entry's color and color2 strings
                // become the two gradient stops, and Color.parseColor throws on a malformed value.
                with(BankCatalog.banks.single { it.image == model.image }) {
                    GradientDrawable(
                        GradientDrawable.Orientation.TR_BL,
                        intArrayOf(Color.parseColor(color), Color.parseColor(color2))
                    )
                }
            }

            SourceType.CASH -> GradientDrawable(
                GradientDrawable.Orientation.TR_BL,
                intArrayOf(Color.parseColor("#4186e0"), Color.parseColor("#659de7"))
            )

            SourceType.WALLET -> GradientDrawable(
                GradientDrawable.Orientation.TR_BL,
                intArrayOf(Color.parseColor("#8d68cd"), Color.parseColor("#a482de"))
            )
        }
        bankColorGradientList.cornerRadius = 0F
        binding.linearMain.background = bankColorGradientList

        // تغییر عنوان مبلغ به موجودی اولیه
        val viewModel = fragment?.viewModel
        // A null fragment or viewModel counts as not refreshing, so the title is swapped only when
        // isRefreshing is true.
        if (viewModel?.isRefreshing == true) {
            binding.tvAmountTitle.text = "موجودی اولیه : "
        }
    }
}
