// Stand-in for the Agora signaling SDK 1.x's io.agora.NativeAgoraAPI, for its CallBack: an
// IAgoraAPI.ICallBack whose events do nothing until the app overrides them.
package io.agora;

public class NativeAgoraAPI {
    public static class CallBack implements IAgoraAPI.ICallBack {
        @Override
        public void onLoginSuccess(int uid, int fd) {
        }

        @Override
        public void onLoginFailed(int ecode) {
        }

        @Override
        public void onLogout(int ecode) {
        }

        @Override
        public void onError(String name, int ecode, String desc) {
        }

        @Override
        public void onInviteReceived(String channelID, String account, int uid, String extra) {
        }

        @Override
        public void onInviteReceivedByPeer(String channelID, String account, int uid) {
        }

        @Override
        public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
        }

        @Override
        public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
        }

        @Override
        public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
        }

        @Override
        public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        }

        @Override
        public void onInviteEndByMyself(String channelID, String account, int uid) {
        }

        @Override
        public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgData, String extra) {
        }

        @Override
        public void onMessageInstantReceive(String account, int uid, String msg) {
        }

        @Override
        public void onMessageSendSuccess(String messageID) {
        }
    }
}
