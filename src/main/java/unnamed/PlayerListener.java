package unnamed;

import androidx.media3.common.Player;

/** media3's player listener, with the discontinuity callback in the app's argument order. */
public interface PlayerListener extends Player.Listener {
    default void onPositionDiscontinuity(int reason, Player.PositionInfo oldPosition, Player.PositionInfo newPosition) {
    }

    @Override
    default void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        onPositionDiscontinuity(reason, oldPosition, newPosition);
    }
}
