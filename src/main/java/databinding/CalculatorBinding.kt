package databinding

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView

/**
 * The calculator's views (res/layout/fragment_calculator.xml); CalculatorFragment looks each one
 * up and hands them in, in the layout's id order.
 */
class CalculatorBinding(
    val root: LinearLayoutCompat,
    val btnBackSpace: View,
    val btnClean: View,
    val btnClose: View,
    val btnDivide: View,
    val btnLess: View,
    val btnMultiplication: View,
    val btnNum0: View,
    val btnNum00: View,
    val btnNum000: View,
    val btnNum1: View,
    val btnNum2: View,
    val btnNum3: View,
    val btnNum4: View,
    val btnNum5: View,
    val btnNum6: View,
    val btnNum7: View,
    val btnNum8: View,
    val btnNum9: View,
    val btnOpen: View,
    val btnPlus: View,
    val btnResults: View,
    val imgDone: View,
    val progressLoading: View,
    val tvResult: MaterialTextView,
    val tvTitle: MaterialTextView,
    val txtShow: TextInputEditText
)
