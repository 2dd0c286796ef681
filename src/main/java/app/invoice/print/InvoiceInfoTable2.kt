/*
 * Writes invoice header rows as HTML into a shared StringBuilder when run as an Unsafe block. It
 * prepends two blank entries to the model list, then emits one row per group of four entries. The
 * first row puts the given title and value in a double-width cell over the blanks, and later rows
 * show up to four title/value pairs, padding gaps with empty cells. An optional last row prints
 * the address across all four columns.
 */
package app.invoice.print

import com.garvatia.aino.model.InvoiceInfoPrintModel
import kotlinx.html.*
import kotlinx.html.stream.appendHTML

/**
 * Reads models by index after changing it, so the caller's list gains two leading entries on every
 * invoke.
 */
class InvoiceInfoTable2(
    private val title: String,
    private val value: String,
    private val address: String,
    private val out: StringBuilder,
    private val models: ArrayList<InvoiceInfoPrintModel>,
    private val showAddress: Boolean
) : (Unsafe) -> Unit {

    override fun invoke(unsafe: Unsafe) {
        // Two placeholders shift the real entries to index 2 onward, which lets row 0 hold the
        // title cell plus two real entries.
        val model = InvoiceInfoPrintModel("","")
        models.add(0, model)
        models.add(0, InvoiceInfoPrintModel("",""))
        if (models.isEmpty()) {
            out.appendHTML().tr {
                td {
                    colSpan = "2"
                    style = "width: 50%"
                    strong {
                        +"${this@InvoiceInfoTable2.title} : "
                    }
                    strong("info-value") {
                        +value
                    }
                }
                td {
                    style = "width: 25%"
                    strong {
                        text("")
                    }
                    strong("info-value") {
                        text("")
                    }
                }
                td {
                    style = "width: 25%"
                    strong {
                        text("")
                    }
                    strong("info-value") {
                        text("")
                    }
                }
            }
        }
        // Steps by four from 0 to the last index; e.g. three caller entries give size 5 and rows
        // at 0 and 4, the second row holding models[4] and three empty cells.
        IntProgression.fromClosedRange(0, models.size - 1, 4).forEach { index ->
            out.appendHTML().tr {
                when (index) {
                    // The first row's leading cell covers the two placeholder entries.
                    0 -> {
                        td {
                            colSpan = "2"
                            style = "width: 50%"
                            strong {
                                +"${this@InvoiceInfoTable2.title} : "
                            }

                            strong("info-value") {
                                +value
                            }

                        }
                    }
                    else -> {
                        // Rows after the first start at models[index], which always exists because
                        // index never passes size - 1.
                        td {
                            style = "width: 25%"
                            strong {
                                +models[index].title
                            }
                            strong("info-value") {
                                +models[index].value
                            }
                        }
                        // A missing neighbour still gets an empty 25% cell, so every later row
                        // keeps four cells totalling 100%.
                        if (index + 1 <= models.size - 1) {
                            out.appendHTML().td {
                                style = "width: 25%"
                                strong {
                                    +models[index + 1].title
                                }
                                strong("info-value") {
                                    +models[index + 1].value
                                }
                            }
                        } else {
                            out.appendHTML().td {
                                style = "width: 25%"
                            }
                        }
                    }
                }
                // Shared by both branches: in row 0 this is models[2], the first caller entry.
                if (index + 2 <= models.size - 1) {
                    out.appendHTML().td {
                        style = "width: 25%"
                        strong {
                            +models[index + 2].title
                        }
                        strong("info-value") {
                            +models[index + 2].value
                        }
                    }
                } else {
                    out.appendHTML().td {
                        style = "width: 25%"
                    }
                }
                // Fourth slot, models[3] in row 0; with only one caller entry the size is 3, so
                // this cell stays empty.
                if (index + 3 <= models.size - 1) {
                    out.appendHTML().td {
                        style = "width: 25%"
                        strong {
                            +models[index + 3].title
                        }
                        strong("info-value") {
                            +models[index + 3].value
                        }
                    }
                } else {
                    out.appendHTML().td {
                        style = "width: 25%"
                    }
                }
            }
        }
        // The address row spans four columns so it lines up with both the 2+1+1 first row and the
        // 1+1+1+1 later rows.
        if (showAddress) {
            out.appendHTML().tr {
                td {
                    colSpan = "4"
                    style = "width: 100%"
                    strong {
                        text("آدرس : ")
                    }
                    strong("info-value") {
                        +address
                    }
                }
            }
        }
    }
}
