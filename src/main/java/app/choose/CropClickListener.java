/*
 * Starts a crop of the image on the crop screen when its button is clicked. The crop view produces
 * the bitmap asynchronously, so this listener returns at once and the result arrives through the
 * view's completion callback.
 */
package app.choose;

import android.graphics.Bitmap;
import android.view.View;

import com.canhub.cropper.CropImageView;
import com.garvatia.aino.databinding.CropBinding;
import com.garvatia.aino.ui.choose.CropFragment;

/**
 * The crop screen's crop button (kind 14, moved from app/click/ActionClickListener): the crop as a
 * JPEG at quality 80, fitted inside 512 by 512.
 */
public final class CropClickListener implements View.OnClickListener {
    public final int action;
    public final CropFragment target;

    public CropClickListener(int action, CropFragment target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Only action 14 does anything; any other value leaves the click ignored.
        switch (action) {
            case 14:
                {
                    CropFragment fragment = (CropFragment) target;
                    CropBinding binding = fragment.binding;
                    // A null binding or a null crop view makes the click do nothing, so no crop is
                    // requested.
                    if (binding != null) {
                        CropImageView cropView = (CropImageView) binding.cropImageView;
                        if (cropView != null) {
                            // Requests the crop result from the crop view: JPEG at quality 80,
                            // resized to fit inside 512 by 512.
                            cropView.croppedImageAsync(Bitmap.CompressFormat.JPEG, 80, 512, 512, CropImageView.RequestSizeOptions.RESIZE_INSIDE, null);
                        }
                    }
                    return;
                }
        }
    }
}
