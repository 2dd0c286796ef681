package app.printing

import app.ui.ViewUtils

/** The payment view's data observer names ViewUtils' printable page buildHtmlPage. */
internal fun ViewUtils.buildHtmlPage(title: String, content: String?, useInvoiceCss: Boolean) = buildInvoiceHtml(title, content, useInvoiceCss)
