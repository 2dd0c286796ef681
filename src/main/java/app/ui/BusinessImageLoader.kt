/*
 * Shows the business image, business logo or a product image in an optional image view, keeping
 * one JPEG per id in the app's cache directory. Each method follows the same path: a positive id
 * picks a cache file; if that file exists it is shown through Coil's shared loader, otherwise an
 * authenticated request goes out on the injected loader with a custom target that writes the
 * download to that file and then displays it. The file is passed to the target inside a Ref holder
 * and also returned, so the caller gets the path even before the asynchronous download has written
 * it. Coil's own disk cache is disabled throughout, leaving the cache-directory files as the only
 * stored copies.
 */
package app.ui

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import coil.Coil
import coil.ImageLoader
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductType
import kotlin.jvm.internal.Ref
import app.network.ApiClient
import app.network.TokenStore
import app.dao.SettingsRepository
import java.io.File

/**
 * Loads the business image, the business logo and product images (each cached on disk
 * by id), and displays them into image views.
 */
class BusinessImageLoader(
    private val context: Context,
    private val session: SettingsRepository,
    private val tokenProvider: TokenStore,
    private val imageLoader: ImageLoader
) {

    /**
     * Loads the business image (displayed as a circular logo) into [targetView] and caches the
     * downloaded file under a name derived from [businessId]. Returns the cache file.
     */
    fun loadBusinessImage(
        businessId: Long,
        targetView: AppCompatImageView?,
    ): File? {
        // Holder shared with the target; it stays null, and null is returned, when businessId is
        // not positive.
        val fileHolder = Ref.ObjectRef<File?>()

        if (businessId > 0) {
            // Uses the "<id>.jpg" name; loadBusinessLogo keeps its own separate file for the same id.
            fileHolder.element = File(context.cacheDir, "${businessId}.jpg")
            if (fileHolder.element!!.exists()) {
                targetView?.let {
                    // Cache hit: no network call and no token are needed; the file is shown
                    // circle-cropped with the bundled logo as placeholder.
                    Coil.imageLoader(it.context).enqueue(
                        ImageRequest.Builder(it.context)
                            .data(fileHolder.element)
                            .target(it)
                            .placeholder(R.drawable.business_logo)
                            .diskCachePolicy(CachePolicy.DISABLED)
                            .transformations(CircleCropTransformation())
                            .build()
                    )
                }
            } else {
                // The request asks for the session's current company, not businessId, which here
                // only names the cache file.
                val companyIdentifier = session.currentCompanyId()
                val url = ApiClient.BASE_URL +
                        "user/get_business_image?business_id=$companyIdentifier"
                val request = ImageRequest.Builder(context)
                    .data(url)
                    .addHeader("Authorization",
                        "Bearer ${tokenProvider.getToken()}")
                    .diskCachePolicy(CachePolicy.DISABLED)
                    .placeholder(R.drawable.business_logo)
                    .transformations(CircleCropTransformation())
                    .target(ImageTarget(targetView, fileHolder, targetView))
                    .build()
                // Enqueue returns at once, so the returned file may not exist yet.
                imageLoader.enqueue(request)
            }
        } else {
            // Non-positive id: only the bundled logo is shown, circle-cropped.
            targetView?.let {
                Coil.imageLoader(it.context).enqueue(
                    ImageRequest.Builder(it.context)
                        .data(R.drawable.business_logo)
                        .target(it)
                        .diskCachePolicy(CachePolicy.DISABLED)
                        .transformations(CircleCropTransformation())
                        .build()
                )
            }
        }
        return fileHolder.element
    }

    /**
     * Loads the business logo and caches it under a per-id file name.
     */
    fun loadBusinessLogo(businessId: Long, targetView: AppCompatImageView?): File? {
        val fileHolder = Ref.ObjectRef<File?>()
        // There is no branch for a non-positive id: the view is left unchanged and null is
        // returned.
        if (businessId > 0) {
            // Cache file name distinct from loadBusinessImage, so each method reads only its own image.
            fileHolder.element = File(context.cacheDir, "logo_${businessId}.jpg")
            if (fileHolder.element!!.exists()) {
                targetView?.let {
                    Coil.imageLoader(it.context).enqueue(
                        ImageRequest.Builder(it.context)
                            .data(fileHolder.element)
                            .target(it)
                            .diskCachePolicy(CachePolicy.DISABLED)
                            .build()
                    )
                }
            } else {
                // The logo URL carries no id; the business and financial year are sent as
                // BusinessId and FinancialId headers taken from the session, and LastTaskId is
                // fixed at 0.
                val url = StringBuilder()
                    .append(ApiClient.BASE_URL)
                    .append("user/business/financial_year")
                    .append("/setting/get_business_logo")
                    .toString()
                // Unlike the business image, no placeholder or circle crop is applied, and
                // BusinessLogoTarget writes the result to the logo_<id>.jpg file.
                val request = ImageRequest.Builder(context)
                    .data(url)
                    .addHeader("Authorization", "Bearer ${tokenProvider.getToken()}")
                    .addHeader("BusinessId", session.currentCompanyId().toString())
                    .addHeader("FinancialId", session.lastSyncId().toString())
                    .addHeader("LastTaskId", "0")
                    .diskCachePolicy(CachePolicy.DISABLED)
                    .target(BusinessLogoTarget(targetView, fileHolder, targetView))
                    .build()
                imageLoader.enqueue(request)
            }
        }
        return fileHolder.element
    }

    /**
     * Loads a product/service image (caching it by image id) into [targetView], falling back to
     * the service or product placeholder when no image exists.
     */
    fun loadProductImage(
        productId: Long,
        productType: ProductType,
        productImageId: Long,
        targetView: AppCompatImageView?,
    ): File? {
        val fileHolder = Ref.ObjectRef<File?>()
        // Boxed so ProductLogoTarget reads the same placeholder resource when it redisplays a
        // downloaded image.
        val fallbackRes = Ref.IntRef()
        fallbackRes.element = R.drawable.product_logo
        // Identity comparison is enough for an enum constant; services get the service
        // placeholder, every other type the product one.
        if (productType === ProductType.SERVICE) {
            fallbackRes.element = R.drawable.service_logo
        }
        // The cache file is keyed by productImageId while the request uses productId: product 7
        // with image 42 is fetched from get_image?product_id=7 and stored as product_42.jpg.
        if (productImageId > 0) {
            fileHolder.element = File(context.cacheDir, "product_${productImageId}.jpg")
            if (fileHolder.element!!.exists()) {
                targetView?.let {
                    Coil.imageLoader(it.context).enqueue(
                        ImageRequest.Builder(it.context)
                            .data(fileHolder.element)
                            .target(it)
                            .placeholder(fallbackRes.element)
                            .diskCachePolicy(CachePolicy.DISABLED)
                            .build()
                    )
                }
            } else {
                val url = ApiClient.BASE_URL +
                        "user/business/financial_year/product/get_image?product_id=$productId"
                val request = ImageRequest.Builder(context)
                    .data(url)
                    .addHeader("Authorization", "Bearer ${tokenProvider.getToken()}")
                    .addHeader("BusinessId", session.currentCompanyId().toString())
                    .addHeader("FinancialId", session.lastSyncId().toString())
                    .addHeader("LastTaskId", "0")
                    .diskCachePolicy(CachePolicy.DISABLED)
                    .placeholder(fallbackRes.element)
                    .target(
                        ProductLogoTarget(
                            targetView,
                            fileHolder,
                            targetView,
                            fallbackRes
                        )
                    )
                    .build()
                imageLoader.enqueue(request)
            }
        } else {
            // No image id: the type's placeholder is shown directly, nothing is cached and null is
            // returned.
            targetView?.let {
                Coil.imageLoader(it.context).enqueue(
                    ImageRequest.Builder(it.context)
                        .data(fallbackRes.element)
                        .target(it)
                        .diskCachePolicy(CachePolicy.DISABLED)
                        .build()
                )
            }
        }
        return fileHolder.element
    }
}
