/*
 * Renders an invoice info block as table rows appended to the given builder. It writes a
 * full-width row with the label and value, then the info entries two per row, then an optional
 * full-width address row. Each row goes through appendHTML on the same builder, so output order
 * follows call order.
 */
package app.invoice.print

import com.garvatia.aino.model.InvoiceInfoPrintModel
import kotlinx.html.*
import kotlinx.html.stream.appendHTML

fun Unsafe.InvoiceInfoTable(
    label : String,
    value : String,
    address : String,
    builder: StringBuilder,
    infoList: List<InvoiceInfoPrintModel>,
    showAddress: Boolean
) {
    builder.appendHTML().tr {
        td {
            colSpan = "2"
            style = "width: 100%"
            b {
                +"$label : "
            }
            b("info-value") {
                +value
            }
        }
    }

    // Two info entries per row
    val lastIndex = infoList.size - 1
    // With five entries, i runs 0, 2, 4, and the last row holds one entry. An empty list gives
    // lastIndex -1, so no entry rows are written.
    for (i in 0..lastIndex step 2) {
        builder.appendHTML().tr {
            td {
                style = "width: 50%"
                b {
                    +infoList[i].title
                }
                b("info-value") {
                    +infoList[i].value
                }
            }
            if (i + 1 <= infoList.size - 1) {
                builder.appendHTML().td {
                    style = "width: 50%"
                    b {
                        +infoList[i + 1].title
                    }
                    b("info-value") {
                        +infoList[i + 1].value
                    }
                }
            } else {
                // Pads a row whose second slot has no entry with an empty half-width cell.
                builder.appendHTML().td {
                    style = "width: 50%"
                }
            }
        }
    }

    if (showAddress) {
        builder.appendHTML().tr {
            td {
                colSpan = "2"
                style = "width: 100%"
                b {
                    +"آدرس : "
                }
                b("info-value") {
                    +address
                }
            }
        }
    }
}
