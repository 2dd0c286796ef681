/*
 * Orders journal rows newest date first; JournalDataSource uses it when the saved sort type is
 * unrecognised.
 */
package app.quatevio

import com.garvatia.aino.model.JournalListModel

/**
 * Newest date first.
 */
class JournalDateDescComparator : Comparator<JournalListModel> {
    override fun compare(o1: JournalListModel, o2: JournalListModel): Int {
        // Swapping o1 and o2 turns compareValues' ascending order into descending.
        return compareValues(o2.date, o1.date)
    }
}
