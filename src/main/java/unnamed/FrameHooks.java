/*
 * Subclasses must handle play and pause; start, stop and reset do nothing; seek calls reset.
 */
package unnamed;

public abstract class FrameHooks {

    public abstract void onPlay(int value);

    public abstract void onPause(int value);

    public void onStart() {
    }

    public void onStop() {
    }

    public void onReset() {
    }

    public void onSeek(int value) {
        onReset();
    }
}
