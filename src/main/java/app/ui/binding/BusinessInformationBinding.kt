package app.ui.binding

import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView

/**
 * The business information form: the logo, the business type and the business's own fields.
 */
class BusinessInformationBinding(
    val root: CoordinatorLayout,
    val chooseButton: MaterialButton,
    val navigateBackButton: MaterialButton,
    val saveButton: MaterialButton,
    val profileImage: AppCompatImageView,
    val nameLayout: TextInputLayout,
    val progressBar: ProgressBar,
    val title: MaterialTextView,
    val businessActivity: TextInputEditText,
    val businessAddress: TextInputEditText,
    val businessArea: TextInputEditText,
    val businessTypeInput: MaterialAutoCompleteTextView,
    val businessCity: TextInputEditText,
    val businessCountry: TextInputEditText,
    val businessEconomicCode: TextInputEditText,
    val businessFax: TextInputEditText,
    val businessLegalName: TextInputEditText,
    val businessEmail: TextInputEditText,
    val businessName: TextInputEditText,
    val businessNationalId: TextInputEditText,
    val businessPhone: TextInputEditText,
    val businessPostalCode: TextInputEditText,
    val businessRegistrationNumber: TextInputEditText,
    val businessWebsite: TextInputEditText,
)
