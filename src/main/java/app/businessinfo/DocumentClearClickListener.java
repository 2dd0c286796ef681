/*
 * Handles two buttons of the invoice logo settings tab. Kind 0 sends the fragment's current
 * logoFile, together with the settings view model, as a logo update and passes the outcome to a
 * ResponseHandler bound to the fragment. Any other kind drops the chosen file and hides the logo
 * preview, the secondary button and the spacer.
 */
package app.businessinfo;

import android.view.View;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.button.MaterialButton;

import app.setting.update.SettingViewModel;
import app.setting.update.UpdateInvoiceLogoContinuation;
import app.ui.binding.ItemBinding;

import ie.b0_2;

import java.io.File;

import rf.j0_2;
import rf.t0_2;

public final class DocumentClearClickListener implements View.OnClickListener {
    public final int kind;
    public final InvoiceLogoSettingTabFragment obj;

    public DocumentClearClickListener(InvoiceLogoSettingTabFragment obj, int i) {
        this.kind = i;
        this.obj = obj;
    }

    @Override
    public final void onClick(View view) {
        // Declared up front so it stays null when the binding is gone, which makes the spacer step
        // skip itself.
        View space = null;
        InvoiceLogoSettingTabFragment obj = this.obj;
        switch (this.kind) {
            case 0: {
                SettingViewModel viewModel = (SettingViewModel) obj.viewModel.getValue();
                // Read at click time, so the update carries whatever file the fragment holds now,
                // which may be null after a clear.
                File logoFile = obj.logoFile;
                UpdateInvoiceLogoContinuation update = new UpdateInvoiceLogoContinuation(null, viewModel, logoFile);
                uf.b_2 flow = b0_2.j(new uf.l_2<>(update), t0_2.c);
                ResponseHandler handler = new ResponseHandler(obj, null);
                b0_2.u(new uf.i_2(flow, handler), j0_2.w(obj.p()));
                return;
            }
            default: {
                // Clearing the field first means a later kind 0 click hands a null file to the
                // update.
                obj.logoFile = null;
                ItemBinding binding = obj.binding;
                View imageView;
                // Each view is fetched and null-checked separately, so a destroyed binding or a
                // missing view skips that step instead of throwing.
                if (binding != null) {
                    imageView = (AppCompatImageView) binding.tertiaryView;
                } else {
                    imageView = null;
                }
                if (imageView != null) {
                    // 8 is View.GONE, so the hidden views also give up their layout space.
                    imageView.setVisibility(8);
                }
                ItemBinding binding1 = obj.binding;
                View button;
                if (binding1 != null) {
                    button = (MaterialButton) binding1.secondaryView;
                } else {
                    button = null;
                }
                if (button != null) {
                    button.setVisibility(8);
                }
                ItemBinding binding2 = obj.binding;
                if (binding2 != null) {
                    space = (Space) binding2.spacer;
                }
                if (space != null) {
                    space.setVisibility(8);
                }
                return;
            }
        }
    }
}
