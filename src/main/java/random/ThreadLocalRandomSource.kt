package random

import rng.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * A [RandomSource] that uses the Java [ThreadLocalRandom] class.
 */
class ThreadLocalRandomSource : RandomSource() {

    override fun nextInt(from: Int, until: Int): Int {
        // The generator is looked up on every call, so each thread uses its own instance; from is
        // inclusive, until exclusive and must exceed from.
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override val javaRandom: Random
        get() = ThreadLocalRandom.current()
}
