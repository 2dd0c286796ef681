package xg

import java.util.RandomAccess

/** An immutable random-access list backed by an array. */
class z_2(@JvmField val d: Array<out j_2>) : AbstractList<j_2>(), RandomAccess {
        override val size: Int
            get() = d.size

        override fun get(index: Int): j_2 = d[index]

    /**
     * Writes sorted selections as a trie of ints into a buffer, depth first. Branch nodes start
     * with the number of distinct next bytes, chop nodes with the negated length of a shared run
     * of bytes; both are followed by the score of a selection that ends at the node, or -1.
     */
    object a_2 {
        /**
         * @param offset position of [trieBytes] within the whole trie, counted in ints.
         * @param selectionIndex index of the byte compared at this node.
         * @param selectionStart first index of the range of [selection] to encode.
         * @param selectionLimit end index (exclusive) of the range of [selection] to encode.
         * @param scores value written for each selection that ends in the trie.
         */
        @JvmStatic
        fun a(
             offset: Long,
             trieBytes: g_2,
             selectionIndex: Int,
            selection: ArrayList<j_2>,
             selectionStart: Int,
             selectionLimit: Int,
             scores: ArrayList<Int>
        ) {
            // At least one selection is needed, because selection[selectionStart] is read right
            // away.
            require(selectionStart < selectionLimit)

            // Every selection in the range must be at least as long as the current byte index.
            for (i in selectionStart until selectionLimit) {
                // Every selection's g() must be at least selectionIndex.
                require(selection[i].g() >= selectionIndex)
            }

            var selectionStart = selectionStart

            var from = selection[selectionStart]
            val until = selection[selectionLimit - 1]
            var prefixIndex = -1

            // If the first selection ends exactly here, its score becomes this node's score and
            // it is left out of the rest of the range.
            if (selectionIndex == from.g()) {
                prefixIndex = scores[selectionStart]
                selectionStart++
                from = selection[selectionStart]
            }

            // The first and last selections differ at this byte: write a branch node.
            if (from.p(selectionIndex) != until.p(selectionIndex)) {

                // Count the distinct bytes at this index.
                var childCount = 1
                for (i in selectionStart + 1 until selectionLimit) {
                    if (selection[i - 1].p(selectionIndex) != selection[i].p(selectionIndex)) {
                        childCount++
                    }
                }

                // Compute the offset that children must use when serializing their data.
                val childOffset = offset + (trieBytes.e / 4) + 2 +
                        childCount * 2

                // Layout matches childOffset: two header ints, childCount bytes, then childCount
                // child entries. E.g. offset 10, e of 0 and 3 children put the first child at int
                // 10 + 0 + 2 + 6 = 18.
                trieBytes.X(childCount)
                trieBytes.X(prefixIndex)
                for (i in selectionStart until selectionLimit) {
                    val byte = selection[i].p(selectionIndex)
                    // Sorted input keeps equal bytes adjacent, so only the first of each run is
                    // written.
                    if (i == selectionStart || byte != selection[i - 1].p(selectionIndex)) {
                        // Masking stores the byte as 0..255; e.g. a byte of -1 is written as 255.
                        trieBytes.X(byte.toInt() and 0xff)
                    }
                }

                // Children go into their own buffer so this node's entries stay contiguous;
                // childOffset expects that buffer to follow them.
                val childBytes = g_2()
                var childStart = selectionStart
                while (childStart < selectionLimit) {
                    val byte = selection[childStart].p(selectionIndex)
                    var childLimit = childStart + 1
                    while (childLimit < selectionLimit && byte == selection[childLimit].p(selectionIndex)) {
                        childLimit++
                    }

                    // A child made of one selection that ends at the next byte is a leaf;
                    // otherwise it gets a nested trie.
                    if (childStart + 1 == childLimit && selectionIndex + 1 == selection[childStart].g()) {
                        // A leaf stores its score in place of a pointer to a nested trie.
                        trieBytes.X(scores[childStart])
                    } else {
                        // A nested trie's start is written negated, past any earlier siblings;
                        // e.g. a child at int 18 is stored as -18.
                        trieBytes.X(((childOffset + childBytes.e / 4) * -1).toInt())
                        a(childOffset, childBytes, selectionIndex + 1, selection, childStart, childLimit, scores)
                    }

                    childStart = childLimit
                }

                trieBytes.Q(childBytes)
                return
            }

            // Write a chop node for the run of bytes shared by the first and last selections.
            var selectionIndex = selectionIndex
            val prefixLimit =
                    Math.min(from.g(), until.g())
            var prefixLength = 0
            // Sorted input means a byte shared by the first and last selections is shared by every
            // selection between them; the run also stops at the smaller g().
            for (i in selectionIndex until prefixLimit) {
                if (from.p(i) != until.p(i)) break
                prefixLength++
            }

            // Compute the offset that children must use when serializing their data.
            val childOffset =
                    (offset + (trieBytes.e / 4) + 2 + prefixLength + 1)

            // The length is written negated; e.g. a shared run of 3 bytes gives -3. childOffset
            // counts two header ints, the run, then one trailing entry: offset 5, e of 0, length 3
            // gives 11.
            trieBytes.X(-prefixLength)
            trieBytes.X(prefixIndex)
            val prefixEnd = selectionIndex + prefixLength
            while (selectionIndex < prefixEnd) {
                trieBytes.X((from.p(selectionIndex).toInt() and 0xff))
                selectionIndex++
            }
            if (selectionStart + 1 == selectionLimit) {

                // A single selection remains: the chop must complete it, so write its score.
                check(selectionIndex == selection[selectionStart].g())
                // The check requires the run to stop exactly at that selection's g().
                trieBytes.X(scores[selectionStart])
            } else {
                // Write the rest of the range as a nested trie.
                val childByteBytes = g_2()
                trieBytes.X(((childOffset + childByteBytes.e / 4) * -1).toInt())
                a(childOffset, childByteBytes, selectionIndex, selection, selectionStart, selectionLimit, scores)
                trieBytes.Q(childByteBytes)
            }
        }
    }
}
