/*
 * Appends configured signature labels as HTML table cells when signature printing is turned on in
 * the preferences. As a function on Unsafe it can serve as a kotlinx.html unsafe block. invoke
 * reads the named preference values and writes each non-blank label as a td to the shared
 * StringBuilder, in order one to five.
 */
package app.print2

import com.garvatia.aino.model.PreferenceListModel
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.td

//درج امضاءهای تنظیم شده در سند به صورت ستون های HTML

class PreferenceSignatureWriter (
    val builder: StringBuilder,
    val preferences: List<PreferenceListModel>
): (Unsafe) -> Unit {
    override fun invoke(unsafe: Unsafe) {
        // single throws when no entry or more than one entry has this name, so the list must hold
        // exactly one ReceivePrintSignature.
        val isReceivePrintSignature=preferences.single {  it.name=="ReceivePrintSignature" }.value//نمایش امضاء
                                // Only the exact value "1" turns signatures on.
                                if (isReceivePrintSignature=="1")
                                {
                                    // All five entries are looked up before any is tested, so one
                                    // missing key aborts the whole write even when the other
                                    // labels are set.
                                    val ReceivePrintSignature1=preferences.single {  it.name=="ReceivePrintSignature1" }.value//امضاء 1
                                    val ReceivePrintSignature2=preferences.single {  it.name=="ReceivePrintSignature2" }.value//امضاء 2
                                    val ReceivePrintSignature3=preferences.single {  it.name=="ReceivePrintSignature3" }.value//امضاء 3
                                    val ReceivePrintSignature4=preferences.single {  it.name=="ReceivePrintSignature4" }.value//امضاء 4
                                    val ReceivePrintSignature5=preferences.single {  it.name=="ReceivePrintSignature5" }.value//امضاء 5
                                    // Blank or whitespace-only labels are skipped without a
                                    // placeholder: values "A", "", "B", " ", "C" give three cells
                                    // A, B, C, so later labels shift left.
                                    if (!ReceivePrintSignature1.isBlank())
                                    {
                                        // Cells are written back to back on the builder, and no
                                        // enclosing row is written here.
                                        builder.appendHTML().td {
                                            +ReceivePrintSignature1
                                        }
                                    }
                                    if (!ReceivePrintSignature2.isBlank())
                                    {
                                        builder.appendHTML().td {
                                            +ReceivePrintSignature2
                                        }
                                    }
                                    if (!ReceivePrintSignature3.isBlank())
                                    {
                                        builder.appendHTML().td {
                                            +ReceivePrintSignature3
                                        }
                                    }
                                    if (!ReceivePrintSignature4.isBlank())
                                    {
                                        builder.appendHTML().td {
                                            +ReceivePrintSignature4
                                        }
                                    }
                                    if (!ReceivePrintSignature5.isBlank())
                                    {
                                        builder.appendHTML().td {
                                            +ReceivePrintSignature5
                                        }

                                    }
                                }
    }
}
