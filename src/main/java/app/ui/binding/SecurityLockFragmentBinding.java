/*
 * Inflates and binds the passcode lock screen: a LinearLayoutCompat root with a ten-digit keypad,
 * backspace and biometric buttons, a logo, a title and a passcode input. inflate creates the
 * layout without attaching it to parent, then looks up every required child in a fixed order. The
 * first one absent ends the chain and is named in a NullPointerException; otherwise a variant 1
 * binding is returned. A second constructor fills the same fields from a different set of widgets
 * and marks variant 0, and getView returns a different root for that variant. Fields typed as View
 * may hold buttons, layouts or inputs, so callers cast according to variant.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.kyleduo.switchbutton.SwitchButton;

import app.core.HasView;

public final class SecurityLockFragmentBinding implements HasView {
    /**
     * In variant 1 this is the inflated view itself; in variant 0 it is a separately passed layout
     * that getView does not return.
     */
    public final LinearLayoutCompat root;
    public final View backspaceButton;
    public final View biometricButton;
    public final View digit0Button;
    public final View digit1Button;
    public final View digit2Button;
    public final View digit3Button;
    public final View digit4Button;
    public final View digit5Button;
    public final View digit6Button;
    /**
     * Typed as Button rather than View; variant 1 stores a MaterialButton here and variant 0 a
     * SwitchButton.
     */
    public final Button digit7Button;
    public final View digit8Button;
    /**
     * Typed as TextView, which fits both the MaterialButton of variant 1 and the TextInputEditText
     * of variant 0.
     */
    public final TextView digit9Button;
    /**
     * In variant 1 this is the same object as root, because inflate passes the inflated view for
     * both parameters.
     */
    public final View container;
    public final View biometricSpaceLayout;
    public final View logoImage;
    public final View biometricLayout;
    public final MaterialTextView titleText;
    public final View topLayout;
    public final TextInputEditText passcodeInput;
    // Tells which of the layouts sharing this class was bound
    public final int variant;

    /**
     * Parameter order differs from field order: container, logoImage, biometricLayout,
     * biometricSpaceLayout, topLayout and titleText come in that sequence. Positional callers must
     * follow it, or two same-typed layouts could be swapped silently.
     */
    public SecurityLockFragmentBinding(LinearLayoutCompat root, MaterialButton backspaceButton,
            MaterialButton biometricButton, MaterialButton digit0Button,
            MaterialButton digit1Button, MaterialButton digit2Button,
            MaterialButton digit3Button, MaterialButton digit4Button,
            MaterialButton digit5Button, MaterialButton digit6Button,
            MaterialButton digit7Button, MaterialButton digit8Button,
            MaterialButton digit9Button, LinearLayoutCompat container, AppCompatImageView logoImage,
            LinearLayoutCompat biometricLayout, LinearLayoutCompat biometricSpaceLayout,
            LinearLayoutCompat topLayout, MaterialTextView titleText,
            TextInputEditText passcodeInput) {
        // Fixed at 1, so getView falls to its default branch and returns root.
        this.variant = 1;
        this.root = root;
        this.backspaceButton = backspaceButton;
        this.biometricButton = biometricButton;
        this.digit0Button = digit0Button;
        this.digit1Button = digit1Button;
        this.digit2Button = digit2Button;
        this.digit3Button = digit3Button;
        this.digit4Button = digit4Button;
        this.digit5Button = digit5Button;
        this.digit6Button = digit6Button;
        this.digit7Button = digit7Button;
        this.digit8Button = digit8Button;
        this.digit9Button = digit9Button;
        this.container = container;
        this.logoImage = logoImage;
        this.biometricLayout = biometricLayout;
        this.biometricSpaceLayout = biometricSpaceLayout;
        this.topLayout = topLayout;
        this.titleText = titleText;
        this.passcodeInput = passcodeInput;
    }

    public static SecurityLockFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        int missingId;
        // Passing false keeps the view out of parent while still letting parent supply layout
        // params. The caller must therefore add or return the view itself, as a fragment does from
        // onCreateView.
        View view = inflater.inflate(R.layout.fragment_security_lock, parent, false);
        // Lookups run from the backspace button through digits 0 to 9, then the logo, the two
        // biometric layouts, the top layout, the title and the passcode input. Each one is reached
        // only when every earlier lookup succeeded.
        MaterialButton backspaceButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_back_space);
        if (backspaceButton != null) {
            MaterialButton biometricButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_biometric);
            if (biometricButton != null) {
                MaterialButton digit0Button = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_num0);
                if (digit0Button != null) {
                    MaterialButton digit1Button = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_num1);
                    if (digit1Button != null) {
                        MaterialButton digit2Button = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_num2);
                        if (digit2Button != null) {
                            MaterialButton digit3Button = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_num3);
                            if (digit3Button != null) {
                                MaterialButton digit4Button = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_num4);
                                if (digit4Button != null) {
                                    MaterialButton digit5Button = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_num5);
                                    if (digit5Button != null) {
                                        MaterialButton digit6Button = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_num6);
                                        if (digit6Button != null) {
                                            MaterialButton digit7Button = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_num7);
                                            if (digit7Button != null) {
                                                MaterialButton digit8Button = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_num8);
                                                if (digit8Button != null) {
                                                    MaterialButton digit9Button = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_num9);
                                                    if (digit9Button != null) {
                                                        // The root cast happens only after all keypad
                                                        // buttons are found, so a root of another type
                                                        // raises ClassCastException here rather than the
                                                        // missing-view exception.
                                                        LinearLayoutCompat root = (LinearLayoutCompat) view;
                                                        AppCompatImageView logoImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.img_logo);
                                                        if (logoImage != null) {
                                                            LinearLayoutCompat biometricLayout = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.linear_biometric);
                                                            if (biometricLayout != null) {
                                                                LinearLayoutCompat biometricSpaceLayout = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.linear_biometric_space);
                                                                if (biometricSpaceLayout != null) {
                                                                    LinearLayoutCompat topLayout = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.linear_top);
                                                                    if (topLayout != null) {
                                                                        MaterialTextView titleText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_title);
                                                                        if (titleText != null) {
                                                                            // The passcode input is checked last, so its absence
                                                                            // is reported only when every other required view
                                                                            // exists.
                                                                            TextInputEditText passcodeInput = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.txt_passcode);
                                                                            if (passcodeInput != null) {
                                                                                // root is passed twice, as root and as container, so
                                                                                // both fields refer to the inflated
                                                                                // LinearLayoutCompat.
                                                                                return new SecurityLockFragmentBinding(root, backspaceButton, biometricButton, digit0Button, digit1Button, digit2Button, digit3Button, digit4Button, digit5Button, digit6Button, digit7Button, digit8Button, digit9Button, root, logoImage, biometricLayout, biometricSpaceLayout, topLayout,
                                                                                        titleText, passcodeInput);
                                                                            } else {
                                                                                // Each else branch records only the id whose lookup
                                                                                // failed at that depth, so missingId holds exactly
                                                                                // one id whenever the chain falls through to the
                                                                                // throw.
                                                                                missingId = R.id.txt_passcode;
                                                                            }
                                                                        } else {
                                                                            missingId = R.id.tv_title;
                                                                        }
                                                                    } else {
                                                                        missingId = R.id.linear_top;
                                                                    }
                                                                } else {
                                                                    missingId = R.id.linear_biometric_space;
                                                                }
                                                            } else {
                                                                missingId = R.id.linear_biometric;
                                                            }
                                                        } else {
                                                            missingId = R.id.img_logo;
                                                        }
                                                    } else {
                                                        missingId = R.id.btn_num9;
                                                    }
                                                } else {
                                                    missingId = R.id.btn_num8;
                                                }
                                            } else {
                                                missingId = R.id.btn_num7;
                                            }
                                        } else {
                                            missingId = R.id.btn_num6;
                                        }
                                    } else {
                                        missingId = R.id.btn_num5;
                                    }
                                } else {
                                    missingId = R.id.btn_num4;
                                }
                            } else {
                                missingId = R.id.btn_num3;
                            }
                        } else {
                            missingId = R.id.btn_num2;
                        }
                    } else {
                        missingId = R.id.btn_num1;
                    }
                } else {
                    missingId = R.id.btn_num0;
                }
            } else {
                missingId = R.id.btn_biometric;
            }
        } else {
            // Backspace is checked first, so an inflated view lacking all children is reported as
            // missing btn_back_space.
            missingId = R.id.btn_back_space;
        }
        // The numeric id is turned into its resource name, whose entry part (such as txt_passcode)
        // tells the maintainer which layout element is absent.
        String resourceName = (view.getResources().getResourceName(missingId));
        // Throwing instead of returning null means inflate never hands back a binding with a null
        // field.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getView() {
        View rootView;
        int currentVariant = this.variant;
        // Variant 0 returns backspaceButton cast to SwipeRefreshLayout, the first view that
        // variant's constructor receives. Every other variant, including 1 from inflate, returns
        // root.
        switch (currentVariant) {
            case 0: {
                rootView = (SwipeRefreshLayout) this.backspaceButton;
                return rootView;
            }
            default: {
                rootView = this.root;
                return rootView;
            }
        }
    }

    /**
     * Variant 0 constructor: backspaceButton and biometricButton are SwipeRefreshLayouts, and the
     * digit fields hold input layouts, a card, a switch, a tab layout and an input field.
     * container, logoImage and the layout fields all hold input fields.
     */
    public SecurityLockFragmentBinding(SwipeRefreshLayout backspaceButton, TextInputLayout digit0Button,
            TextInputLayout digit1Button, TextInputLayout digit2Button,
            TextInputLayout digit3Button, TextInputLayout digit4Button,
            TextInputLayout digit5Button, MaterialCardView digit6Button,
            LinearLayoutCompat root, SwipeRefreshLayout biometricButton, SwitchButton digit7Button, TabLayout digit8Button, MaterialTextView titleText,
            TextInputEditText passcodeInput, TextInputEditText digit9Button,
            TextInputEditText container, TextInputEditText logoImage,
            TextInputEditText biometricLayout, TextInputEditText biometricSpaceLayout,
            TextInputEditText topLayout) {
        this.variant = 0;
        this.backspaceButton = backspaceButton;
        this.digit0Button = digit0Button;
        this.digit1Button = digit1Button;
        this.digit2Button = digit2Button;
        this.digit3Button = digit3Button;
        this.digit4Button = digit4Button;
        this.digit5Button = digit5Button;
        this.digit6Button = digit6Button;
        // Stored here, but for this variant getView returns backspaceButton instead of root.
        this.root = root;
        this.biometricButton = biometricButton;
        this.digit7Button = digit7Button;
        this.digit8Button = digit8Button;
        this.titleText = titleText;
        this.passcodeInput = passcodeInput;
        this.digit9Button = digit9Button;
        this.container = container;
        this.logoImage = logoImage;
        this.biometricLayout = biometricLayout;
        this.biometricSpaceLayout = biometricSpaceLayout;
        this.topLayout = topLayout;
    }

}
