package app.quatevio

import com.garvatia.aino.model.QuateVioListModel

/**
 * Newest date first.
 */
class QuateVioDateDescComparator : Comparator<QuateVioListModel> {
    override fun compare(o1: QuateVioListModel, o2: QuateVioListModel): Int {
        return compareValues(o2.date, o1.date)
    }
}
