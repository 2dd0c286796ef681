/*
 * Shows businesses in two row layouts. Type 0 is an invitation and shows only the name. Type 1 is
 * a business the user belongs to and shows its logo, expiry label, name and role. A logo comes
 * from a JPEG in the app cache when that file exists. Otherwise it is requested from the server
 * with the stored token, and a target writes the result to that file so later binds read it
 * locally. Pending requests are tracked per view holder, so a recycled row drops its old request
 * before a new one starts.
 */
package adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.network.ApiClient
import app.network.TokenStore
import app.ui.ViewUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.BusinessItems
import com.garvatia.aino.model.SubBusinessType
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvatia.aino.databinding.ItemBusinessBinding
import app.ui.binding.VariantViewBinding
import coil.load
import java.io.File
import coil.request.CachePolicy
import coil.request.Disposable
import coil.request.ImageRequest

class BusinessAdapter(
    @JvmField val apiClient: ApiClient, @JvmField val tokenManager: TokenStore
) : BaseMultiItemQuickAdapter<BusinessItems, BaseViewHolder>(null) {
  /**
   * Holds the in-flight logo request for each holder. An entry is replaced, or disposed, on that
   * holder's next type-1 bind.
   */
  private val imageJobs = HashMap<BaseViewHolder, Disposable>()

  init {
    // The item's type value picks the layout: 0 gives the invite row and 1 gives the full business
    // row.
    addItemType(0, R.layout.item_business_invite)
    addItemType(1, R.layout.item_business)
    addChildClickViewIds(
        R.id.btn_delete, R.id.btn_accept, R.id.btn_deny, R.id.btn_more
    )
  }

  override fun convert(holder: BaseViewHolder, item: BusinessItems) {
    when (holder.itemViewType) {
      0 -> {
        val binding = VariantViewBinding.bindConfirm(holder.itemView)

        // This uses the same recycled-row margins as type 1: an 8dp top margin for position 0
        // only, and 0dp for every other row.
        if (holder.bindingAdapterPosition == 0) {
          val layoutParams = FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT
          )
          layoutParams.setMargins(
              ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 8), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12)
          )
          binding.getRoot().layoutParams = layoutParams
        } else {
          val layoutParams = FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT
          )
          layoutParams.setMargins(
              ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 0), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12)
          )
          binding.getRoot().layoutParams = layoutParams
        }
        (binding.extra as TextView).text = item.name

      }

      1 -> {
        val binding = ItemBusinessBinding.bind(holder.itemView)
        // Cancels any logo request still running for this holder, so a slow response for the
        // previous item cannot paint over this row's logo.
        imageJobs.remove(holder)?.dispose()

        val isPosition = holder.bindingAdapterPosition
        if (isPosition == 0) {
          val layoutParams = FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT
          )
          layoutParams.setMargins(
              ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 8), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12)
          )
          binding.card.layoutParams = layoutParams
        } else {
          val layoutParams = FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT
          )
          layoutParams.setMargins(
              ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 0), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12)
          )
          binding.card.layoutParams = layoutParams
        }


        if (item.expire){
          binding.expireLabel.visibility = View.VISIBLE
        } else{
          binding.expireLabel.visibility = View.GONE
        }

        // An image value of 0 or less means there is no logo, and the bundled default is shown.
        if (item.image > 0) {
          // The cache file is named after the image value, so image 42 gives "42.jpg" in cacheDir.
          // The request below is keyed by the business id instead.
          val imageFile = File(
            context.cacheDir,
            "${item.image}.jpg"
          )
          if (imageFile.exists()) {
            // Every load here disables Coil's disk cache, so the cache file is the only on-disk
            // copy of the logo.
            binding.imgLogo.load(imageFile) {
              placeholder(R.drawable.business_logo)
              diskCachePolicy(CachePolicy.DISABLED)
            }
          } else {
            val url = "${ApiClient.BASE_URL}user/get_business_image?business_id=${item.id}"

            // The downloaded logo is written to imageFile by the listener.
            val request = ImageRequest.Builder(context).data(url)
              .addHeader("Authorization", "Bearer ${tokenManager.getToken()}")
              .diskCachePolicy(CachePolicy.DISABLED)
              .placeholder(R.drawable.business_logo).target(
                ImageTarget(binding, imageFile, binding)
              ).build()

            // Storing the Disposable lets the next bind of this holder cancel the request.
            imageJobs[holder] = apiClient.imageLoader.enqueue(request)
          }
        } else {
          binding.imgLogo.load(R.drawable.business_logo) {
            diskCachePolicy(CachePolicy.DISABLED)
          }
        }

        binding.nameView.text = item.name
        // The when covers every SubBusinessType and has no else branch, so a new role constant
        // must get a label here before this compiles.
        binding.typeView.text = when (item.type) {
          SubBusinessType.OWNER -> "مالک"
          SubBusinessType.MANAGER -> "مدیر"
          SubBusinessType.STANDARD -> "استاندارد"
          SubBusinessType.READONLY -> "فقط خواندنی"
          SubBusinessType.ONLY_INVOICE -> "فقط فاکتور"
          SubBusinessType.ACCOUNTANTS -> "حسابدار"
        }
      }
    }

  }
}
