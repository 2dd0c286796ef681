/*
 * Builds and updates a MaterialButton background as a stack of drawables: a RippleDrawable whose
 * content is an InsetDrawable around a two-layer LayerDrawable, and whose mask is a separate shape
 * drawable. updateBackground assembles the whole stack from the fields and installs it on the
 * button. The layer getters reach back into that stack by fixed indices, so they return null until
 * it exists and must match the order used there. The other update methods push new shape, inset or
 * stroke values into the existing layers.
 */
package button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import androidx.activity.p_2;

import com.garvatia.aino.R;
import com.google.android.material.button.MaterialButton;

import java.util.WeakHashMap;

import n0.n0_2;
import n0.w0_2;

import y8.f_2;
import y8.i_2;
import y8.m_2;

public final class MaterialButtonBackgroundHelper {
    public final MaterialButton button;

    public int cornerRadius;
    public int strokeWidth;
    /**
     * Top and bottom insets go into the InsetDrawable when the stack is rebuilt, and updateInsets
     * also folds their changes into the button's padding.
     */
    public int insetTop;
    public int insetBottom;

    public int insetLeft;
    public int insetRight;

    /**
     * Handed to the main shape layer after each rebuild.
     */
    public int elevation;

    public PorterDuff.Mode backgroundTintMode;
    public ColorStateList backgroundTint;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;

    public boolean checkable;
    /**
     * When true, the surface layer's stroke uses the theme's colorSurface; when false, its stroke
     * color is 0.
     */
    public boolean surfaceColorEnabled = false;

    public i_2 shapeAppearance;

    public boolean initialized = false;
    public boolean pressed = false;
    public boolean visibleBackground = true;

    /**
     * The last stack built by updateBackground; it is null before the first build, which makes
     * every layer getter return null.
     */
    public RippleDrawable rippleDrawable;

    /**
     * The ripple's mask shape, replaced on every rebuild.
     */
    public f_2 shapeDrawable;

    public MaterialButtonBackgroundHelper(MaterialButton button, i_2 shapeAppearance) {
        this.button = button;
        this.shapeAppearance = shapeAppearance;
    }

    public final m_2 getInnerShape() {
        m_2 shapeDrawable;
        RippleDrawable rippleDrawable = this.rippleDrawable;
        // Index 2 is used when the ripple has more than two layers, otherwise index 1. In the
        // two-layer ripple from updateBackground (content first, then mask), that is the mask.
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 1) {
            if (this.rippleDrawable.getNumberOfLayers() > 2) {
                shapeDrawable = (m_2) this.rippleDrawable.getDrawable(2);
            }
            else {
                shapeDrawable = (m_2) this.rippleDrawable.getDrawable(1);
            }
            return shapeDrawable;
        }

        return null;
    }

    // true returns the surface layer, false the main background layer
    public final f_2 getShapeDrawable(boolean surface) {
        f_2 shapeDrawable = null;
        RippleDrawable rippleDrawable = this.rippleDrawable;
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0) {
            // Layer 0 of the ripple is the InsetDrawable wrapping the LayerDrawable. The chain of
            // casts only holds for a stack built the way updateBackground builds it.
            shapeDrawable = (f_2) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!surface ? 1 : 0);
        }
        return shapeDrawable;
    }

    public final void updateShapeAppearance(i_2 shapeAppearanceModel) {
        this.shapeAppearance = shapeAppearanceModel;
        // Before the first build every getter returns null, so only the field changes and
        // updateBackground applies it later.
        if (getShapeDrawable(false) != null) {
            getShapeDrawable(false).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getShapeDrawable(true) != null) {
            getShapeDrawable(true).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getInnerShape() != null) {
            getInnerShape().setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    public final void updateInsets(int newInsetTop, int newInsetBottom) {
        WeakHashMap<View, w0_2> weakHashMap = n0_2.a;
        MaterialButton materialButton = this.button;
        // Start and end padding are read here and written back unchanged; only top and bottom
        // padding are adjusted.
        int paddingStart = n0_2.e_2.f(materialButton);
        int paddingTop = this.button.getPaddingTop();
        int paddingEnd = n0_2.e_2.e(materialButton);
        int paddingBottom = this.button.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = newInsetBottom;
        this.insetTop = newInsetTop;
        boolean initialized = this.initialized;
        // The stack is rebuilt with the new insets only while initialized is false; otherwise only
        // the padding changes.
        if (!initialized) {
            updateBackground();
        }
        // Padding moves by the change in inset, so padding minus inset stays constant. A top
        // padding of 10 with an old inset of 6 and a new inset of 4 gives 10 + 4 - 6 = 8, keeping
        // the difference at 4.
        n0_2.e_2.k(materialButton, paddingStart, (paddingTop + newInsetTop) - oldInsetTop, paddingEnd, (paddingBottom + newInsetBottom) - oldInsetBottom);
    }

    public final void updateBackground() {
        // Main layer: the background tint is always applied and the tint mode only when one is
        // set. strokeWidth then goes into state field k and strokeColor into d.
        f_2 shapeDrawable = new f_2(this.shapeAppearance);
        shapeDrawable.k(this.button.getContext());
        g0.a_2.b_2.h(shapeDrawable, this.backgroundTint);
        PorterDuff.Mode mode = this.backgroundTintMode;
        if (mode != null) {
            g0.a_2.b_2.i(shapeDrawable, mode);
        }
        float width = this.strokeWidth;
        ColorStateList colorStateList = this.strokeColor;
        shapeDrawable.d.k = width;
        shapeDrawable.invalidateSelf();
        f_2.b_2 state = shapeDrawable.d;
        // Colors are compared by reference, so onStateChange runs with the current state only when
        // a different ColorStateList object is stored.
        if (state.d != colorStateList) {
            state.d = colorStateList;
            shapeDrawable.onStateChange(shapeDrawable.getState());
        }
        f_2 surfaceDrawable = new f_2(this.shapeAppearance);
        // Surface layer: tint 0 and a stroke of the same width, colored with colorSurface or 0
        // depending on surfaceColorEnabled.
        surfaceDrawable.setTint(0);
        float surfaceWidth = this.strokeWidth;
        int surfaceColor = this.surfaceColorEnabled ? p_2.I(this.button, R.attr.colorSurface) : 0;
        surfaceDrawable.d.k = surfaceWidth;
        surfaceDrawable.invalidateSelf();
        ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
        f_2.b_2 surfaceState = surfaceDrawable.d;
        if (surfaceState.d != surfaceColors) {
            surfaceState.d = surfaceColors;
            surfaceDrawable.onStateChange(surfaceDrawable.getState());
        }
        // The mask is a separate shape with the same appearance and tint -1; as the ripple's mask
        // it limits where the ripple draws rather than being drawn as content.
        this.shapeDrawable = new f_2(this.shapeAppearance);
        g0.a_2.b_2.g(this.shapeDrawable, -1);
        ColorStateList rippleColors = v8.a_2.c(this.rippleColor);
        // getShapeDrawable depends on this order: index 0 is the surface layer and index 1 is the
        // main layer.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{surfaceDrawable, shapeDrawable});
        int left = this.insetLeft;
        int top = this.insetTop;
        int right = this.insetRight;
        int bottom = this.insetBottom;
        InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, left, top, right, bottom);
        MaterialButton materialButton = this.button;
        RippleDrawable rippleDrawable = new RippleDrawable(rippleColors, insetDrawable, this.shapeDrawable);
        this.rippleDrawable = rippleDrawable;
        materialButton.setInternalBackground(rippleDrawable);
        // Read back through the stack just built, so it is non-null here; elevation and the
        // button's current drawable state are applied to the main layer.
        f_2 backgroundDrawable = getShapeDrawable(false);
        if (backgroundDrawable != null) {
            backgroundDrawable.m(this.elevation);
            backgroundDrawable.setState(this.button.getDrawableState());
        }
    }

    public final void updateTintColors() {
        int surfaceColor = 0;
        // Reapplies stroke width and colors to the existing layers without rebuilding. It does
        // nothing before the first build, and the surface layer is only updated when the main
        // layer exists.
        f_2 shapeDrawable = getShapeDrawable(false);
        f_2 surfaceDrawable = getShapeDrawable(true);
        if (shapeDrawable != null) {
            float width = this.strokeWidth;
            ColorStateList colorStateList = this.strokeColor;
            shapeDrawable.d.k = width;
            shapeDrawable.invalidateSelf();
            f_2.b_2 state = shapeDrawable.d;
            if (state.d != colorStateList) {
                state.d = colorStateList;
                shapeDrawable.onStateChange(shapeDrawable.getState());
            }
            if (surfaceDrawable != null) {
                float surfaceWidth = this.strokeWidth;
                if (this.surfaceColorEnabled) {
                    surfaceColor = p_2.I(this.button, R.attr.colorSurface);
                }
                surfaceDrawable.d.k = surfaceWidth;
                surfaceDrawable.invalidateSelf();
                ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
                f_2.b_2 surfaceState = surfaceDrawable.d;
                if (surfaceState.d != surfaceColors) {
                    surfaceState.d = surfaceColors;
                    surfaceDrawable.onStateChange(surfaceDrawable.getState());
                }
            }
        }
    }
}
