/*
 * Wraps a map of tags keyed by class; EMPTY holds no tags.
 */
package request

data class Tags(private val tags: Map<Class<*>, Any>) {

    companion object {
        val EMPTY = Tags(emptyMap())
    }
}
