// Stand-in for the Agora signaling SDK 1.x's io.agora.IAgoraAPI: the calls the app makes to the
// signaling service and, in ICallBack, the events the service sends back.
package io.agora;

/**
 * This holds only part of the SDK's IAgoraAPI, which also has calls such as logout and
 * messageInstantSend.
 */
public interface IAgoraAPI {
    /**
     * The SDK's ICallBack also has events not declared here, such as onReconnecting.
     */
    interface ICallBack {
        void onLoginSuccess(int uid, int fd);

        void onLoginFailed(int ecode);

        void onLogout(int ecode);

        void onError(String name, int ecode, String desc);

        void onInviteReceived(String channelID, String account, int uid, String extra);

        void onInviteReceivedByPeer(String channelID, String account, int uid);

        void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra);

        void onInviteRefusedByPeer(String channelID, String account, int uid, String extra);

        void onInviteFailed(String channelID, String account, int uid, int ecode, String extra);

        void onInviteEndByPeer(String channelID, String account, int uid, String extra);

        void onInviteEndByMyself(String channelID, String account, int uid);

        void onInviteMsg(String channelID, String account, int uid, String msgType, String msgData, String extra);

        void onMessageInstantReceive(String account, int uid, String msg);

        void onMessageSendSuccess(String messageID);
    }

    void callbackSet(ICallBack callback);

    void login2(String appId, String account, String token, int uid, String deviceID, int retryTimeInS, int retryCount);

    int isOnline();

    void channelInviteAccept(String channelID, String account, int uid, String extra);

    void channelInviteRefuse(String channelID, String account, int uid, String extra);

    void channelInviteEnd(String channelID, String account, int uid);
}
