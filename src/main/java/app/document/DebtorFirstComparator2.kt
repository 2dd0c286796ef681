/*
 * Orders sub-document entries only by whether a debtor is set, ignoring every other field.
 */
package app.document

import com.garvatia.aino.model.SubDocumentListModel

// Entries with a debtor come first.
internal class DebtorFirstComparator :
    Comparator<SubDocumentListModel> {
    override fun compare(a: SubDocumentListModel, b: SubDocumentListModel): Int {
        // Booleans sort false before true, so comparing b's flag to a's reverses that: a with a
        // debtor and b without gives -1.
        return (b.debtor != null).compareTo(
            a.debtor != null
        )
    }
}
