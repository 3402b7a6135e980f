package unnamed;

import com.google.common.base.Supplier;

/**
 * Supplies the one value a player-builder setting was given. {@code kind} is the setting it stands
 * for (1 load control, 2 media source factory).
 */
public final class FixedSupplier<T> implements Supplier<T> {
    private final T value;

    public FixedSupplier(int kind, T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }
}
