/*
 * Runs a calculator dialog where the user builds an arithmetic expression with on-screen keys,
 * sees a running result, and sends a whole-number result back to the caller. Keys reach onClick or
 * the backspace and clean handlers, and each of these only rewrites the text of txtShow. Every
 * change then passes through one TextWatcher, which normalizes, restyles and rewrites the whole
 * expression, restores the cursor, and calls evaluate to refresh tvResult. evaluate is the single
 * path to a number and returns -1 for anything invalid, negative or too large. The result key
 * publishes only a non-negative value through setFragmentResult under requestKey. Views are
 * reached through the shared binding in the companion object, which onCreateView fills and
 * onDestroyView clears, so the handlers depend on running between those two calls.
 */
package com.garvatia.aino.ui.choose

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.os.VibratorManager
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.EditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import app.ui.base.BaseFragment
import com.garvatia.aino.R
import com.google.android.material.textfield.TextInputEditText
import databinding.CalculatorBinding
import expression.ExpressionParser
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.PressHighlightTouchListener
import app.ui.ViewUtils
import app.graphics.CanvasVibrationHelper

/**
 * Also acts as the click listener for every digit, operator, parenthesis and result key. Backspace
 * and clean get their own lambdas in onViewCreated instead.
 */
class CalculatorFragment : BaseFragment(), View.OnClickListener {
    /**
     * Fragment result key, read from the "request_key" argument in onCreate. The result key
     * publishes under this key.
     */
    var requestKey: String = ""
    /**
     * Text placed in the field once the view is created. onViewCreated replaces a blank value with
     * "0" before using it.
     */
    var defaultValue: String = "0"
    /**
     * When true, a successful result swaps the done icon for the progress indicator and keeps the
     * dialog open instead of navigating up.
     */
    var showProgressBar: Boolean = false

    /**
     * Distance from the cursor to the end of the text, recorded before each edit. The watcher
     * restores this distance after rewriting, because the rewrite can add or remove characters in
     * front of the cursor, so an absolute position would drift.
     */
    private var cursorOffsetFromEnd = 0

    /**
     * Reads the launch options from the arguments before any view exists, so onViewCreated and
     * onClick can rely on them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestKey = arguments?.getString("request_key", "").toString()
        defaultValue = arguments?.getString("default", "0")?:"0"
        showProgressBar = arguments?.getBoolean("progressbar",false)?:false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, as onCreateView requires. The fragment manager attaches the
        // returned root itself.
        val view = inflater.inflate(R.layout.fragment_calculator, container, false)
        // Fails on a missing view the same way a generated view binding does
        fun <T : View> findRequired(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // The arguments are positional, so their order has to match the parameter order of
        // CalculatorBinding. The cast also requires the layout's root to be a LinearLayoutCompat;
        // any other root throws ClassCastException.
        binding = CalculatorBinding(
            view as LinearLayoutCompat,
            findRequired(R.id.btn_back_space),
            findRequired(R.id.btn_clean),
            findRequired(R.id.btn_close),
            findRequired(R.id.btn_divide),
            findRequired(R.id.btn_less),
            findRequired(R.id.btn_multiplication),
            findRequired(R.id.btn_num0),
            findRequired(R.id.btn_num00),
            findRequired(R.id.btn_num000),
            findRequired(R.id.btn_num1),
            findRequired(R.id.btn_num2),
            findRequired(R.id.btn_num3),
            findRequired(R.id.btn_num4),
            findRequired(R.id.btn_num5),
            findRequired(R.id.btn_num6),
            findRequired(R.id.btn_num7),
            findRequired(R.id.btn_num8),
            findRequired(R.id.btn_num9),
            findRequired(R.id.btn_open),
            findRequired(R.id.btn_plus),
            findRequired(R.id.btn_results),
            findRequired(R.id.img_done),
            findRequired(R.id.progress_loading),
            findRequired(R.id.tv_result),
            findRequired(R.id.tv_title),
            findRequired(R.id.txt_show)
        )
        // The binding was just assigned, so it is non-null here. Returning its root makes this
        // fragment's view the same object the shared binding holds, which is what the identity
        // check in onDestroyView compares.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The identity check means that when an older instance is torn down after a newer one has
        // created its view, the newer instance's binding is left in place.
        if (binding?.root === view) binding = null
    }

    override fun onStart() {
        super.onStart()
        ViewUtils.applySystemBarColors(context, dialog?.window, R.color.colorWhite, true, R.color.colorWhite,true)
        // Focus makes the cursor visible in the field, and insertAtCursor and deleteBeforeCursor
        // both work from that cursor.
        binding?.txtShow?.requestFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A blank default would leave the field empty, and evaluate returns -1 for empty text.
        if(defaultValue.isBlank())
            defaultValue = "0"
        // Computes a first result from whatever the field holds at this point. The
        // setText(defaultValue) further down triggers the watcher, which evaluates again and
        // overwrites this text.
        val result= evaluate()
        // A negative value from evaluate marks an invalid or out-of-range expression, shown as an
        // empty result line.
        if(result>=0)
            binding?.tvResult?.text = snackbarHelper.format(result,false,false)
        else
            binding?.tvResult?.text = ""
        // Keeps the system keyboard away so that only the on-screen keys edit the field. The
        // window is told to keep the keyboard hidden, and setShowSoftInputOnFocus(false) is called
        // through reflection.
        try {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            val method =
                EditText::class.java.getMethod("setShowSoftInputOnFocus", Boolean::class.javaPrimitiveType)
            method.isAccessible = true
            method.invoke(binding?.txtShow, false)
        } catch (e: Exception) {
            // A reflection failure is only logged. The direct showSoftInputOnFocus assignment
            // further down is still applied.
            e.printStackTrace()
        }

        // Every edit ends here, whether it comes from a key, backspace, clean or the default
        // value. The whole text is rebuilt token by token into styled spans and written back, so
        // the field never keeps raw input.
        binding?.txtShow?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // The selection is read before the change, so the offset describes where the
                // cursor stood in the old text, not the new one.
                val value= binding?.txtShow?.selectionEnd?:0
                cursorOffsetFromEnd = (binding?.txtShow?.length()?:0) - value
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Detaching first stops the setText below from re-entering this watcher. The
                // watcher is attached again only after the cursor has been restored.
                binding?.txtShow?.removeTextChangedListener(this)
                val builder = SpannableStringBuilder()
                // Commas are removed so that every digit run can be parsed by toLong. "*" and "/"
                // are then mapped to the display symbols, so typed ASCII operators are kept rather
                // than dropped by the token rules.
                val input=s?.replace(",".toRegex(),"")
                    ?:""
                val strInput = input.replace("*", "×").replace("/","÷")
                val length = strInput.length
                // isNum records that a digit run is open, and currentMathPoint is the index where
                // that run began.
                var isNum = false
                // burc is raised on each "(" and lowered on each kept ")", and it decides whether
                // a ")" may be written.
                var currentMathPoint = 0
                // number of parentheses still open
                var burc = 0
                // Any character that is not a digit, a parenthesis or one of the four operators
                // matches no branch below and is dropped from the rewritten text.
                for (i in 0 until length) {
                    // A digit run is written only when it ends. That happens here at the last
                    // character, or in the else branch at the first non-digit after it.
                    if (strInput[i].isDigit()) {
                        if (!isNum)
                            currentMathPoint = i
                        isNum = true
                        if (i == strInput.length - 1) {
                            val value = strInput.subSequence(currentMathPoint, i + 1).toString()
                            // Runs of 16 or more digits keep only their first 15 digits. For
                            // example, "12345678901234567" is written back as the formatted form
                            // of 123456789012345, so the extra digits leave the field. Shorter
                            // runs are formatted whole.
                            val spannableString =
                                if (value.length < 16) snackbarHelper.format(value.toLong(),false,false)
                                else snackbarHelper.format(
                                    value.subSequence(0,  15).toString()
                                        .toLong()
                                ,false,false)
                            // Numbers and parentheses get a 30sp span in colorThirdly, while
                            // operators and inserted × signs get 24sp in colorGreen. Without an
                            // attached context no span, and so no text, is appended for the token.
                            context?.let {
                                val spannable = SpannableString(spannableString)
                                spannable.setSpan(
                                    AbsoluteSizeSpan(ViewUtils.spToPx(it, 30)),
                                    0,
                                    spannable.length,
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                )
                                spannable.setSpan(
                                    ForegroundColorSpan(ContextCompat.getColor(it,R.color.colorThirdly)),
                                    0,
                                    spannable.length,
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                )
                                builder.append(spannable)
                            }
                            isNum = false
                        }
                    } else{
                        if (isNum) {
                            // The run ends at the character before i, so the slice stops at i.
                            val value = strInput.subSequence(currentMathPoint, i).toString()
                            val spannableString =
                                if (value.length < 16) snackbarHelper.format(value.toLong(),false,false)
                                else snackbarHelper.format(
                                    value.subSequence(0,  15).toString()
                                        .toLong()
                                ,false,false)

                            if (strInput[i - 1].toString() == ")")
                                context?.let {
                                    val spannable = SpannableString("×")
                                    spannable.setSpan(
                                        AbsoluteSizeSpan(ViewUtils.spToPx(it, 24)),
                                        0,
                                        spannable.length,
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                    )
                                    spannable.setSpan(
                                        ForegroundColorSpan(ContextCompat.getColor(it,R.color.colorGreen)),
                                        0,
                                        spannable.length,
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                    )
                                    builder.append(spannable)
                                }
                            context?.let {
                                val spannable = SpannableString(spannableString)
                                spannable.setSpan(
                                    AbsoluteSizeSpan(ViewUtils.spToPx(it, 30)),
                                    0,
                                    spannable.length,
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                )
                                spannable.setSpan(
                                    ForegroundColorSpan(ContextCompat.getColor(it,R.color.colorThirdly)),
                                    0,
                                    spannable.length,
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                )
                                builder.append(spannable)
                            }
                            isNum = false
                        }
                        // Token rules for the non-digit character, applied after any pending
                        // number has been flushed.
                        when (strInput[i].toString()) {
                            "(" -> {
                                // A "(" directly after a digit or ")" gets a green × in front, so
                                // "2(3)" is shown as "2×(3)". The "(" itself is always written and
                                // raises burc.
                                if (i - 1 >= 0 && (strInput[i - 1].isDigit() || strInput[i - 1].toString() == ")"))
                                    context?.let {
                                        val spannable = SpannableString("×")
                                        spannable.setSpan(
                                            AbsoluteSizeSpan(ViewUtils.spToPx(it, 24)),
                                            0,
                                            spannable.length,
                                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                        )
                                        spannable.setSpan(
                                            ForegroundColorSpan(ContextCompat.getColor(it,R.color.colorGreen)),
                                            0,
                                            spannable.length,
                                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                        )
                                        builder.append(spannable)
                                    }
                                context?.let {
                                    val spannable = SpannableString(strInput[i].toString())
                                    spannable.setSpan(
                                        AbsoluteSizeSpan(ViewUtils.spToPx(it, 30)),
                                        0,
                                        spannable.length,
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                    )
                                    spannable.setSpan(
                                        ForegroundColorSpan(ContextCompat.getColor(it,R.color.colorThirdly)),
                                        0,
                                        spannable.length,
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                    )
                                    builder.append(spannable)
                                }
                                burc++
                            }
                            ")" -> {
                                // A ")" is written only when a "(" is still open and the ")"
                                // follows a digit or another ")". Otherwise it is dropped, so "5)"
                                // becomes "5" and "(2+)" becomes "(2+".
                                if (i + 1 < strInput.length && strInput[i + 1].isDigit()) {
                                    // When a digit directly follows a kept ")", a green × is added
                                    // after it. Tracing "(2)3": "(" opens, "2" is flushed at ")",
                                    // the ")" is written with ×, and the final "3" is flushed,
                                    // giving "(2)×3".
                                    if (burc > 0 && i - 1 >= 0 && (strInput[i - 1].isDigit() || strInput[i - 1].toString() == ")")) {
                                        context?.let {
                                            val spannable = SpannableString(strInput[i].toString())
                                            spannable.setSpan(
                                                AbsoluteSizeSpan(ViewUtils.spToPx(it, 30)),
                                                0,
                                                spannable.length,
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                            )
                                            spannable.setSpan(
                                                ForegroundColorSpan(ContextCompat.getColor(it,R.color.colorThirdly)),
                                                0,
                                                spannable.length,
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                            )
                                            builder.append(spannable)
                                            val spannable2 = SpannableString("×")
                                            spannable2.setSpan(
                                                AbsoluteSizeSpan(ViewUtils.spToPx(it, 24)),
                                                0,
                                                spannable2.length,
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                            )
                                            spannable2.setSpan(
                                                ForegroundColorSpan(ContextCompat.getColor(it,R.color.colorGreen)),
                                                0,
                                                spannable2.length,
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                            )
                                            builder.append(spannable2)
                                        }
                                        burc--
                                    }
                                } else {
                                    if (burc > 0 && i - 1 >= 0 && (strInput[i - 1].isDigit() || strInput[i - 1].toString() == ")")) {
                                        context?.let {
                                            val spannable = SpannableString(strInput[i].toString())
                                            spannable.setSpan(
                                                AbsoluteSizeSpan(ViewUtils.spToPx(it, 30)),
                                                0,
                                                spannable.length,
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                            )
                                            spannable.setSpan(
                                                ForegroundColorSpan(ContextCompat.getColor(it,R.color.colorThirdly)),
                                                0,
                                                spannable.length,
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                            )
                                            builder.append(spannable)
                                        }
                                        burc--
                                    }
                                }
                            }
                            "+", "-", "×", "÷" -> {
                                // An operator at index 0 is dropped, so the expression cannot
                                // start with one. For example, "-5" becomes "5".
                                if (i > 0) {
                                    if (i + 1 < strInput.length) {
                                        // An operator directly followed by another operator is
                                        // dropped, so only the last operator of a run survives.
                                        // For example, "5+×3" becomes "5×3".
                                        if (strInput[i + 1].toString() != "+" && strInput[i + 1].toString() != "-" && strInput[i + 1].toString() != "×" && strInput[i + 1].toString() != "÷")
                                            context?.let {
                                                val spannable = SpannableString(strInput[i].toString())
                                                spannable.setSpan(
                                                    AbsoluteSizeSpan(ViewUtils.spToPx(it, 24)),
                                                    0,
                                                    spannable.length,
                                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                                )
                                                spannable.setSpan(
                                                    ForegroundColorSpan(ContextCompat.getColor(it,R.color.colorGreen)),
                                                    0,
                                                    spannable.length,
                                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                                )
                                                builder.append(spannable)
                                            }
                                    } else
                                        context?.let {
                                            // A trailing operator stays on screen so the user can
                                            // keep typing. evaluate ignores it when computing.
                                            val spannable = SpannableString(strInput[i].toString())
                                            spannable.setSpan(
                                                AbsoluteSizeSpan(ViewUtils.spToPx(it, 24)),
                                                0,
                                                spannable.length,
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                            )
                                            spannable.setSpan(
                                                ForegroundColorSpan(ContextCompat.getColor(it,R.color.colorGreen)),
                                                0,
                                                spannable.length,
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                            )
                                            builder.append(spannable)
                                        }
                                }
                            }

                        }
                    }
                }
                // Writing the builder replaces the whole text, including digits trimmed and
                // characters dropped above, so the field holds only the normalized form.
                binding?.txtShow?.setText(builder)
                // Tracing an insert: with "12|3" (length 3, offset 1), inserting "4" gives "1243",
                // and the cursor goes to 4 − 1 = 3, just after the new digit.
                val newCursorPos =
                    (binding?.txtShow?.length()?:0) - cursorOffsetFromEnd
                // The position is clamped at 0 when the rewrite leaves the text shorter than the
                // saved offset. For example, clearing "12|3" gives length 0 with offset 1, which
                // yields −1 and then 0.
                binding?.txtShow?.let { ViewUtils.setSafeSelection(it, if (newCursorPos < 0) 0 else newCursorPos) }
                binding?.txtShow?.addTextChangedListener(this)
                // The result is recomputed only after the field holds its final rewritten text,
                // since evaluate reads the field itself.
                val result= evaluate()
                if(result>=0)
                    binding?.tvResult?.text = snackbarHelper.format(result,false,false)
                else
                    binding?.tvResult?.text = ""
            }
        })
        // The watcher is attached before this call, so the default value goes through the same
        // normalization, cursor handling and evaluation as any edit.
        binding?.txtShow?.setText(defaultValue)
        // Places the cursor after the default text, so new input is appended to it.
        binding?.txtShow?.let { ViewUtils.setSafeSelection(it, binding?.txtShow?.text?.length?:0) }
        // Turns off the system keyboard on focus directly on the field, alongside the reflective
        // call above.
        binding?.txtShow?.showSoftInputOnFocus = false
        // Digit, operator, parenthesis and result keys all go to onClick, which tells them apart
        // by view id.
        binding?.btnNum0?.setOnClickListener(this)
        binding?.btnNum00?.setOnClickListener(this)
        binding?.btnNum000?.setOnClickListener(this)
        binding?.btnNum1?.setOnClickListener(this)
        binding?.btnNum2?.setOnClickListener(this)
        binding?.btnNum3?.setOnClickListener(this)
        binding?.btnNum4?.setOnClickListener(this)
        binding?.btnNum5?.setOnClickListener(this)
        binding?.btnNum6?.setOnClickListener(this)
        binding?.btnNum7?.setOnClickListener(this)
        binding?.btnNum8?.setOnClickListener(this)
        binding?.btnNum9?.setOnClickListener(this)
        binding?.btnLess?.setOnClickListener(this)
        binding?.btnPlus?.setOnClickListener(this)
        binding?.btnDivide?.setOnClickListener(this)
        binding?.btnMultiplication?.setOnClickListener(this)
        binding?.btnOpen?.setOnClickListener(this)
        binding?.btnClose?.setOnClickListener(this)
        binding?.btnResults?.setOnClickListener(this)
        // Backspace is wired both as a click listener and through PressHighlightTouchListener, and
        // both paths call deleteBeforeCursor.
        binding?.btnBackSpace?.setOnClickListener {
            deleteBeforeCursor(binding?.txtShow!!)
        }
        binding?.btnBackSpace?.setOnTouchListener(
            PressHighlightTouchListener {
                binding?.txtShow?.let { deleteBeforeCursor(it) }
            }
        )
        binding?.btnClean?.setOnClickListener {
            // Emptying the field sends empty text through the watcher. evaluate then fails on it
            // and returns -1, so the result line is cleared as well.
            binding?.txtShow?.setText("")
        }
        // The dialog title comes from the "title" argument, with "0" used when the argument is
        // absent.
        binding?.tvTitle?.text = arguments?.getString("title","0")
    }

    override fun getTheme(): Int {
        return R.style.DialogFragment
    }

    companion object {
        /**
         * The binding lives in the companion object, so it is shared by every instance of this
         * fragment. It is cleared in onDestroyView when it still holds that instance's view, and every access goes through ?. to allow for
         * that null.
         */
        var binding: CalculatorBinding?=null
        /**
         * Splices the input in at selectionEnd. If a range is selected, the selected text stays
         * and the input goes after it. setText fires the watcher, which moves the cursor back to
         * its old distance from the end.
         */
        private fun TextInputEditText.insertAtCursor(input: String) {
            setText("${text?.subSequence(0, selectionEnd)}$input${text?.subSequence(selectionEnd, length())}")
        }
        /**
         * Removes the single character just before the cursor and does nothing when the cursor is
         * at 0. For example, "12|3" becomes "13", and the watcher, having seen offset 1, puts the
         * cursor at 1, between the 1 and the 3.
         */
        private fun deleteBeforeCursor(editText: TextInputEditText) {
            val cursorPosition = editText.selectionEnd
            if (cursorPosition - 1 < 0) return
            val textBeforeCursor = editText.text?.subSequence(0, cursorPosition-1)
            val textAfterCursor = editText.text?.let { it.subSequence(cursorPosition, it.length) }
            editText.setText("${textBeforeCursor?.toString()}${textAfterCursor?.toString()}")
        }
    }

    /**
     * Reads the field, drops one trailing operator, turns × and ÷ back into * and /, strips
     * commas, and parses the result with ExpressionParser. hasToast only controls the
     * vibrate-and-shake feedback and is passed as true only from the result key.
     */
    private fun evaluate(hasToast: Boolean = false): Long{
        try{
            // With empty text, text.last() throws. The catch below turns that into -1, like any
            // parse or evaluation failure.
            val text = "${binding?.txtShow?.text}"
            // a trailing operator is left out of the calculation
            val exp=(if (arrayOf("+", "-", "×", "÷").contains(text.last().toString())) text.dropLast(1) else text)
                .replace("×".toRegex(),"*").trim()
                .replace("÷".toRegex(),"/").trim()
                .replace(",".toRegex(),"").trim()
            val eval = ExpressionParser(exp)
            val r: Double =eval.parse().evaluate()
            // The -1 sentinel covers results above 10000000000000000.0 and below zero, and every
            // caller treats a negative return as "no result".
            if(r>10000000000000000.0 || r < 0) {
                if(hasToast)
                    vibrateAndShake()
                return -1
            }
            // toLong drops any fractional part toward zero, so a value of 3.5 is returned as 3.
            return r.toLong()
        }catch (e:Exception) {
            if(hasToast)
                vibrateAndShake()
            return -1
        }
    }

    /**
     * Each input key only inserts its symbol at the cursor. All styling, validation and evaluation
     * happen afterwards in the text watcher.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_num0 -> binding?.txtShow?.insertAtCursor("0")
            R.id.btn_num00 -> binding?.txtShow?.insertAtCursor("00")
            R.id.btn_num000 -> binding?.txtShow?.insertAtCursor("000")
            R.id.btn_num1 -> binding?.txtShow?.insertAtCursor("1")
            R.id.btn_num2 -> binding?.txtShow?.insertAtCursor("2")
            R.id.btn_num3 -> binding?.txtShow?.insertAtCursor("3")
            R.id.btn_num4 -> binding?.txtShow?.insertAtCursor("4")
            R.id.btn_num5 -> binding?.txtShow?.insertAtCursor("5")
            R.id.btn_num6 -> binding?.txtShow?.insertAtCursor("6")
            R.id.btn_num7 -> binding?.txtShow?.insertAtCursor("7")
            R.id.btn_num8 -> binding?.txtShow?.insertAtCursor("8")
            R.id.btn_num9 -> binding?.txtShow?.insertAtCursor("9")
            R.id.btn_less -> binding?.txtShow?.insertAtCursor("-")
            R.id.btn_plus -> binding?.txtShow?.insertAtCursor("+")
            R.id.btn_divide -> binding?.txtShow?.insertAtCursor("÷")
            R.id.btn_multiplication -> binding?.txtShow?.insertAtCursor("×")
            R.id.btn_open -> binding?.txtShow?.insertAtCursor("(")
            R.id.btn_close -> binding?.txtShow?.insertAtCursor(")")
            // Only a non-negative result goes further. On -1, evaluate has already vibrated and
            // shaken the field, and the dialog stays open for correction.
            R.id.btn_results -> {
                val result = evaluate(true)
                if(result<0)
                   return
                val bundle=Bundle()
                bundle.putLong("result",result)
                // The result is published under requestKey as a Long named "result" before the
                // dialog either closes or switches to loading.
                setFragmentResult(requestKey, bundle)
                // With the progress option set, the done icon is hidden, the progress indicator is
                // shown, and the dialog stays on screen.
                if(showProgressBar) {
                    binding?.imgDone?.visibility = View.GONE
                    binding?.progressLoading?.visibility = View.VISIBLE
                }else
                    NavigationHelper.findNavController(this)
                    .navigateUp()
            }
        }
    }

    /**
     * Gives error feedback through a vibration chosen by API level, followed by the shake
     * animation on the field. This needs an attached context, because a null context makes the
     * non-null cast of the system service throw.
     */
    fun vibrateAndShake() {
        // From API 31 the default vibrator comes from VibratorManager. Below that, it comes from
        // VIBRATOR_SERVICE directly.
        val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager =
                context?.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            (context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        }
        // API 26 and above use the effect built by CanvasVibrationHelper, while older devices fall
        // back to the deprecated 100 ms vibrate call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(CanvasVibrationHelper.createDefaultVibration())
        } else {
            val v = vibrator
            @Suppress("DEPRECATION")
            v.vibrate(100)
        }
        // The animation is loaded from the activity, so the shake also needs the fragment to be
        // attached.
        val shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake)
        binding?.txtShow?.startAnimation(shakeAnimation)
    }
}
