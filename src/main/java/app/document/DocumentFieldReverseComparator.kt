/*
 * Orders document list entries descending by the field named in the constructor, by reading the
 * field from the second entry into c0. Any unknown name falls back to date.
 */
package app.document

import com.garvatia.aino.model.DocumentListModel

class DocumentFieldReverseComparator(
    private val field:String
):Comparator<DocumentListModel> {
    override fun compare(first: DocumentListModel, second: DocumentListModel): Int {
        val c0=when(field){
            "description"->second.description
            "number"-> second.number
            "reference"-> second.reference
            "date"-> second.date
            "price"-> second.price
            else-> second.date
        }
        val c1=when(field){
            "description"->first.description
            "number"-> first.number
            "reference"-> first.reference
            "date"-> first.date
            "price"-> first.price
            else-> first.date
        }
        // Because the operands are swapped, null values sort last, e.g. prices 5, 3, null.
        return compareValues(c0,c1)

    }
}
