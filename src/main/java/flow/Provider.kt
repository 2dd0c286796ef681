package flow

import comparators.DescendingFieldComparator
import inventory.SourceInventoryDao

/**
 * A [SourceInventoryDao] that also provides [getChannel].
 */
interface Provider : SourceInventoryDao {

    /**
     * Adds a channel accessor on top of the inventory DAO contract.
     */
    fun getChannel(): DescendingFieldComparator
}
