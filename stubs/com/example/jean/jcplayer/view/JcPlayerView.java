// Stand-in for the JcPlayer library (not served by any registry here): a player view that plays a
// playlist of asset tracks with android.media.MediaPlayer, shows the current title with
// previous, play/pause and next buttons, and posts a notification for the current track.
package com.example.jean.jcplayer.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.general.errors.OnInvalidPathListener;
import com.example.jean.jcplayer.model.JcAudio;

import java.io.IOException;
import java.util.List;

/**
 * Plays asset tracks from the playlist stored by initPlaylist, which must run before playAudio or
 * the buttons, since those read the playlist and listener it stores. playAudio releases the
 * previous MediaPlayer, opens the asset and prepares it asynchronously. Once prepared, it starts,
 * reports to the listener and schedules a time report each second on the main looper; on
 * completion it moves to the next track, stopping after the last. The prepared flag gates pause
 * and resume, and makes status report zero duration and position until then. A failed asset open
 * reports onPathError, if the listener implements it, then onJcpError.
 */
public class JcPlayerView extends LinearLayout {
    private static final String CHANNEL_ID = "jcplayer";
    private static final int NOTIFICATION_ID = 1;

    private final TextView title;
    private final Button playPause;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeUpdate = new Runnable() {
        @Override
        public void run() {
            listener.onTimeChanged(status());
            handler.postDelayed(this, 1000);
        }
    };
    private List<JcAudio> playlist;
    private JcPlayerManagerListener listener;
    private MediaPlayer mediaPlayer;
    private JcAudio current;
    private boolean prepared;

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        addView(title);
        LinearLayout controls = new LinearLayout(context);
        addView(controls);
        Button previous = new Button(context);
        previous.setText("Previous");
        previous.setOnClickListener(v -> playNeighbour(-1));
        playPause = new Button(context);
        playPause.setText("Play");
        playPause.setOnClickListener(v -> togglePause());
        Button next = new Button(context);
        next.setText("Next");
        next.setOnClickListener(v -> playNeighbour(1));
        controls.addView(previous);
        controls.addView(playPause);
        controls.addView(next);
    }

    /** Keeps the list itself as the playlist and numbers its tracks 0 to n-1 in the given order. */
    public void initPlaylist(List<JcAudio> playlist, JcPlayerManagerListener listener) {
        this.playlist = playlist;
        this.listener = listener;
        for (int i = 0; i < playlist.size(); i++) {
            playlist.get(i).setPosition(i);
        }
    }

    public List<JcAudio> getMyPlaylist() {
        return playlist;
    }

    public void playAudio(JcAudio jcAudio) {
        release();
        current = jcAudio;
        title.setText(jcAudio.getTitle());
        mediaPlayer = new MediaPlayer();
        try (AssetFileDescriptor fd = getContext().getAssets().openFd(jcAudio.getPath())) {
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        } catch (IOException e) {
            release();
            if (listener instanceof OnInvalidPathListener) {
                ((OnInvalidPathListener) listener).onPathError(jcAudio);
            }
            listener.onJcpError(e);
            return;
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            playPause.setText("Pause");
            listener.onPreparedAudio(status());
            listener.onPlaying(status());
            handler.postDelayed(timeUpdate, 1000);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(timeUpdate);
            listener.onCompletedAudio();
            playNeighbour(1);
        });
        mediaPlayer.prepareAsync();
    }

    private void playNeighbour(int step) {
        int index = playlist.indexOf(current) + step;
        if (index >= 0 && index < playlist.size()) {
            playAudio(playlist.get(index));
        }
    }

    private void togglePause() {
        if (!prepared) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(timeUpdate);
            playPause.setText("Play");
            listener.onPaused(status());
        } else {
            mediaPlayer.start();
            handler.postDelayed(timeUpdate, 1000);
            playPause.setText("Pause");
            listener.onContinueAudio(status());
        }
    }

    private JcStatus status() {
        if (!prepared) {
            return new JcStatus(current, 0, 0);
        }
        return new JcStatus(current, mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
    }

    /** Posts a notification naming the current track and whether it plays; none before a track is played. */
    public void createNotification() {
        if (current == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean playing = !prepared || mediaPlayer.isPlaying();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(getContext(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(getContext());
        }
        builder.setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(current.getTitle())
                .setContentText(playing ? "Playing" : "Paused");
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void removeAudio(JcAudio jcAudio) {
        if (jcAudio == current) {
            kill();
        }
        playlist.remove(jcAudio);
    }

    /** Stops and releases the player and cancels the notification. */
    public void kill() {
        ((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        if (mediaPlayer != null) {
            JcStatus status = status();
            release();
            listener.onStopped(status);
        }
        current = null;
    }

    private void release() {
        handler.removeCallbacks(timeUpdate);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
