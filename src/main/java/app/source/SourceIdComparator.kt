/*
 * Orders sources by id, highest first; ids 2 and 9 give 9, then 2.
 */
package app.source

import com.garvatia.aino.model.SourceListModel

class SourceIdComparator : Comparator<SourceListModel> {
    override fun compare(o1: SourceListModel, o2: SourceListModel): Int {
        return compareValues(o2.id, o1.id)
    }
}
