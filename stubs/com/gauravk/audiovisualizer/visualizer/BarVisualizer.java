// Stand-in for the audio visualizer library (not served by any registry here): a plain view that
// the layout holds and the app only looks up.
package com.gauravk.audiovisualizer.visualizer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BarVisualizer extends View {
    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
