/*
 * Orders document list entries ascending by the field named in the constructor: description,
 * number, reference, date or price. Any other name falls back to date.
 */
package app.document

import com.garvatia.aino.model.DocumentListModel

class DocumentFieldComparator(
    private val field:String
):Comparator<DocumentListModel> {
    override fun compare(first: DocumentListModel, second: DocumentListModel): Int {
        val c0=when(field){
            "description"->first.description
            "number"-> first.number
            "reference"-> first.reference
            "date"-> first.date
            "price"-> first.price
            else-> first.date
        }
        val c1=when(field){
            "description"->second.description
            "number"-> second.number
            "reference"-> second.reference
            "date"-> second.date
            "price"-> second.price
            else-> second.date
        }
        // compareValues places null before any non-null value, so entries missing the field sort
        // first, e.g. prices null, 3, 5.
        return compareValues(c0,c1)

    }
}
