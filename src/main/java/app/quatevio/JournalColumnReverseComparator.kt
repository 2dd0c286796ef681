/*
 * Compares two journal rows by a single column picked when the comparator is made; sorting with it
 * puts the largest values first.
 */
package app.quatevio

import com.garvatia.aino.model.JournalListModel

/**
 * Same field mapping as the ascending comparator, but o1 and o2 are swapped, which puts nulls
 * last.
 */
class JournalColumnReverseComparator(private val column: String) : Comparator<JournalListModel> {

    /**
     * With "debtor", o1 at 500 and o2 at 200 become compareValues(200, 500), which is negative, so
     * 500 comes first. A null debtor in o1 against 500 gives a positive result, so the null row
     * sorts after it.
     */
    override fun compare(o1: JournalListModel, o2: JournalListModel): Int {

        // The key is matched twice, once for each side, so any new column has to be added to both
        // branches.
        return compareValues(when (column) {
            "date" -> o2.date
            "document_number" -> o2.document_number
            "account_name" -> o2.account_name
            "detail_name" -> o2.detail_name
            "description" -> o2.description
            "debtor" -> o2.debtor
            "creditor" -> o2.creditor
            else -> o2.date
        }, when (column) {
            "date" -> o1.date
            "document_number" -> o1.document_number
            "account_name" -> o1.account_name
            "detail_name" -> o1.detail_name
            "description" -> o1.description
            "debtor" -> o1.debtor
            "creditor" -> o1.creditor
            else -> o1.date
        })

    }

}
