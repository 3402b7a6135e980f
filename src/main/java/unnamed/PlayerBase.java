package unnamed;

import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.Player;

/**
 * The player as the app drives it: media3's {@link Player}, handed on to the real one, plus the
 * two seeks the app asks for by command.
 */
public abstract class PlayerBase extends ForwardingPlayer {
    protected PlayerBase(Player player) {
        super(player);
    }

    /** Seeks within the current item; {@code command} is the Player.COMMAND_* it stands for. */
    public void seekWithCommand(int command, long positionMs) {
        seekTo(positionMs);
    }

    public void seekToLiveEdge() {
        seekToDefaultPosition();
    }
}
