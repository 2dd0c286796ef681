package app.transfer.list

import app.ui.ViewUtils
import com.garvatia.aino.model.TransferListModel
import com.garvatia.aino.ui.transfer.list.TransferFragment
import kotlin.jvm.internal.Lambda
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

/**
 * Writes one transfer as an eleven-cell table row into builder; the Unsafe scope it receives is
 * not used.
 */
class TransferRowRenderer(
    private val builder: StringBuilder,
    private val transferModel: TransferListModel,
    private val fragment: TransferFragment
) : Lambda<Unit>(1), (Unsafe) -> Unit {

    override fun invoke(unsafe: Unsafe) {
        builder.appendHTML().tr {

            // Column c0 - Serial Number
            td("c0 sno") {
                // Kept empty, but the cell keeps its classes so every row has the same column
                // count.
                text("")
            }

            // Column c1 - Document Number
            td("c1") {
                +transferModel.document_number.toString()
            }

            // Column c2 - Transfer Number
            td("c2") {
                +transferModel.number.toString()
            }

            // Column c3 - Date
            td("c3") {
                text(ViewUtils.formatDateYmd(transferModel.date))
            }

            // Column c4 - Description
            td("c4") {
                // Only the free-text columns c4, c5 and c7 are right-aligned.
                style = "text-align: right;"
                +transferModel.description
            }

            // Column c5 - Origin Name
            td("c5") {
                style = "text-align: right;"
                +transferModel.origin_name
            }

            // Column c6 - Origin Reference
            td("c6") {
                +transferModel.origin_reference
            }

            // Column c7 - Destination Name
            td("c7") {
                style = "text-align: right;"
                +transferModel.destination_name
            }

            // Column c8 - Destination Reference
            td("c8") {
                +transferModel.destination_reference
            }

            // Column c9 - Price
            td("c9") {
                +fragment.navigationHelper.format(transferModel.price, false, false).toString()
            }

            // Column c10 - Empty
            td("c10") {
                text("")
            }
        }
    }
}
