package app.transfer

import com.garvatia.aino.model.TransferListModel

import java.util.Comparator

// Sorts transfers by date, newest first.
class DateSortComparator<T> : Comparator<T> {
    /**
     * Arguments are swapped so later dates come first; a null date sorts after all dated
     * transfers.
     */
    override fun compare(o: T, o1: T): Int = compareValues((o1 as TransferListModel).date, (o as TransferListModel).date)
}
