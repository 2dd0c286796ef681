/*
 * A String map that reports key changes to the TagContainer returned by tagProvider, passing tag
 * with each key. Reads use valueMap as given, while the first call that needs mutability copies it
 * into a mutable map, so writes land in that copy rather than in initialValues.
 */
package tagmap

import tags.SourceDaoImpl
import tags.TagContainer

class TaggedStringMap(
    initialValues: Map<String, String>,
    val tag: SourceDaoImpl,
    val tagProvider: () -> TagContainer<*>
) : MutableMap<String, String> {

    /**
     * True once valueMap holds the mutable copy; clear sets it back to false.
     */
    var copied = false
    var valueMap: Map<String, String> = initialValues

    // Copies the initial values on first write access.
    fun mutableValues(): MutableMap<String, String> {
        return if (copied) {
            valueMap
        } else {
            copied = true
            valueMap = valueMap.toMutableMap()
            valueMap
        } as MutableMap<String, String>
    }

    override fun clear() {
        // Every existing key is notified before emptying, so the next write then copies a fresh
        // empty map.
        valueMap.forEach { tagProvider().notifyChanged(tag, it.key) }
        valueMap = emptyMap()
        copied = false
    }

    override fun containsKey(key: String) = valueMap.containsKey(key)

    override fun containsValue(value: String) = valueMap.containsValue(value)

    /**
     * entries, keys and values force the copy, and edits made through these views send no
     * notifications.
     */
    override val entries: MutableSet<MutableMap.MutableEntry<String, String>>
        get() = mutableValues().entries

    override fun get(key: String): String? = valueMap.get(key)

    override fun isEmpty() = valueMap.isEmpty()

    override val keys: MutableSet<String>
        get() = mutableValues().keys

    override fun put(key: String, value: String): String? {
        val originalValue = mutableValues().put(key, value)
        // Re-putting a key's current value stays silent, while a new key notifies because its
        // previous value is null.
        if (originalValue != value) {
            tagProvider().notifyChanged(tag, key)
        }
        return originalValue
    }

    override fun putAll(from: Map<out String, String>) {
        // Empty input returns before tagProvider is called or any copy is made.
        if (from.isEmpty()) return

        val tags = tagProvider()

        val thisMap = mutableValues()

        from.entries.forEach {
            val value = thisMap.put(it.key, it.value)
            if (value != it.value) {
                tags.notifyChanged(tag, it.key)
            }
        }
    }

    override fun remove(key: String): String? {
        // Removing an absent key returns null and notifies nothing.
        return when (val originalValue = mutableValues().remove(key)) {
            null -> null
            else -> {
                tagProvider().notifyChanged(tag, key)
                originalValue
            }
        }
    }

    override val size: Int
        get() = valueMap.size

    override val values: MutableCollection<String>
        get() = mutableValues().values
}
