/*
 * Builds Material snackbars whose visible content comes from an inflated custom layout rather than
 * the snackbar's own text. Both builders create an empty-text snackbar on the given view and clear
 * its background and padding. When the soft keyboard is showing, they center it in its parent.
 * They then inflate a layout, verify its required children by id, fill in the message and wire the
 * close or action button, and only then add the layout into the snackbar. Neither builder calls
 * show(), so the caller must show the returned snackbar. A missing child makes the builder throw
 * NullPointerException naming the id that failed.
 */
package app.ui

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.garvatia.aino.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView

import androidx.core.view.WindowInsetsCompat

object SnackbarUtils {

    /**
     * A single-method interface, so Kotlin or Java callers can pass a lambda as the exit action.
     */
    fun interface ActionCallback {
        fun onAction()
    }
    /**
     * Returns null when view is null. Nothing is inflated or checked in that case.
     */
    fun showUnsavedExitAlert(view: View?, callback: ActionCallback?): Snackbar? {
        val snackbar: Snackbar?
        if (view != null)
            snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG)
        else
            return null

        // A transparent background and zero padding leave only the inflated card visible, without
        // the default snackbar frame around it.
        snackbar?.view?.setBackgroundColor(Color.TRANSPARENT)
        val layout = snackbar?.view as? Snackbar.SnackbarLayout
        layout?.setPadding(0, 0, 0, 0)


        // While the input method is visible, the snackbar is centered in its parent instead of its
        // default position. The params are reassigned afterwards so that the view picks up the new
        // gravity.
        if (view != null) {
            val insets = view.rootWindowInsets
            if (insets?.let { WindowInsetsCompat.toWindowInsetsCompat(it).isVisible(WindowInsetsCompat.Type.ime()) } == true) {
                val v = snackbar?.view
                // FrameLayout and LinearLayout params are matched by type; any other params are
                // cast to CoordinatorLayout.LayoutParams.
                when (v?.layoutParams) {
                    is FrameLayout.LayoutParams -> (v!!.layoutParams as FrameLayout.LayoutParams).apply {
                        gravity = Gravity.CENTER
                    }.also { v.layoutParams = it }

                    is LinearLayout.LayoutParams -> (v!!.layoutParams as LinearLayout.LayoutParams).apply {
                        gravity = Gravity.CENTER
                    }.also { v.layoutParams = it }

                    else -> (v?.layoutParams as CoordinatorLayout.LayoutParams).apply {
                        this.gravity = Gravity.CENTER
                    }.also { v?.layoutParams = it }
                }
            }
        }

        // The layout is inflated without a parent, so its root params are not applied here. It is
        // attached to the snackbar layout only after every lookup succeeds.
        val customSnackView = LayoutInflater.from(view?.context)
            .inflate(R.layout.layout_alert_custom, null, false)

        // All required children must exist; otherwise the first missing id is reported
        var missingId = R.id.btn_action
        val btnAction = customSnackView.findViewById<View>(R.id.btn_action) as MaterialButton?
        if (btnAction != null) {
            // Each id is stored before its own lookup, so when the chain stops, missingId holds
            // the id that failed. For example, if btn_action is present but card_main is absent,
            // card_main is reported.
            missingId = R.id.card_main
            // card_main is only checked for presence; the card itself is not used afterwards.
            if ((customSnackView.findViewById<View>(R.id.card_main) as MaterialCardView?) != null) {
                missingId = R.id.messageView
                val message = customSnackView.findViewById<View>(R.id.messageView) as MaterialTextView?
                if (message != null) {
                    // The inflated root must be a LinearLayoutCompat, or this cast throws
                    // ClassCastException.
                    val root = customSnackView as LinearLayoutCompat

                    message.text = "اطلاعات وارد شده را ثبت نکرده اید"

                    if (!"خروج بدون ذخیره".isBlank()) {
                        btnAction.visibility = View.VISIBLE
                        btnAction.text = "خروج بدون ذخیره"
                    } else {
                        btnAction.visibility = View.GONE
                    }

                    // The snackbar is dismissed before the callback runs; with a null callback the
                    // click only dismisses.
                    btnAction.setOnClickListener { snackbar?.dismiss(); callback?.onAction() }

                    // The custom layout is added alongside the snackbar's own empty-text content.
                    layout?.addView(root)
                    return snackbar
                }
            }
        }
        // getResourceName gives the full package:type/name form, so a missing message view is
        // reported with a name ending in id/messageView.
        val resourceName = customSnackView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }


    @JvmStatic fun make(
        view: View?,
        messageText: String?,
        alertDuration: Int,
        alertType: Int
    ): Snackbar? {
        val snackbar: Snackbar?
        if (view != null)
            snackbar = Snackbar.make(view, "", alertDuration)
        else
            return null

        // Applies the same frame clearing and keyboard centering as showUnsavedExitAlert.
        snackbar?.view?.setBackgroundColor(Color.TRANSPARENT)
        val layout = snackbar?.view as? Snackbar.SnackbarLayout
        layout?.setPadding(0, 0, 0, 0)


        if (view != null) {
            val insets = view.rootWindowInsets
            if (insets?.let { WindowInsetsCompat.toWindowInsetsCompat(it).isVisible(WindowInsetsCompat.Type.ime()) } == true) {
                if (snackbar?.view?.layoutParams is FrameLayout.LayoutParams) {
                    val v = snackbar.view
                    (v.layoutParams as FrameLayout.LayoutParams).apply {
                        gravity = Gravity.CENTER
                    }.also { v.layoutParams = it }
                } else if (snackbar?.view?.layoutParams is LinearLayout.LayoutParams) {
                    val v = snackbar.view
                    (v.layoutParams as LinearLayout.LayoutParams).apply {
                        gravity = Gravity.CENTER
                    }.also { v.layoutParams = it }
                } else {
                    val v = snackbar?.view
                    (v?.layoutParams as CoordinatorLayout.LayoutParams).apply {
                        this.gravity = Gravity.CENTER
                    }.also { v?.layoutParams = it }
                }
            }
        }
        // alertType picks the layout: 200 layout_alert_sucess, 300 layout_alert_info, 400
        // layout_alert_warning, 500 layout_alert_error and 600 layout_alert_black. Any other value
        // skips inflation entirely.
        if (alertType == 200) {
            val customSnackView = LayoutInflater.from(view?.context)
                .inflate(R.layout.layout_alert_sucess, null, false)

            // missingId starts at img_icon because the img_icon failure is the one path that does
            // not reassign it. If card_main and closeBtn are present but img_icon is absent,
            // img_icon is reported. closeIconBtn holds the card_main view; both it and img_icon
            // are only checked for presence.
            var missingId = R.id.img_icon
            val closeIconBtn = customSnackView.findViewById<View>(R.id.card_main) as MaterialCardView?
            if (closeIconBtn != null) {
                val closeBtn = customSnackView.findViewById<View>(R.id.closeBtn) as AppCompatImageView?
                if (closeBtn != null) {
                    val imgIcon = customSnackView.findViewById<View>(R.id.img_icon) as AppCompatImageView?
                    if (imgIcon != null) {
                        val message = customSnackView.findViewById<View>(R.id.messageView) as MaterialTextView?
                        if (message != null) {
                            val root = customSnackView as LinearLayoutCompat

                            message.text = messageText

                            // Only closeBtn gets a listener. Across branches, 200, 400 and 600 use
                            // SnackbarDismissClickListener with 0, 1 and 2, while 300 and 500 use
                            // SnackbarCloseClickListener with 0 and 1.
                            closeBtn.setOnClickListener(SnackbarDismissClickListener(snackbar, 0))

                            layout?.addView(root)
                            return snackbar
                        }
                        // This assignment is reached only when messageView is the absent child.
                        missingId = R.id.messageView
                    }
                } else {
                    missingId = R.id.closeBtn
                }
            } else {
                missingId = R.id.card_main
            }
            val resourceName = customSnackView.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        } else if (alertType == 300) {
            // Runs the same four lookups and failure reporting as the 200 branch, against
            // layout_alert_info.
            val customSnackView = LayoutInflater.from(view?.context)
                .inflate(R.layout.layout_alert_info, null, false)

            var missingId = R.id.img_icon
            val closeIconBtn = customSnackView.findViewById<View>(R.id.card_main) as MaterialCardView?
            if (closeIconBtn != null) {
                val closeBtn = customSnackView.findViewById<View>(R.id.closeBtn) as AppCompatImageView?
                if (closeBtn != null) {
                    val imgIcon = customSnackView.findViewById<View>(R.id.img_icon) as AppCompatImageView?
                    if (imgIcon != null) {
                        val message = customSnackView.findViewById<View>(R.id.messageView) as MaterialTextView?
                        if (message != null) {
                            val root = customSnackView as LinearLayoutCompat

                            message.text = messageText

                            closeBtn.setOnClickListener(SnackbarCloseClickListener(snackbar, 0))

                            layout?.addView(root)
                            return snackbar
                        }
                        missingId = R.id.messageView
                    }
                } else {
                    missingId = R.id.closeBtn
                }
            } else {
                missingId = R.id.card_main
            }
            val resourceName = customSnackView.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        } else if (alertType == 400) {
            // Runs the same lookups as the 200 branch, against layout_alert_warning, with argument
            // 1 for the close listener.
            val customSnackView = LayoutInflater.from(view?.context)
                .inflate(R.layout.layout_alert_warning, null, false)

            var missingId = R.id.img_icon
            val closeIconBtn = customSnackView.findViewById<View>(R.id.card_main) as MaterialCardView?
            if (closeIconBtn != null) {
                val closeBtn = customSnackView.findViewById<View>(R.id.closeBtn) as AppCompatImageView?
                if (closeBtn != null) {
                    val imgIcon = customSnackView.findViewById<View>(R.id.img_icon) as AppCompatImageView?
                    if (imgIcon != null) {
                        val message = customSnackView.findViewById<View>(R.id.messageView) as MaterialTextView?
                        if (message != null) {
                            val root = customSnackView as LinearLayoutCompat

                            message.text = messageText

                            closeBtn.setOnClickListener(SnackbarDismissClickListener(snackbar, 1))

                            layout?.addView(root)
                            return snackbar
                        }
                        missingId = R.id.messageView
                    }
                } else {
                    missingId = R.id.closeBtn
                }
            } else {
                missingId = R.id.card_main
            }
            val resourceName = customSnackView.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        } else if (alertType == 500) {
            // Runs the same lookups as the 300 branch, against layout_alert_error, with argument 1
            // for the close listener.
            val customSnackView = LayoutInflater.from(view?.context)
                .inflate(R.layout.layout_alert_error, null, false)

            var missingId = R.id.img_icon
            val closeIconBtn = customSnackView.findViewById<View>(R.id.card_main) as MaterialCardView?
            if (closeIconBtn != null) {
                val closeBtn = customSnackView.findViewById<View>(R.id.closeBtn) as AppCompatImageView?
                if (closeBtn != null) {
                    val imgIcon = customSnackView.findViewById<View>(R.id.img_icon) as AppCompatImageView?
                    if (imgIcon != null) {
                        val message = customSnackView.findViewById<View>(R.id.messageView) as MaterialTextView?
                        if (message != null) {
                            val root = customSnackView as LinearLayoutCompat

                            message.text = messageText

                            closeBtn.setOnClickListener(SnackbarCloseClickListener(snackbar, 1))

                            layout?.addView(root)
                            return snackbar
                        }
                        missingId = R.id.messageView
                    }
                } else {
                    missingId = R.id.closeBtn
                }
            } else {
                missingId = R.id.card_main
            }
            val resourceName = customSnackView.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        } else if (alertType == 600) {
            val customSnackView = LayoutInflater.from(view?.context)
                .inflate(R.layout.layout_alert_black, null, false)

            // This layout has no img_icon lookup, so messageView is the default. It is reported
            // when card_main and closeBtn exist but the message view does not.
            var missingId = R.id.messageView
            val closeIconBtn = customSnackView.findViewById<View>(R.id.card_main) as MaterialCardView?
            if (closeIconBtn != null) {
                val closeBtn = customSnackView.findViewById<View>(R.id.closeBtn) as AppCompatImageView?
                if (closeBtn != null) {
                    val message = customSnackView.findViewById<View>(R.id.messageView) as MaterialTextView?
                    if (message != null) {
                        val root = customSnackView as LinearLayoutCompat

                        message.text = messageText

                        closeBtn.setOnClickListener(SnackbarDismissClickListener(snackbar, 2))

                        layout?.addView(root)
                        return snackbar
                    }
                } else {
                    missingId = R.id.closeBtn
                }
            } else {
                missingId = R.id.card_main
            }
            val resourceName = customSnackView.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        } else {
            // For an unknown alertType nothing is inflated, so the returned snackbar holds only
            // its transparent, empty-text default content.
            return snackbar
        }
    }
}

/** SnackbarUtils.make under the name the cheque views' dialogs call it by. */
fun makeSnackbar(view: View?, messageText: String?, alertDuration: Int, alertType: Int): Snackbar? =
    SnackbarUtils.make(view, messageText, alertDuration, alertType)
