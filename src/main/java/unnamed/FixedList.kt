package unnamed

import com.google.common.collect.ImmutableList

/** An immutable list (Guava's ImmutableList, as media3 uses it). */
typealias FixedList<E> = ImmutableList<E>
