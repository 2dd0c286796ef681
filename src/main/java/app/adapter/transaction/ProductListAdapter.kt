/*
 * Binds a list with two row types: type 0 is a header showing a count, and type 1 is a product or
 * service card with a name, code, stock text, badges and an icon. Each bind takes the view model
 * from whichever fragment was supplied, because its isDeleting, isProductLoaded and isSaving flags
 * change the stock and header text. Icons come from a cache file named after image_name when one
 * exists, otherwise from an authenticated network request whose ImageCacheCallback writes that
 * file. Each network request is kept per view holder and cancelled when the holder is bound again.
 */
package app.adapter.transaction

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import app.dao.SettingsRepository as PreferencesDao
import app.network.ApiClient
import app.network.TokenStore
import app.product.viewmodel.ProductViewModel
import app.ui.CustomTypefaceSpan
import app.ui.ViewUtils
import com.garvatia.aino.databinding.ItemHeaderCountBinding
import com.garvatia.aino.databinding.ItemProductBinding
import app.ui.color.NameColorPalette
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.Disposable
import coil.request.ImageRequest
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductListModel
import com.garvatia.aino.model.ProductType
import com.garvatia.aino.ui.choose.ProductChooseFragment
import com.garvatia.aino.ui.product.fragment.ProductFragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.jvm.internal.Ref
import java.io.File
import java.util.Locale

class ProductListAdapter(
    private val productFragment: ProductFragment?,
    private val chooseFragment: ProductChooseFragment?,
    private val apiClient: ApiClient,
    private val tokenManager: TokenStore,
    preferencesDao: PreferencesDao
) : BaseMultiItemQuickAdapter<ProductListModel, BaseViewHolder>(null) {

    /**
     * Reassigned from productFragment, else chooseFragment, at the start of every convert; if both
     * are null it stays null, and every flag check below then reads as false.
     */
    private var productFilter : ProductViewModel? = null

    /**
     * Maps each view holder to its pending network image request, so rebinding a recycled holder
     * can cancel a download meant for the product it showed before.
     */
    private val imageJobs = HashMap<BaseViewHolder, Disposable>()

    /**
     * Read once when the adapter is created; image requests send these values as headers.
     */
    private val businessId: Long = preferencesDao.currentCompanyId()

    private val financialYearId: Long = preferencesDao.lastSyncId()

    init {
        // These numbers must match the item type each ProductListModel reports; convert switches
        // on the same 1 and 0.
        addItemType(1, R.layout.item_product)
        addItemType(0, R.layout.item_header_count)
    }

    override fun convert(holder: BaseViewHolder, item: ProductListModel) {

        val productList = item as ProductListModel

        if (productFragment != null)
            productFilter = productFragment.viewModel
        else if(chooseFragment != null)
            productFilter = chooseFragment.viewModel

        when(holder.itemViewType) {

            1 -> {

                val binding = ItemProductBinding.bind(holder.itemView)
                // remove both cancels the previous download for this holder and drops its entry,
                // so an ImageCacheCallback from an older bind does not draw into this row.
                imageJobs.remove(holder)?.dispose()

                //Product
                val cardParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )

                // Every product card has 15 dp side margins, no top margin and 12 dp below.
                cardParams.setMargins(
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 0),
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 12)
                )

                binding.root.layoutParams = cardParams

                //Product
                val mixCode = "${productList.name} / "

                val sNameProduct = SpannableString(mixCode).apply {

                    setSpan(
                        AbsoluteSizeSpan(ViewUtils.spToPx(context, 14)), 0, length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )

                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorThirdly)),
                        0, length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )

                    val drawable = ResourcesCompat.getFont(context, R.font.dana_fa_num_demi_bold)

                    // The typeface span is built only when getFont returns a font; the size and
                    // color spans do not depend on it.
                    setSpan(drawable?.let { CustomTypefaceSpan(it) }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                // Locale.ENGLISH keeps ASCII digits on any device locale; %06d pads to six digits
                // and leaves longer codes intact.
                val sCode = SpannableString(String.format(Locale.ENGLISH, "%06d", productList.accounting_code)).apply {

                    setSpan(
                        AbsoluteSizeSpan(ViewUtils.spToPx(context, 13)), 0, length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )

                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_60)),
                        0,length ,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )

                    val drawable = ResourcesCompat.getFont(context, R.font.dana_fa_num_medium)

                    setSpan(drawable?.let { CustomTypefaceSpan(it) }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                val vProduct = TextUtils.concat(sNameProduct, sCode)
                binding.tvName.text = vProduct

                if(productList.type == ProductType.PRODUCT) {

                    // While deleting, the inventory is shown under its own label in grey whatever
                    // its sign; otherwise negative stock is red, positive stock is grey, and
                    // exactly 0.0 shows a fixed label in red instead of a number.
                    if (productFilter?.isDeleting == true) {

                        binding.tvAmount.text = "موجودی اولیه : ${ViewUtils.stripHyphens(ViewUtils.formatDouble(productList.inventory))} ${productList.main_unit}"
                        binding.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.grey_70))
                    }
                    else {

                        if(productList.inventory < 0.0) {

                            val product = "موجودی : ${ViewUtils.stripHyphens(ViewUtils.formatDouble(productList.inventory))} ${productList.main_unit}"
                            binding.tvAmount.text = product
                            binding.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
                        }
                        else if(productList.inventory > 0.0) {

                            val product = "موجودی : ${ViewUtils.stripHyphens(ViewUtils.formatDouble(productList.inventory))} ${productList.main_unit}"
                            binding.tvAmount.text = product
                            binding.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.grey_70))
                        }
                        else {

                            binding.tvAmount.text = "ناموجود"
                            binding.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
                        }
                    }
                }
                else {

                    // Every type other than PRODUCT shows one fixed label in grey and no quantity.
                    binding.tvAmount.text = "خدمات"
                    binding.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.grey_70))
                }

                // The placeholder is a mutable holder passed on to ImageCacheCallback; it starts
                // as the product drawable and becomes the service drawable for SERVICE items.
                val placeholder = Ref.ObjectRef<Int>()
                placeholder.element = R.drawable.product_default

                if(productList.type == ProductType.SERVICE) {

                    placeholder.element = R.drawable.service_default
                }

                // An image_name of 0 or less means no image, and the placeholder drawable itself
                // is loaded as the icon.
                if (productList.image_name > 0) {

                    val cacheDir = context.cacheDir
                    val cacheFile = File(
                        cacheDir,
                        "${productList.image_name}.jpg"
                    )

                    // A cached file is loaded through the context's image loader with no headers
                    // and without an imageJobs entry.
                    if (cacheFile.exists()) {

                        binding.imgIcon.context.imageLoader.enqueue(
                            ImageRequest.Builder(binding.imgIcon.context)
                                .data(cacheFile)
                                .target(binding.imgIcon)
                                .placeholder(placeholder.element)
                                .networkCachePolicy(CachePolicy.DISABLED)
                                .build()
                        )

                    } else {

                        val productId = productList.id
                        // The product id goes into the query string; the token and the business
                        // and financial year IDs travel as headers, and the request runs on
                        // apiClient's loader.
                        val fullUrl =
                            ApiClient.BASE_URL + "user/business/financial_year/product/get_image?product_id=" + productId

                        binding.cardIcon.visibility = View.VISIBLE

                        // The same binding is passed as both bindings of ImageCacheCallback, so
                        // success and error both draw into this row's icon, and success also
                        // writes cacheFile.
                        val imageRequest = ImageRequest.Builder(context)
                            .data(fullUrl)
                            .addHeader("Authorization", "Bearer ${tokenManager.getToken()}")
                            .addHeader("BusinessId", businessId.toString())
                            .addHeader("FinancialId", financialYearId.toString())
                            .addHeader("LastTaskId", "0")
                            .networkCachePolicy(CachePolicy.DISABLED)
                            .placeholder(placeholder.element)
                            .target(
                                ImageCacheCallback(
                                    binding,
                                    cacheFile,
                                    binding,
                                    placeholder
                                )
                            )
                            .build()


                        // Stored so that the next convert for this holder can dispose it.
                        imageJobs[holder] = apiClient.imageLoader.enqueue(imageRequest)
                    }
                } else {

                    binding.imgIcon.context.imageLoader.enqueue(
                        ImageRequest.Builder(binding.imgIcon.context)
                            .data(placeholder.element)
                            .target(binding.imgIcon)
                            .networkCachePolicy(CachePolicy.DISABLED)
                            .build()
                    )

                }

                // The icon background color is picked from the product name by NameColorPalette.
                binding.imgIcon.setBackgroundColor(NameColorPalette.colorFor(productList.name))

                // The pin and hidden badges are toggled independently, so a row can show both.
                if(productList.is_pinned)
                    binding.imgPin.visibility = View.VISIBLE
                else
                    binding.imgPin.visibility = View.GONE

                if(productList.is_hidden)
                    binding.imgHide.visibility = View.VISIBLE
                else
                    binding.imgHide.visibility = View.GONE
            }
            0 -> {

                val binding = ItemHeaderCountBinding.bind(holder.itemView)

                // itemCount counts this header row too, so one is subtracted: one header plus 12
                // products gives 12. The suffix is chosen from the flags in order: loaded or
                // deleting first, then saving, then neither.
                if(productFilter?.isProductLoaded == true || productFilter?.isDeleting ==true) {

                    binding.tvCount.text = (itemCount - 1).toString() + " کالا"
                }
                else if(productFilter?.isSaving == true) {

                    binding.tvCount.text = (itemCount - 1).toString() + " خدمت"
                }
                else {

                    binding.tvCount.text = (itemCount - 1).toString() + " کالا / خدمت"
                }
            }
        }
    }
}
