package unnamed;

import android.os.Looper;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.TrackSelector;

import com.google.common.base.Supplier;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's player: a real media3 {@link ExoPlayer} built from a {@link PlayerBuilder}, with the
 * members the app calls handed on to it.
 */
public class VideoPlayer extends PlayerBase {
    /** The real player. */
    public final ExoPlayer exo;
    public final Listeners listeners = new Listeners();
    public final AudioFocus audioFocus = new AudioFocus();
    public final NoisyAudio noisyAudio = new NoisyAudio();
    private final MediaSource.Factory mediaSourceFactory;

    public VideoPlayer(PlayerBuilder builder) {
        this(builder, mediaSourceFactoryOf(builder));
    }

    private VideoPlayer(PlayerBuilder builder, MediaSource.Factory mediaSourceFactory) {
        super(build(builder, mediaSourceFactory));
        this.exo = (ExoPlayer) getWrappedPlayer();
        this.mediaSourceFactory = mediaSourceFactory;
    }

    private static MediaSource.Factory mediaSourceFactoryOf(PlayerBuilder builder) {
        Supplier<MediaSource.Factory> mediaSources = builder.getMediaSources();
        return mediaSources != null ? mediaSources.get() : new DefaultMediaSourceFactory(builder.getContext());
    }

    private static ExoPlayer build(PlayerBuilder builder, MediaSource.Factory mediaSourceFactory) {
        ExoPlayer.Builder exoBuilder = new ExoPlayer.Builder(builder.getContext(), builder.getRenderers(), mediaSourceFactory);
        Supplier<LoadControl> loadControl = builder.getLoadControl();
        if (loadControl != null) {
            exoBuilder.setLoadControl(loadControl.get());
        }
        return exoBuilder.build();
    }

    public boolean getReleased() {
        return exo.isReleased();
    }

    /** Throws when called off the player's thread, as the player itself does. */
    public void verifyThread() {
        if (Looper.myLooper() != exo.getApplicationLooper()) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    @Override
    public AudioAttributes getAudioAttributes() {
        return exo.getAudioAttributes();
    }

    /** Sets the audio attributes without taking audio focus ({@link AudioFocus#setAttributes} takes it). */
    public void setAudioAttributes(AudioAttributes audioAttributes) {
        exo.setAudioAttributes(audioAttributes, false);
    }

    /** Sends a message of {@code messageType} with {@code payload} to every renderer of {@code trackType}. */
    public void sendToRenderers(int trackType, int messageType, Object payload) {
        for (int i = 0; i < exo.getRendererCount(); i++) {
            if (exo.getRendererType(i) == trackType) {
                exo.createMessage(exo.getRenderer(i)).setType(messageType).setPayload(payload).send();
            }
        }
    }

    public TrackSelector getTrackSelector() {
        return exo.getTrackSelector();
    }

    public boolean wantsToPlay() {
        return exo.getPlayWhenReady();
    }

    public int playbackState() {
        return exo.getPlaybackState();
    }

    public long currentPosition() {
        return exo.getCurrentPosition();
    }

    public long duration() {
        return exo.getDuration();
    }

    /**
     * Plays when ready if asked to and the audio-focus command allows it ({@code -1} is "do not
     * play"). The player records the change as a user request whatever {@code reason} says.
     */
    public void updatePlayWhenReady(int focusCommand, int reason, boolean playWhenReady) {
        exo.setPlayWhenReady(playWhenReady && focusCommand != -1);
    }

    @Override
    public void removeListener(Player.Listener listener) {
        listeners.added.remove(listener);
        super.removeListener(listener);
    }

    public List<MediaSource> createMediaSources(List<PlayableItem> items) {
        List<MediaSource> sources = new ArrayList<>(items.size());
        for (PlayableItem item : items) {
            sources.add(mediaSourceFactory.createMediaSource(item.getMediaItem()));
        }
        return sources;
    }

    /**
     * Sets the playlist. {@code startIndex} {@link C#INDEX_UNSET} starts at the default position
     * (the live edge for live streams) when {@code resetPosition}; otherwise playback starts at
     * {@code startPositionMs} of item {@code startIndex}.
     */
    public void setSources(List<MediaSource> sources, int startIndex, long startPositionMs, boolean resetPosition) {
        if (startIndex == C.INDEX_UNSET) {
            exo.setMediaSources(sources, resetPosition);
        } else {
            exo.setMediaSources(sources, startIndex, startPositionMs);
        }
    }

    /** The player's listeners: added to the real player; events queued here go to those added here. */
    public final class Listeners {
        private final List<Player.Listener> added = new CopyOnWriteArrayList<>();
        private final ArrayDeque<ListenerSet.Event<Player.Listener>> queued = new ArrayDeque<>();

        public void add(Player.Listener listener) {
            added.add(listener);
            addListener(listener);
        }

        /** {@code eventFlag} is the Player.EVENT_* the event stands for. */
        public void queueEvent(int eventFlag, ListenerSet.Event<Player.Listener> event) {
            queued.add(event);
        }

        public void flushEvents() {
            ListenerSet.Event<Player.Listener> event;
            while ((event = queued.poll()) != null) {
                for (Player.Listener listener : added) {
                    event.invoke(listener);
                }
            }
        }
    }

    /** The player's audio focus handling. */
    public final class AudioFocus {
        /** Uses {@code audioAttributes} and lets the player take and give up audio focus for them. */
        public void setAttributes(AudioAttributes audioAttributes) {
            exo.setAudioAttributes(audioAttributes, true);
        }

        /**
         * The player command for the audio focus: {@code 1} play when ready, {@code -1} do not play.
         * The player itself requests focus when it starts playing and pauses on its loss.
         */
        public int updateFocus(int playbackState, boolean playWhenReady) {
            return playWhenReady ? 1 : -1;
        }
    }

    /** Pausing when audio is about to become noisy (headphones unplugged). */
    public final class NoisyAudio {
        public void setEnabled(boolean enabled) {
            exo.setHandleAudioBecomingNoisy(enabled);
        }
    }
}
