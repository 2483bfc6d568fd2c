package com.obnevex.android.player;

/**
 * 呼出アクションリスナ。
 *
 */
public interface CallActionListener {

    /**
     * 着信拒否。
     */
    void dismissCall();

    /**
     * 着信応答。
     */
    void answerCall();

    /**
     * 発信終了。
     */
    void endCall();

    /**
     * スピーカフォンをオン・オフ。。
     */
    void toggleSpeaker(Boolean isSpeakerPhoneOn);

    /**
     * 呼出音をアップ。
     */
    void volumeUp();

    /**
     * 呼出音をダウン。
     */
    void volumeDown();

}
