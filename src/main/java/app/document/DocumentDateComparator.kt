/*
 * Orders document list entries by date, newest first, by swapping the arguments to compareValues.
 */
package app.document

import com.garvatia.aino.model.DocumentListModel

class DocumentDateComparator:Comparator<DocumentListModel> {
    override fun compare(first: DocumentListModel, second: DocumentListModel): Int {
        return compareValues(second.date,first.date)
    }


}
