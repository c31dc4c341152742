// Stand-in for the Agora RTC SDK 2.x's io.agora.rtc.IRtcEngineEventHandler: the callbacks of the call
// service, each empty until the app overrides it. The engine raises them on its own worker thread;
// the remote side raises its events through RtcEngine.handler (see RtcEngine).
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public static class RtcStats {
        /** Seconds in the channel. */
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onError(int err) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onStreamPublished(String url, int error) {
    }
}
