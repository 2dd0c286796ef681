/*
 * Holds public final references to every widget of one dashboard screen, so callers reach each
 * view directly instead of searching the hierarchy again. The constructor is the only place these
 * references are set, and none of them changes afterwards. getView hands back the outer
 * SwipeRefreshLayout as the root for HasView. A second SwipeRefreshLayout, swipeRefreshBody, is
 * kept only as a field. The class neither inflates nor looks up views, so whoever creates it must
 * already hold a fully inflated hierarchy and pass each widget in.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

/**
 * View binding for a dashboard layout whose root is a
 * {@link SwipeRefreshLayout}.
 */
public final class DashboardViewBinding implements HasView {

    /**
     * Outer refresh container and the value getView returns, so it stands for the whole layout and
     * must not be confused with swipeRefreshBody.
     */
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * Nine card containers; this class only stores them and sets no visibility, content or
     * listener on any of them.
     */
    public final MaterialCardView cardHeader;
    public final MaterialCardView cardStats;
    public final MaterialCardView cardChart;
    public final MaterialCardView cardList;
    public final MaterialCardView cardFooter;
    public final MaterialCardView cardBanner;
    public final MaterialCardView cardNotice;
    public final MaterialCardView cardExtra;
    public final MaterialCardView cardSummary;

    /**
     * Header widgets and the numbered label, value and indicator slots are plain references. The
     * class never reads or writes their text, progress or listeners, so all their state lives in
     * the views themselves.
     */
    public final AppCompatImageView avatar;
    public final MaterialTextView titleText;
    public final MaterialTextView subtitleText;
    public final MaterialButton actionButton;
    public final MaterialButton cancelButton;
    public final AppCompatImageButton iconLeft;
    public final AppCompatImageButton iconMiddle;
    public final AppCompatImageButton iconRight;
    public final MaterialTextView labelOne;
    public final MaterialTextView valueOne;
    public final LinearProgressIndicator progressOne;
    public final MaterialTextView labelTwo;
    public final MaterialTextView valueTwo;
    public final LinearProgressIndicator progressTwo;
    public final MaterialTextView labelThree;
    public final MaterialTextView valueThree;
    public final CircularProgressIndicator spinnerOne;
    public final MaterialTextView labelFour;
    public final MaterialTextView valueFour;
    public final LinearProgressIndicator progressThree;
    public final MaterialTextView labelFive;
    public final MaterialTextView valueFive;
    public final CircularProgressIndicator spinnerTwo;
    public final LinearLayoutCompat rowFirst;
    public final MaterialTextView labelSix;
    public final MaterialTextView valueSix;
    public final CircularProgressIndicator spinnerThree;
    public final MaterialTextView labelSeven;
    public final CircularProgressIndicator spinnerFour;
    public final CircularProgressIndicator spinnerFive;
    public final LinearLayoutCompat rowSecond;
    public final LinearProgressIndicator progressFour;
    /**
     * Inner refresh container, distinct from swipeRefresh. Nothing in this class returns it, so
     * refresh state or listeners for the body can only be reached through this field.
     */
    public final SwipeRefreshLayout swipeRefreshBody;

    public DashboardViewBinding(@NonNull SwipeRefreshLayout swipeRefresh,
                                @NonNull MaterialCardView cardHeader,
                                @NonNull MaterialButton actionButton,
                                @NonNull MaterialButton cancelButton,
                                @NonNull AppCompatImageButton iconLeft,
                                @NonNull AppCompatImageButton iconMiddle,
                                @NonNull AppCompatImageButton iconRight,
                                @NonNull MaterialCardView cardStats,
                                @NonNull MaterialCardView cardChart,
                                @NonNull MaterialCardView cardList,
                                @NonNull MaterialCardView cardFooter,
                                @NonNull MaterialCardView cardBanner,
                                @NonNull MaterialCardView cardNotice,
                                @NonNull MaterialCardView cardExtra,
                                @NonNull MaterialCardView cardSummary,
                                @NonNull AppCompatImageView avatar,
                                @NonNull LinearLayoutCompat rowFirst,
                                @NonNull LinearLayoutCompat rowSecond,
                                @NonNull LinearProgressIndicator progressOne,
                                @NonNull LinearProgressIndicator progressTwo,
                                @NonNull CircularProgressIndicator spinnerOne,
                                @NonNull LinearProgressIndicator progressThree,
                                @NonNull CircularProgressIndicator spinnerTwo,
                                @NonNull CircularProgressIndicator spinnerThree,
                                @NonNull CircularProgressIndicator spinnerFour,
                                @NonNull CircularProgressIndicator spinnerFive,
                                @NonNull LinearProgressIndicator progressFour,
                                @NonNull SwipeRefreshLayout swipeRefreshBody,
                                @NonNull MaterialTextView titleText,
                                @NonNull MaterialTextView subtitleText,
                                @NonNull MaterialTextView labelOne,
                                @NonNull MaterialTextView valueOne,
                                @NonNull MaterialTextView labelTwo,
                                @NonNull MaterialTextView valueTwo,
                                @NonNull MaterialTextView labelThree,
                                @NonNull MaterialTextView valueThree,
                                @NonNull MaterialTextView labelFour,
                                @NonNull MaterialTextView valueFour,
                                @NonNull MaterialTextView labelFive,
                                @NonNull MaterialTextView valueFive,
                                @NonNull MaterialTextView labelSix,
                                @NonNull MaterialTextView valueSix,
                                @NonNull MaterialTextView labelSeven) {
        // Each line copies one parameter into the field of the same name. Every final field must
        // be assigned exactly once here, so adding a field needs a matching parameter and
        // assignment or the class does not compile.
        this.swipeRefresh = swipeRefresh;
        this.cardHeader = cardHeader;
        this.actionButton = actionButton;
        this.cancelButton = cancelButton;
        this.iconLeft = iconLeft;
        this.iconMiddle = iconMiddle;
        this.iconRight = iconRight;
        this.cardStats = cardStats;
        this.cardChart = cardChart;
        this.cardList = cardList;
        this.cardFooter = cardFooter;
        this.cardBanner = cardBanner;
        this.cardNotice = cardNotice;
        this.cardExtra = cardExtra;
        this.cardSummary = cardSummary;
        this.avatar = avatar;
        this.rowFirst = rowFirst;
        this.rowSecond = rowSecond;
        this.progressOne = progressOne;
        this.progressTwo = progressTwo;
        this.spinnerOne = spinnerOne;
        this.progressThree = progressThree;
        this.spinnerTwo = spinnerTwo;
        this.spinnerThree = spinnerThree;
        this.spinnerFour = spinnerFour;
        this.spinnerFive = spinnerFive;
        this.progressFour = progressFour;
        this.swipeRefreshBody = swipeRefreshBody;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelOne = labelOne;
        this.valueOne = valueOne;
        this.labelTwo = labelTwo;
        this.valueTwo = valueTwo;
        this.labelThree = labelThree;
        this.valueThree = valueThree;
        this.labelFour = labelFour;
        this.valueFour = valueFour;
        this.labelFive = labelFive;
        this.valueFive = valueFive;
        this.labelSix = labelSix;
        this.valueSix = valueSix;
        this.labelSeven = labelSeven;
    }

    /**
     * Returns the outer swipeRefresh, never swipeRefreshBody, so code working through HasView
     * always receives the layout root.
     */
    @Override
    public final View getView() {
        return swipeRefresh;
    }
}
