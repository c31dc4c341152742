// Stand-in for the Agora RTC SDK 2.x's io.agora.rtc.RtcEngine: a plain local call service and camera.
// create() makes the one engine with the app's handler (and refuses an empty app id); joinChannel answers onJoinChannelSuccess
// (a uid of 0 gets one assigned) and leaveChannel answers onLeaveChannel, on the engine's worker
// thread as the SDK does; renderer views are plain SurfaceViews that setupLocalVideo /
// setupRemoteVideo bind to the local camera or a remote uid; the speakerphone keeps the state it is given.
// Not an SDK member: the static field `handler` holds the handler the app registered, so the
// simulated remote side (tests) raises its events through it as the service would:
// RtcEngine.handler.onUserJoined(uid, 0), onFirstRemoteVideoDecoded(uid, 640, 360, 0),
// onUserMuteVideo(uid, muted), onUserOffline(uid, 0). It is null again after destroy().
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    public static volatile IRtcEngineEventHandler handler;

    private static RtcEngine engine;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "RtcEngine");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String appId;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean videoEnabled;
    private boolean speakerphone;
    private VideoEncoderConfiguration encoderConfiguration;
    private VideoCanvas localCanvas;
    private VideoCanvas remoteCanvas;

    private RtcEngine(String appId) {
        this.appId = appId;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler eventHandler) throws Exception {
        if (appId == null || appId.isEmpty()) throw new Exception("an engine needs an app id");
        if (engine == null) engine = new RtcEngine(appId);
        handler = eventHandler;
        return engine;
    }

    public static synchronized void destroy() {
        engine = null;
        handler = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        encoderConfiguration = configuration;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvas = canvas;
        return 0;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        joinedAt = System.currentTimeMillis();
        final IRtcEngineEventHandler h = handler;
        final int joinedUid = uid;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (h != null) h.onJoinChannelSuccess(channelName, joinedUid, 0);
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        channel = null;
        remoteCanvas = null;
        final IRtcEngineEventHandler h = handler;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (h != null) h.onLeaveChannel(stats);
            }
        });
        return 0;
    }
}
