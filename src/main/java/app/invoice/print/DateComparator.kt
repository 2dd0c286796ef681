package app.invoice.print

import com.garvatia.aino.model.InvoiceListModel

// Sorts invoices in descending order of date.
class DateComparator : Comparator<InvoiceListModel> {

    /**
     * Arguments are reversed for descending order; null dates sort last.
     */
    override fun compare(o1: InvoiceListModel, o2: InvoiceListModel): Int {
        return compareValues(o2.date, o1.date)
    }

}
