package app.pipeline

/**
 * Represents a pipeline's phase. It is pure identifier without any logic.
 */
public class Phase(val name: String, val kind: Int) {
    override fun toString(): String {
        // Kind 0 prints as Phase('name'); any other kind prints as <name>.
        return when (kind) {
            0 -> "Phase('$name')"
            else -> "<$name>"
        }
    }
}
