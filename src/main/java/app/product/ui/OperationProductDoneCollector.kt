/*
 * Applies the state of a product save to the product form fragment. emit forwards each Resource to
 * a private extension that checks the loading, success and fail flags in that order. A value with
 * none of these flags set changes nothing. On success, the edit case and choose mode leave the
 * screen, while other new products reset the form for the next entry. On failure the button is
 * restored and the duplicate-code cases mark a field.
 */
package app.product.ui

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController as navController
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils.setButtonLoading
import app.ui.ViewUtils.styleWithFont
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.product.fragment.OperationProductFragment

/** Collects the product form's save (OperationProductFragment.saveProduct). */
class OperationProductDoneCollector(private val fragment: OperationProductFragment) {
    suspend fun emit(value: Resource<*>) = fragment.collectOperationProductDone(value)
}

private suspend fun OperationProductFragment.collectOperationProductDone(
        it: Resource<*>,
    ) {
        if (it.isLoading) {
            // The confirm button shows a loading state while the save runs and goes back to normal
            // in both the success and failure branches.
            binding?.confirmButton?.setButtonLoading(true, R.color.colorThirdly)
        } else if (it.isSuccess) {
            binding?.confirmButton?.setButtonLoading(false, R.color.colorWhite)
            // Errors left on these fields by an earlier duplicate failure are removed once a save
            // succeeds.
            binding?.nameLayout?.setErrorEnabled(false)
            binding?.phoneLayout?.setErrorEnabled(false)
            val bundle = Bundle()
            // The bundle is empty, so the result only signals that a save happened. It is sent in
            // every success branch, before navigating up or resetting the form.
            setFragmentResult(requestKey, bundle)
            // editId above zero means an existing product was edited; zero or a negative id counts
            // as a new product.
            if (editId > 0) {
                SnackbarUtils.make(
                    activityContentView, "$productLabel مورد نظر با موفقیت ویرایش شد", -1, 200)
                    ?.show()
                navController().navigateUp()
            } else if (chooseMode) {
                // The screen closes here, so the message goes to the activity's content view,
                // which stays after navigateUp.
                SnackbarUtils.make(
                    activityContentView, "$productLabel جدید با موفقیت ایجاد شد", -1, 200)
                    ?.show()
                navController().navigateUp()
            } else {
                // Otherwise the form stays open for another product. The message shows in the
                // dialog's view and the fields below are emptied.
                SnackbarUtils.make(
                    dialogContentView, "$productLabel جدید با موفقیت ایجاد شد", -1, 200)
                    ?.show()
                binding?.priceInput?.requestFocus()
                binding?.priceInput?.text?.clear()
                binding?.emailInput?.text?.clear()
                binding?.phoneInput?.text?.clear()
                // Cleared along with the group field, so the next product is not saved in this
                // one's group.
                groupId = null
                binding?.discountInput?.text?.clear()
                binding?.noteInput?.text?.clear()
                binding?.remarkInput?.text?.clear()
                binding?.quantityInput?.text?.clear()
                binding?.totalInput?.text?.clear()
                binding?.taxInput?.text?.clear()
                // The picked image is dropped and the view returns to the placeholder; with no
                // context the drawable passed is null.
                imageFile = null
                binding?.imageView?.setImageDrawable(
                    context?.let { Ctx ->
                        ContextCompat.getDrawable(Ctx, placeholderImage)
                    })
                loadProduct()
            }
        } else if (it.isFail) {
            // handleError receives the throwable and status with its message turned on before the
            // field-specific marking below.
            handleError(it.throwable, it.status, withMessage = true)
            binding?.confirmButton?.setButtonLoading(false, R.color.colorWhite)
            // A repeated accounting code marks nameLayout and a repeated barcode marks
            // phoneLayout. Each focuses its input so the user lands on the value to change; other
            // statuses mark no field.
            if (it.status == ApiErrors.RepeatAccountingCode) {
                binding?.nameLayout?.error = context
                    .styleWithFont("کد حسابداری تکراری است")
                binding?.nameInput?.requestFocus()
            } else if (it.status == ApiErrors.RepeatBarcode) {
                binding?.phoneLayout?.error = context
                    .styleWithFont("بارکد تکراری است")
                binding?.phoneInput?.requestFocus()
            }
        }
    }
