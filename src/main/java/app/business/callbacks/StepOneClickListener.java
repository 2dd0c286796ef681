package app.business.callbacks;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import app.business.account.BusinessSettingsViewModel;
import app.content.ColorResources;
import app.navigation.NavigationHelper;
import app.text.StringUtils;
import app.text.StringUtils2;
import app.ui.ViewUtils;
import app.ui.binding.FormViewBinding;
import app.widget.PopupMenuHelper;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.MainUserFragment;
import com.garvatia.aino.ui.business.fragment.StepOneFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Action 0 handles the image button; any other action validates the business name and moves to
 * step two.
 */
public final class StepOneClickListener implements View.OnClickListener {
    public final int action;
    public final StepOneFragment fragment;

    public StepOneClickListener(StepOneFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        switch (action) {
            case 0:
                StepOneFragment this$0 = fragment;
                // Entered data is saved first so it survives leaving for the image picker.
                this$0.saveBusinessInfo();
                this$0.getViewModel().getClass();

                // Without a saved image the picker opens directly; otherwise a menu offers replace
                // or delete.
                if (BusinessSettingsViewModel.settingsFile == null) {
                    // The flag stops the app locking itself while the user is in the external
                    // picker.
                    MainUserFragment.skipAutoLock = true;
                    this$0.pickImageLauncher.a("image/*");
                } else {
                    Context k = this$0.h();
                    if (k != null) {
                        FormViewBinding formViewBinding = this$0.binding;
                        MaterialButton materialButton = formViewBinding == null ? null : formViewBinding.primaryButton;
                        if (materialButton != null) {
                            PopupMenuHelper popupMenuHelper = new PopupMenuHelper(k, materialButton);
                            popupMenuHelper.menuInflater().inflate(R.menu.popup_menu_gallery_delete, popupMenuHelper.menu);
                            popupMenuHelper.setupMenu();
                            SpannableString spannableString = new SpannableString("حذف عکس");
                            Object lock = ColorResources.lock;
                            // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE; the span covers the whole title
                            // so the delete item reads red.
                            spannableString.setSpan(new ForegroundColorSpan(ColorResources.ColorCompat.getColor(k, R.color.colorRed)), 0, spannableString.length(), 18);
                            // Item index 1 is assumed to be the delete entry of the inflated menu.
                            popupMenuHelper.menu.getItem(1).setTitle(spannableString);
                            popupMenuHelper.onMenuItemClickListener = new androidx.fragment.app.f_2(this$0, 3, k);
                            popupMenuHelper.show();
                        }
                    }
                }
                break;
            default:
                StepOneFragment this$02 = fragment;
                FormViewBinding formViewBinding2 = this$02.binding;
                Editable text;
                if (formViewBinding2 != null && formViewBinding2.stateInput != null) {
                    text = formViewBinding2.stateInput.getText();
                } else {
                    text = null;
                }
                // String.valueOf on a null Editable yields "null", which is not blank, so a
                // missing input skips this error.
                if (StringUtils.isBlank(String.valueOf(text))) {
                    FormViewBinding formViewBinding3 = this$02.binding;
                    TextInputLayout textInputLayout = formViewBinding3 == null ? null : formViewBinding3.nameLayout;
                    if (textInputLayout != null) {
                        ViewUtils instance = ViewUtils.instance;
                        Context h = this$02.h();
                        instance.getClass();
                        textInputLayout.setError(ViewUtils.styleWithFont(h, "نام کسب و کار را وارد کنید"));
                    }
                    FormViewBinding formViewBinding4 = this$02.binding;
                    View view = formViewBinding4 == null ? null : formViewBinding4.stateInput;
                    if (view != null) {
                        view.requestFocus();
                    }
                } else {
                    FormViewBinding formViewBinding3 = this$02.binding;
                    Editable text2;
                    if (formViewBinding3 != null && formViewBinding3.stateInput != null) {
                        text2 = formViewBinding3.stateInput.getText();
                    } else {
                        text2 = null;
                    }

                    // Trimmed names under 3 characters are rejected, matching the message that
                    // more than 2 are required.
                    if (StringUtils2.trim(String.valueOf(text2)).toString().length() < 3) {
                        FormViewBinding formViewBinding5 = this$02.binding;
                        TextInputLayout textInputLayout2 = formViewBinding5 == null ? null : formViewBinding5.nameLayout;
                        if (textInputLayout2 != null) {
                            ViewUtils instance2 = ViewUtils.instance;
                            Context h2 = this$02.h();
                            instance2.getClass();
                            textInputLayout2.setError(ViewUtils.styleWithFont(h2, "نام کسب و کار باید بیشتر از 2 کاراکتر باشد"));
                        }
                        FormViewBinding formViewBinding6 = this$02.binding;
                        View view2 = formViewBinding6 == null ? null : formViewBinding6.stateInput;
                        if (view2 != null) {
                            view2.requestFocus();
                        }
                    } else {

                        FormViewBinding formViewBinding7 = this$02.binding;
                        TextInputLayout textInputLayout3 = formViewBinding7 == null ? null : formViewBinding7.nameLayout;
                        if (textInputLayout3 != null) {
                            // The error is cleared only after both checks pass, before saving and
                            // navigating.
                            textInputLayout3.setErrorEnabled(false);
                        }
                        this$02.saveBusinessInfo();


                        try {
                            NavigationHelper.findNavController(this$02).l(R.id.action_stepOneFragment_to_stepTwoFragment, null, null);
                        } catch (Exception e) {
                        }
                    }
                }
        }
    }
}
