/*
 * Handles the two buttons of the first business setup step, with action fixed at construction.
 * Action 0 deals with the business logo: with no file chosen yet it opens the image picker,
 * otherwise it shows a popup to pick another image or remove the current one. Any other action
 * validates the business name and, when it passes, saves the form and moves to the second step.
 * The fragment's binding may be null, so each view access is null-guarded.
 */
package app.business.callbacks;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import app.business.account.BusinessSettingsViewModel;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.navigation.fragment.NavHostFragment;
import kotlin.text.StringsKt;
import app.ui.ViewUtils;
import com.garvatia.aino.databinding.FormViewBinding;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.MainUserFragment;
import com.garvatia.aino.ui.business.fragment.StepOneFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class StepOneClickListener implements View.OnClickListener {
    /**
     * 0 selects the logo handler; every other value selects name validation and navigation.
     */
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
                // saveBusinessInfo runs before the picker or popup appears, on both logo paths.
                this$0.saveBusinessInfo();
                // getClass() only throws NullPointerException if getViewModel() returns null; the
                // check below reads the static settingsFile directly.
                this$0.getViewModel().getClass();

                // settingsFile is static, so it is shared by every instance, and clearing it from
                // the popup below sends the next click straight to the picker.
                if (BusinessSettingsViewModel.settingsFile == null) {
                    // skipAutoLock is set before launching, so it is already true when the picker
                    // takes over the screen; the gallery item below does the same.
                    MainUserFragment.Companion.setSkipAutoLock(true);
                    this$0.pickImageLauncher.launch("image/*");
                } else {
                    Context k = this$0.getContext();
                    if (k != null) {
                        FormViewBinding formViewBinding = this$0.binding;
                        // The popup is anchored to btnChoose; with no context or no button, the
                        // click does nothing.
                        MaterialButton materialButton = formViewBinding == null ? null : formViewBinding.btnChoose;
                        if (materialButton != null) {
                            PopupMenu popupMenuHelper = new PopupMenu(k, materialButton);
                            popupMenuHelper.getMenuInflater().inflate(R.menu.popup_menu_gallery_delete, popupMenuHelper.getMenu());
                            SpannableString spannableString = new SpannableString("حذف عکس");
                            // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE; the span colors the whole title
                            // red.
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(k, R.color.colorRed)), 0, spannableString.length(), 18);
                            // Index 1 must be the delete entry in popup_menu_gallery_delete,
                            // because only that item gets the red title, while the listener treats
                            // any id other than action_gallery as delete.
                            popupMenuHelper.getMenu().getItem(1).setTitle(spannableString);
                            // The gallery item picks another picture; delete drops the chosen one for the bundled logo.
                            popupMenuHelper.setOnMenuItemClickListener(item -> {
                                if (item.getItemId() == R.id.action_gallery) {
                                    MainUserFragment.Companion.setSkipAutoLock(true);
                                    this$0.pickImageLauncher.launch("image/*");
                                } else {
                                    BusinessSettingsViewModel.settingsFile = null;
                                    if (this$0.binding != null) this$0.binding.imgProfile.setImageResource(R.drawable.business_logo);
                                }
                                return true;
                            });
                            popupMenuHelper.show();
                        }
                    }
                }
                break;
            default:
                StepOneFragment this$02 = fragment;
                FormViewBinding formViewBinding2 = this$02.binding;
                Editable text;
                if (formViewBinding2 != null && formViewBinding2.txtName != null) {
                    text = formViewBinding2.txtName.getText();
                } else {
                    text = null;
                }
                // String.valueOf turns the Editable into text; a name made only of spaces counts
                // as blank and gets the Persian prompt to enter the business name.
                if (StringsKt.isBlank(String.valueOf(text))) {
                    FormViewBinding formViewBinding3 = this$02.binding;
                    TextInputLayout textInputLayout = formViewBinding3 == null ? null : formViewBinding3.nameLayout;
                    if (textInputLayout != null) {
                        ViewUtils instance = ViewUtils.instance;
                        Context h = this$02.getContext();
                        instance.getClass();
                        textInputLayout.setError(ViewUtils.styleWithFont(h, "نام کسب و کار را وارد کنید"));
                    }
                    FormViewBinding formViewBinding4 = this$02.binding;
                    View view = formViewBinding4 == null ? null : formViewBinding4.txtName;
                    if (view != null) {
                        view.requestFocus();
                    }
                } else {
                    FormViewBinding formViewBinding3 = this$02.binding;
                    Editable text2;
                    if (formViewBinding3 != null && formViewBinding3.txtName != null) {
                        text2 = formViewBinding3.txtName.getText();
                    } else {
                        text2 = null;
                    }

                    // The name is trimmed before counting, so "  ab  " has length 2 and fails
                    // while "abc" passes; the minimum is 3 characters.
                    if (StringsKt.trim(String.valueOf(text2)).toString().length() < 3) {
                        FormViewBinding formViewBinding5 = this$02.binding;
                        TextInputLayout textInputLayout2 = formViewBinding5 == null ? null : formViewBinding5.nameLayout;
                        if (textInputLayout2 != null) {
                            ViewUtils instance2 = ViewUtils.instance;
                            Context h2 = this$02.getContext();
                            instance2.getClass();
                            textInputLayout2.setError(ViewUtils.styleWithFont(h2, "نام کسب و کار باید بیشتر از 2 کاراکتر باشد"));
                        }
                        FormViewBinding formViewBinding6 = this$02.binding;
                        View view2 = formViewBinding6 == null ? null : formViewBinding6.txtName;
                        if (view2 != null) {
                            view2.requestFocus();
                        }
                    } else {

                        FormViewBinding formViewBinding7 = this$02.binding;
                        TextInputLayout textInputLayout3 = formViewBinding7 == null ? null : formViewBinding7.nameLayout;
                        if (textInputLayout3 != null) {
                            // Turns off any error left by either check before saving.
                            textInputLayout3.setErrorEnabled(false);
                        }
                        // The form is saved only after validation passes and before navigating, so
                        // step two opens after the save call returns.
                        this$02.saveBusinessInfo();


                        try {
                            // If navigate throws, for example because the current destination
                            // lacks this action, the exception is ignored and the user stays on
                            // step one.
                            NavHostFragment.findNavController(this$02).navigate(R.id.action_stepOneFragment_to_stepTwoFragment, null, null);
                        } catch (Exception e) {
                        }
                    }
                }
        }
    }
}
