package request

import android.graphics.Bitmap
import android.os.Build
import android.os.Build.VERSION.SDK_INT

/**
 * Builds decode Options for a request; the hardware bitmap service is chosen once per helper.
 */
internal class ImageRequestHelper(
    private val imageLoader: ImageLoader,
    private val referenceCounter: ReferenceCounter
) {
    val hardwareBitmapService = createHardwareBitmapService()

    /** Create and return the hardware bitmap service. */
    private fun createHardwareBitmapService(): HardwareBitmapService {
        // Below API 26, or when the flag is true, a service built with false is returned; a null
        // flag does not count as disabled.
        if (SDK_INT < Build.VERSION_CODES.O ||
            isHardwareBitmapServiceDisabled == true
        ) {
            return RealHardwareBitmapService(false)
        }
        return if (SDK_INT == Build.VERSION_CODES.O || SDK_INT == Build.VERSION_CODES.O_MR1) {
            // API 26 and 27 get the null service.
            NullHardwareBitmapService()
        } else {
            RealHardwareBitmapService(true)
        }
    }

    /** Create an [Options] based on [request]. */
    fun createOptions(request: ImageRequest, size: Size): Options {
        // Disable hardware bitmaps if either the request or image loader disables them or the image
        // is not in a supported config.
        val config = when {
            // Transformations force ARGB_8888 unless the config is in
            // VALID_TRANSFORMATION_CONFIGS; this branch is checked before any hardware check.
            request.transformations.isNotEmpty() &&
                request.config !in VALID_TRANSFORMATION_CONFIGS -> Bitmap.Config.ARGB_8888
            !request.config.isHardware -> request.config
            // A hardware config is kept only if the request and target allow it and the service
            // allows this size; otherwise it drops to ARGB_8888.
            allowHardware(request, request.config) && hardwareBitmapService.allow(size) -> request.config
            else -> Bitmap.Config.ARGB_8888
        }

        // Disable allowRgb565 if there are transformations or the bitmap config is set to ALPHA_8.
        val allowRgb565 = request.allowRgb565 &&
            request.transformations.isEmpty() &&
            config != Bitmap.Config.ALPHA_8

        // Fall back to the default scale if either one of the dimensions is undefined.
        val scale = if (size.width == Dimension.Undefined || size.height == Dimension.Undefined) {
            Scale.FIT
        } else {
            request.scale
        }

        // Use the request's parallelism only when the reference counter is enabled.
        val parallelism = when {
            // Otherwise parallelism is fixed at 4, whatever the request asks for.
            referenceCounter.enabled -> request.parallelism
            else -> 4
        }

        return Options(
            context = request.context,
            config = config,
            colorSpace = request.colorSpace,
            size = size,
            scale = scale,
            allowInexactSize = getAllowInexactSize(request),
            allowRgb565 = allowRgb565,
            memoryCachePolicy = request.memoryCachePolicy,
            diskCachePolicy = request.diskCachePolicy,
            networkCachePolicy = request.networkCachePolicy,
            parameters = request.parameters,
            extras = request.extras,
            headers = request.headers,
            tags = request.tags,
            parallelism = parallelism
        )
    }

    companion object {

        /** Create an [ErrorResult] that shows the fallback or error drawable. */
        fun errorResult(request: ImageRequest, throwable: Throwable) = ErrorResult(
            drawable = if (throwable is NullRequestDataException) {
                // Prioritise 'fallback' over 'error' if throwable is a NullRequestDataException.
                getDrawable(
                    request,
                    request.fallbackDataResId,
                    request.fallbackDataDrawable,
                    request.defaults.fallbackDrawable
                ) ?: getDrawable(
                    request,
                    request.errorResId,
                    request.errorDrawable,
                    request.defaults.errorDrawable
                )
            } else {
                getDrawable(
                    request,
                    request.errorResId,
                    request.errorDrawable,
                    request.defaults.errorDrawable
                )
            },
            request = request,
            throwable = throwable
        )

        /** Return 'false' if attempting to load the request as a hardware bitmap will fail. */
        fun allowHardware(request: ImageRequest, config: Bitmap.Config): Boolean {
            // A non-hardware config always passes, even when the request disallows hardware
            // bitmaps.
            if (!config.isHardware) return true

            if (!request.allowHardware) return false

            val target = request.target
            // Only view targets are checked further; other targets, and views not attached to a
            // window, pass.
            if (target is ViewTarget<*>) {
                val view = target.view

                // Hardware bitmaps are not allowed for an attached view that isn't hardware accelerated.
                if (view.isAttachedToWindow && !view.isHardwareAccelerated) return false
            }

            return true
        }
    }
}
