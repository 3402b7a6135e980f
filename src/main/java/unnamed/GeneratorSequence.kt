package unnamed

/** A sequence made by a function for the first element and one that computes each next element from the one before. */
class GeneratorSequence<T : Any>(@JvmField val generator: () -> T?, @JvmField val next: (T) -> T?)
