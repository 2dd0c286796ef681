/*
 * Appends one HTML table row for a DocumentListModel to a shared StringBuilder when invoked as an
 * Unsafe block. The Unsafe argument itself is ignored, and the row goes straight into builder
 * through appendHTML. Its cells c0 to c8 hold an empty leading cell, number, reference, date,
 * right-aligned description, formatted price, status, a plus or minus type mark and an empty
 * trailing cell.
 */
package app.ui.operation

import kotlinx.html.stream.appendHTML
import kotlinx.html.Unsafe as UnsafeContent
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.DocumentListModel
import com.garvatia.aino.model.DocumentType
import com.garvatia.aino.ui.document.fragment.DocumentFragment

class DocumentRowBuilder(
    private val builder: StringBuilder,
    private val model: DocumentListModel,
    private val fragment: DocumentFragment
) : (UnsafeContent) -> Unit {

    override fun invoke(unsafe: UnsafeContent) {
        val html = builder.appendHTML()

        html.tr {
            // The first and last cells are always left empty.
            td("c0 sno") {
                text("")
            }
            td("c1") {
                +model.number.toString()
            }
            td("c2") {
                +model.reference
            }
            td("c3") {
                text(ViewUtils.formatDateYmd(model.date))
            }
            td("c4") {
                style = "text-align: right;"
                +model.description
            }
            td("c5") {
                +fragment.navigationHelper.format(model.price,false,false).toString()
            }
            td("c6") {
                text(
                    if (model.isDraft){ fragment.getString(R.string.draft) }
                    else{ "تایید شده" }
                )
            }
            td("c7") {
                text(
                    when (model.type){
                        DocumentType.MANUAL -> "+"
                        DocumentType.AUTOMATIC -> "-"
                    }
                )
            }
            td("c8") {
                text("")
            }
        }
    }
}
