package unnamed;

/**
 * Mutable holder for a {@link PlayerSnapshot} reference.
 */
public final class PlayerHolder {
    /**
     * This is null until a snapshot is assigned.
     */
    public PlayerSnapshot state;
}
