// Stand-in for the Agora RTC SDK 2.x's io.agora.rtc.video.VideoCanvas: a renderer view bound to a
// uid (0 = the local camera) with a render mode.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
