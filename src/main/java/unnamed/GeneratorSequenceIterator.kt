/*
 * Produces the elements of a GeneratorSequence lazily: the first comes from its generator, each
 * later one from next applied to the previous element, and a null result ends the iteration.
 */
package unnamed

import java.util.NoSuchElementException

class GeneratorSequenceIterator<T: Any>(@JvmField val sequence: GeneratorSequence<T>) : Iterator<T> {
    @JvmField var prevNext: T? = null
    @JvmField var state = -2 // -2 for initial unknown, -1 for next unknown, 0 for done, 1 for continue

    fun calcNext() {
        prevNext = if (state == -2) sequence.generator() else sequence.next(prevNext!!)
        state = if (prevNext == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        if (state < 0) calcNext()
        return state == 1
    }

    override fun next(): T {
        if (state < 0) calcNext()
        if (state == 0) throw NoSuchElementException()
        val result = prevNext as T
        // Marks the following element as unknown so the next call computes it from prevNext.
        state = -1
        return result
    }
}
