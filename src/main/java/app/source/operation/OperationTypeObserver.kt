/*
 * Adapts the source form to the chosen type and writes the fragment's defaultBankName and
 * bankImage. defaultBankName feeds the success message in OperationDoneObserver, and
 * OperationDataObserver reads bankImage when it resolves the image. Bank, cash and wallet each set
 * the name field's hint and start icon. Any other value, null included, changes nothing.
 */
package app.source.operation

import com.garvatia.aino.R
import com.garvatia.aino.model.SourceType
import com.garvatia.aino.ui.source.fragment.OperationSourceFragment
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

class OperationTypeObserver(
    private val fragment: OperationSourceFragment
) {
    suspend fun observe(sourceType: SourceType?) {
        val binding = fragment.binding
        when (sourceType) {
            // Only a bank shows the image button and the extra container. Its bankImage is cleared
            // rather than given a fixed drawable name as for cash and wallet.
            SourceType.BANK -> {
                fragment.defaultBankName = fragment.getString(R.string.bank)
                fragment.bankImage = ""
                binding?.inputLayout2?.hint = "نام بانک"
                binding?.inputLayout2?.startIconDrawable = fragment.context?.let { ContextCompat.getDrawable(it, R.drawable.ic_txt_bank_20dp) }
                (binding?.cancelButton as AppCompatImageView?)?.visibility = View.VISIBLE
                (binding?.cancelButton as AppCompatImageView?)?.setImageResource(R.drawable.ic_bank)
                binding?.container?.visibility = View.VISIBLE
            }

            // Cash and wallet hide the image button and the container and use the fixed drawable
            // names ic_cash and ic_wallet.
            SourceType.CASH -> {
                fragment.defaultBankName = fragment.getString(R.string.cash)
                fragment.bankImage = "ic_cash"
                binding?.inputLayout2?.hint = "نام صندوق"
                binding?.inputLayout2?.startIconDrawable = fragment.context?.let { ContextCompat.getDrawable(it, R.drawable.ic_txt_cash_20dp) }
                (binding?.cancelButton as AppCompatImageView?)?.visibility = View.GONE
                binding?.container?.visibility = View.GONE
            }

            SourceType.WALLET -> {
                fragment.defaultBankName = fragment.getString(R.string.wallet)
                fragment.bankImage = "ic_wallet"
                binding?.inputLayout2?.hint = "نام کیف پول"
                binding?.inputLayout2?.startIconDrawable = fragment.context?.let { ContextCompat.getDrawable(it, R.drawable.ic_txt_wallet_20dp) }
                (binding?.cancelButton as AppCompatImageView?)?.visibility = View.GONE
                binding?.container?.visibility = View.GONE
            }

            else -> {}
        }
    }
}
