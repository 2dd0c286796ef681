/*
 * Gathers stateless view and formatting helpers used across the UI: date and number formatting,
 * dp/sp conversions, invoice page HTML, keyboard and system bar control, and edit-text behaviour.
 * Database timestamps use Joda patterns, while displayed dates go through the Persian calendar
 * library. The amount and clearable-input helpers attach or swap TextWatchers on Material text
 * fields. The one piece of shared state is savedIcon, which the button loading helpers write and
 * read back in pairs.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.garvatia.aino.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.html.body
import kotlinx.html.div
import kotlinx.html.head
import kotlinx.html.html
import kotlinx.html.link
import kotlinx.html.meta
import kotlinx.html.script
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.title
import kotlinx.html.unsafe
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import saman.zamani.persiandate.PersianDate
import saman.zamani.persiandate.PersianDateFormat

import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.min

object ViewUtils {
    /**
     * Gives Java callers the object under an explicit field name; it is the same singleton as
     * INSTANCE.
     */
    @JvmField val instance = this

    /**
     * One slot for the whole object: it holds the icon of whichever button was last switched into
     * loading, so it is only right when that same button is switched back next.
     */
    var savedIcon: Drawable? = null
    /**
     * A null date prints as an empty string rather than failing. Every non-null date is written
     * with the fixed pattern that parseDbDateTime reads back.
     */
    @JvmStatic fun formatDbDateTime(date: DateTime?): String =
        date?.let { DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSSSSS").print(it) } ?: ""

    /**
     * Text that does not match the six-digit fraction pattern makes Joda throw
     * IllegalArgumentException. Nothing here catches it.
     */
    @JvmStatic fun parseDbDateTime(s: String?): DateTime =
        DateTime.parse(s, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSSSSS"))

    fun dpToPx(context: Context, dp: Int): Int {
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        )
        // toInt truncates instead of rounding, so 11 dp on a 2.625 density gives 28.875 and
        // returns 28.
        return px.toInt()
    }

    fun dpToPxFromFragment(fragment: androidx.fragment.app.FragmentActivity, dp: Float): Int {
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            fragment.resources.displayMetrics
        )
        // Same conversion as dpToPx but takes a float dp and the activity's resources, with the
        // same truncation.
        return px.toInt()
    }

    @JvmStatic fun styleWithFont(context: Context?, text: String): SpannableString {
        val spannable = SpannableString(text)
        // The typeface is null when context is null or the font cannot be loaded. The text is then
        // returned with no spans at all.
        val typeface = context?.let {
            ResourcesCompat.getFont(it, R.font.dana_fa_num_medium)
        }
        if (typeface != null) {
            // The typeface is only non-null when context was non-null, which is what the non-null
            // assertion leans on. Both spans cover the whole text, with an 11 dp absolute size and
            // the custom face.
            val sizeAbsolute = dpToPx(context!!, 11)
            spannable.setSpan(AbsoluteSizeSpan(sizeAbsolute), 0, spannable.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            spannable.setSpan(CustomTypefaceSpan(typeface), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    @JvmStatic fun formatDouble(value: Double?): String {
        if (value == null) return ""
        val sym = java.text.DecimalFormatSymbols(java.util.Locale.US)
        sym.decimalSeparator = '.'
        sym.groupingSeparator = '.'
        // The pattern has no grouping and at most eight fraction digits, trailing zeros dropped,
        // so 2.50 gives 2.5 and 3.0 gives 3.
        val df = java.text.DecimalFormat("#.########", sym)
        return df.format(value)
    }

    fun formatFloat(value: Float?): String {
        val sym = java.text.DecimalFormatSymbols(java.util.Locale.US)
        sym.decimalSeparator = '.'
        sym.groupingSeparator = '.'
        val df = java.text.DecimalFormat("#.########", sym)
        // Same formatting as formatDouble, applied to a float.
        return df.format(value)
    }

    fun formatBigDecimal(value: java.math.BigDecimal?): String {
        val sym = java.text.DecimalFormatSymbols(java.util.Locale.US)
        sym.decimalSeparator = '.'
        sym.groupingSeparator = '.'
        val df = java.text.DecimalFormat("#.########", sym)
        // Same eight-digit formatting, applied to a BigDecimal.
        return df.format(value)
    }

    /**
     * Builds a complete right-to-left Persian invoice page around an HTML fragment; the flag picks
     * between the two bundled stylesheets.
     */
    fun buildInvoiceHtml(title: String, content: String?, useInvoiceCss: Boolean): String = buildString {
        // appendHTML emits only the html element, so the doctype has to be written into the
        // builder before it.
        append("<!DOCTYPE html>\n")
        appendHTML().html {
            attributes["lang"] = "fa"
            head {
                title { +title }
                meta { charset = "utf-8" }
                // Both stylesheets load from the app's asset folder, which only a WebView given a
                // file-based base URL can resolve.
                val cssPath = if (useInvoiceCss) "file:///android_asset/invoice.css" else "file:///android_asset/style.css"
                link {
                    rel = "Stylesheet"
                    type = "text/css"
                    href = cssPath
                }
                style {}
            }
            body {
                div("main") {
                    unsafe {
                        // Written straight into the surrounding builder, followed by a line break
                        appendLine(content)
                    }
                }
                // The scripts sit after the content div, so the content is already in the DOM when
                // they run. jQuery must load before the tablesorter plugin and the utils script.
                script {
                    type = "text/javascript"
                    src = "file:///android_asset/jquery.min.js"
                }
                script {
                    type = "text/javascript"
                    src = "file:///android_asset/jquery.tablesorter.min.js"
                }
                script {
                    type = "text/javascript"
                    src = "file:///android_asset/utils.js"
                }
                script {
                    type = "text/javascript"
                }
            }
        }
    }

    /**
     * Always uses the general stylesheet rather than the invoice one.
     */
    fun buildInvoiceHtmlBasic(title: String, content: String?): String = buildInvoiceHtml(title, content, false)

    fun stripHyphens(s: String): String {
        val p = Pattern.compile("-")
        val matcher = p.matcher(s)
        // A compiled regex with a plain hyphen behaves like a literal replace, so 12-3-4 becomes
        // 1234 before the trailing hyphen is added back.
        val withoutHyphens = matcher.replaceAll("")

        // A string that held any hyphen gets a single one back at its end
        val hasHyphen = s.contains("-")

        return if (hasHyphen) {
            withoutHyphens + "-"
        } else {
            withoutHyphens
        }
    }

    fun formatDateYmd(date: DateTime?): String {
        if (date == null) return ""
        val formatter = PersianDateFormat("Y/m/d")
        // These Persian formatters all convert the instant through its epoch millis and return an
        // empty string for a null date. They differ only in the pattern they use.
        return formatter.format(PersianDate(date.millis))
    }

    @JvmStatic fun formatDateFull(date: DateTime?): String {
        if (date == null) return ""
        val formatter = PersianDateFormat("l j F Y")
        return formatter.format(PersianDate(date.millis))
    }

    /** Shows a date in a date field or label as formatDateFull writes it; no date empties it. */
    @JvmStatic fun setDateText(date: DateTime?, view: android.widget.TextView) {
        view.text = formatDateFull(date)
    }

    fun formatDayMonth(date: DateTime?): String {
        if (date == null) return ""
        val formatter = PersianDateFormat("l j F")
        return formatter.format(PersianDate(date.millis))
    }

    fun  formatDateDayMonthYear(date: DateTime?): String {
        if (date == null) return ""
        val formatter = PersianDateFormat("j F Y")
        return formatter.format(PersianDate(date.millis))
    }

    fun formatDateTimeHi(date: DateTime?): String {
        if (date == null) return ""
        val formatter = PersianDateFormat("l j F Y - H:i")
        return formatter.format(PersianDate(date.millis))
    }

    /**
     * A null context yields an empty string instead of throwing.
     */
    fun getStringOrEmpty(context: Context?, resId: Int): String =
        context?.getString(resId).orEmpty()

    // Hides the soft keyboard for the fragment's view
    @JvmStatic fun hideKeyboard(fragment: androidx.fragment.app.Fragment) {
        // The view is null before the fragment creates its view or after it is destroyed, and then
        // nothing happens. The controller can also be null when the view has no window.
        val view = fragment.view
        if (view != null) {
            ViewCompat.getWindowInsetsController(view)?.hide(WindowInsetsCompat.Type.ime())
        }
    }

    /**
     * Reformats an amount field in place with comma thousands grouping while keeping the cursor at
     * the same distance from the end. The watcher is detached first because setText would
     * otherwise call it again from inside itself, and every exit path re-attaches it. Trace:
     * 1234.5 splits into 1234 and 5, the integer part becomes 1,234, and the fraction is appended
     * to give 1,234.5.
     */
    fun formatAmountInput(
        etAmount: TextInputEditText,
        cursorOffsetFromEnd: Int,
        listener: TextWatcher
    ) {
        etAmount.removeTextChangedListener(listener)
        var amountText = etAmount.text.toString()

        // A lone dot becomes 0., and the cursor goes to the end.
        if (amountText == ".") {
            etAmount.setText("0.")
            etAmount.setSelection(etAmount.text?.length ?: 0)
            etAmount.addTextChangedListener(listener)
        } else if (amountText.startsWith(".")) {
            // With the text starting with a dot, indexOf returns 0, so .5 becomes 0.5. The cursor
            // offset is then measured from the new end.
            val i = amountText.indexOf(".")
            if (i >= 0) {
                amountText = amountText.subSequence(0, i)
                    .toString() + "0." + amountText.subSequence(i + 1, amountText.length)
            }
            etAmount.setText(amountText)

            var newPos = etAmount.length() - cursorOffsetFromEnd
            if (newPos < 0) newPos = 0
            setSafeSelection(etAmount, newPos)
            etAmount.addTextChangedListener(listener)
        } else {
            val split = amountText.split(".")
            // The early-return branches leave the text as typed: a lone minus sign, or more than
            // two digits after the dot, as in 1.234. Everything else falls through to regrouping.
            when (split.size) {
                0 -> {
                    etAmount.setText(etAmount.text)
                    val pos = etAmount.length() - cursorOffsetFromEnd
                    setSafeSelection(etAmount, if (pos < 0) 0 else pos)
                    etAmount.addTextChangedListener(listener)
                    return
                }

                1 -> {
                    if (split[0] == "-") {
                        etAmount.setText("-")
                        val pos = etAmount.length() - cursorOffsetFromEnd
                        setSafeSelection(etAmount, if (pos < 0) 0 else pos)
                        etAmount.addTextChangedListener(listener)
                        return
                    }
                }

                2 -> {
                    if (split[1].length > 2) {
                        etAmount.setText(etAmount.text)
                        val pos = etAmount.length() - cursorOffsetFromEnd
                        setSafeSelection(etAmount, if (pos < 0) 0 else pos)
                        etAmount.addTextChangedListener(listener)
                        return
                    }
                }
            }

            val split2 = amountText.split(".")
            val dot = split2.size > 1
            // With more than one dot, only the first two pieces survive, so 1.2.3 ends up as 1.2.
            if (dot) amountText = split2[0]

            val negative = amountText.startsWith("-")
            val clean = Pattern.compile(",").matcher(amountText).replaceAll("")
            if (clean.isNotEmpty() && clean != "-") {
                val raw = Pattern.compile("[-,.]").matcher(amountText).replaceAll("")
                val value = NumberFormat.getInstance(Locale.ENGLISH).format(raw.toDouble())
                // English NumberFormat adds commas and may add a fraction; only the part before
                // the dot is kept.
                amountText = value.split(".").toTypedArray()[0]
                if (negative) amountText = "-$amountText"
                if (dot) amountText += "." + split2[1]
            }
            etAmount.setText(amountText)
            // The new cursor position keeps the same offset from the end, and is floored at 0
            // because setSafeSelection only caps it at the length.
            var newPos = etAmount.length() - cursorOffsetFromEnd
            if (newPos < 0) newPos = 0
            setSafeSelection(etAmount, newPos)
            etAmount.addTextChangedListener(listener)
        }
    }

    /**
     * Sets up a field that is filled by tapping rather than typing: no keyboard, no cursor, no
     * long press. The end icon shows a clear symbol while there is text and the clear button is
     * enabled; otherwise it shows a menu arrow, or nothing when forceHideIconWhenEmpty is set.
     */
    fun setupClearableInput(
        input: TextInputEditText?,
        activity: Activity?,
        endIconLayout: TextInputLayout?,
        forceHideIconWhenEmpty: Boolean,
        listener: ClearableInputListener?,
        enableClearButton: Boolean
    ) {
        activity?.getWindow()?.setSoftInputMode(3)
        try {
            input?.setLongClickable(false)
            // setShowSoftInputOnFocus is reached through reflection, and any failure is only
            // printed. With a null input the invoke call throws, and that is caught too.
            val setShowSoftInputOnFocus =
                EditText::class.java.getMethod("setShowSoftInputOnFocus", java.lang.Boolean.TYPE)
            setShowSoftInputOnFocus.setAccessible(true)
            setShowSoftInputOnFocus.invoke(input, java.lang.Boolean.FALSE)
            input?.setCursorVisible(false)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        input?.let {
            val context: Context? = it.getContext()
            if (context != null) {
                // This is the initial icon state for the current text. The watcher below keeps the
                // same three cases as the text changes.
                if (it.text != null && !it.text.isNullOrBlank() && enableClearButton) {
                    endIconLayout?.setEndIconVisible(true)
                    endIconLayout?.endIconDrawable =
                        ContextCompat.getDrawable(context, R.drawable.ic_clear_edittext)
                } else if (forceHideIconWhenEmpty) {
                    endIconLayout?.setEndIconVisible(false)
                } else {
                    endIconLayout?.setEndIconVisible(true)
                    endIconLayout?.endIconDrawable =
                        ContextCompat.getDrawable(context, R.drawable.ic_arrow_left_menu_18dp)
                }
            }
        }

        input?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                if (editable == null || editable.isBlank() || !enableClearButton) {
                    if (forceHideIconWhenEmpty) {
                        endIconLayout?.setEndIconVisible(false)
                    } else {
                        endIconLayout?.setEndIconVisible(true)
                        endIconLayout?.endIconDrawable = input?.context?.let {
                            ContextCompat.getDrawable(
                                it,
                                R.drawable.ic_arrow_left_menu_18dp
                            )
                        }
                    }
                } else {
                    endIconLayout?.setEndIconVisible(true)
                    endIconLayout?.endIconDrawable = input?.context?.let {
                        ContextCompat.getDrawable(it, R.drawable.ic_clear_edittext)
                    }
                }
            }

            override fun onTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
        })

        input?.setOnClickListener {
            listener?.onClear()
        }

        // The end icon's click is handed to ConditionalClickListener together with the clear flag,
        // the listener and the field.
        endIconLayout?.setEndIconOnClickListener(ConditionalClickListener(enableClearButton, listener, input))
    }

    interface ClearableInputListener {
        fun onClear()
        /**
         * The default onClick empties the field and drops focus. Implementers only have to supply
         * onClear.
         */
        fun onClick(input: TextInputEditText) = InputClearHelper.clearText(input)

        /** The default click, for implementers that clear the field before their own step. */
        object InputClearHelper {
            @JvmStatic fun clearText(input: TextInputEditText?) {
                input?.text?.clear()
                input?.clearFocus()
            }
        }
    }

    /**
     * Plain multiplication, so Long.MIN_VALUE overflows back to itself.
     */
    fun negate(number: Long) = number * -1

    @JvmStatic fun applyWhiteNavigationBar(context: Context?, window: Window?) {
        window?.let {
            // Light navigation bar appearance draws dark buttons, which matches the white bar
            // color set below when a context is given.
            WindowInsetsControllerCompat(it, it.decorView).isAppearanceLightNavigationBars = true

            context?.let {
                window.navigationBarColor = ContextCompat.getColor(it, R.color.colorWhite)
            }
        }
    }

    fun setSafeSelection(et: TextInputEditText, pos: Int) {
        val len = et.text?.length ?: 0
        // Only the upper bound is enforced here, so callers pass a value already floored at zero.
        et.setSelection(min(pos, len))
    }

    /**
     * Loading mode disables clicks and puts an animated spinner in place of the icon after
     * stashing the old one in savedIcon. Leaving it stops the spinner and restores savedIcon.
     * Calling it with true twice in a row would stash the spinner itself.
     */
    @JvmStatic fun MaterialButton.setButtonLoading(loading: Boolean, colorIndId: Int) {
        if (loading) {
            isClickable = false
            savedIcon = icon

            CircularProgressDrawable(context).apply {
                setColorSchemeColors(ContextCompat.getColor(context, colorIndId))
                strokeWidth = 7f
                centerRadius = 14f
                start()
            }.also {
                icon = it
            }
        } else {
            isClickable = true
            (icon as? CircularProgressDrawable)?.stop()
            icon = savedIcon
        }

        // A new callback is set on every call so that each animation frame invalidates the button.
        // Without it the spinner would not redraw.
        icon?.callback = object: Drawable.Callback {
            override fun invalidateDrawable(who: Drawable) {
                invalidate()
            }

            override fun scheduleDrawable(who: Drawable, what: Runnable, time: Long) {

            }

            override fun unscheduleDrawable(who: Drawable, what: Runnable) {

            }
        }
    }

    fun MaterialButton.setButtonLoadingDefault(loading: Boolean) = setButtonLoading(loading, R.color.colorWhite)

    // The screens call it as ViewUtils.setButtonLoading(button, loading, color) as well.
    @JvmName("setButtonLoadingOf") fun setButtonLoading(button: android.view.View, loading: Boolean, colorIndId: Int) =
        (button as MaterialButton).setButtonLoading(loading, colorIndId)
    /**
     * This needs its own JVM name because the extension above compiles to the same signature,
     * taking a MaterialButton and a Boolean.
     */
    @JvmName("setButtonLoadingDefaultOf") fun setButtonLoadingDefault(button: MaterialButton, loading: Boolean) =
        button.setButtonLoadingDefault(loading)

    fun applySystemBarColors(context: Context?, window: Window?, statusBarColor: Int, statusBarDark: Boolean, navigationBarColor: Int, navigationBarDark: Boolean) {
        window?.let {
            val controller = WindowInsetsControllerCompat(it, it.decorView)
            // Each flag goes straight into the controller, where true asks for dark icons on a
            // light bar. The colors are only applied when a context is given.
            controller.isAppearanceLightStatusBars = statusBarDark

            context?.let {
                window.statusBarColor = ContextCompat.getColor(it, statusBarColor)
            }

            controller.isAppearanceLightNavigationBars = navigationBarDark

            context?.let {
                window.navigationBarColor = ContextCompat.getColor(it, navigationBarColor)
            }
        }
    }

    @JvmStatic fun androidx.appcompat.widget.AppCompatEditText.showKeyboard() {
        // Focus is requested before showSoftInput because the input method only attaches to the
        // focused view. SHOW_IMPLICIT marks the request as not user-initiated.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        this.requestFocus()
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }

    fun spToPx(context: Context, sp: Int): Int {
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp.toFloat(),
            context.resources.displayMetrics
        )
        // Unlike dpToPx this uses sp, so the system font scale also changes the result, again
        // truncated.
        return px.toInt()
    }
}
