// Stand-in for the JcPlayer library (not served by any registry here): told when a track's asset
// can't be opened.
package com.example.jean.jcplayer.general.errors;

import com.example.jean.jcplayer.model.JcAudio;

public interface OnInvalidPathListener {
    void onPathError(JcAudio jcAudio);
}
