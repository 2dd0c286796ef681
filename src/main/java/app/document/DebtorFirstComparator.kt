/*
 * Orders sub-documents so those with a non-null debtor come first; ties compare equal.
 */
package app.document

import com.garvatia.aino.model.SubDocumentListModel

class DebtorFirstComparator : Comparator<SubDocumentListModel> {
    override fun compare(o1: SubDocumentListModel, o2: SubDocumentListModel): Int =
        compareValues(o2.debtor != null, o1.debtor != null)
}
