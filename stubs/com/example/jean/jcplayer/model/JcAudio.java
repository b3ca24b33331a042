// Stand-in for the JcPlayer library (not served by any registry here): a track bundled in the
// app's assets. Only the members the app calls, and the number JcPlayerView gives it.
package com.example.jean.jcplayer.model;

public class JcAudio {
    private final String title;
    private final String path;
    private int position;

    private JcAudio(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public static JcAudio createFromAssets(String title, String assetPath) {
        return new JcAudio(title, assetPath);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    /** The track's number in the playlist it was first given in; it stays when others are removed. */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
