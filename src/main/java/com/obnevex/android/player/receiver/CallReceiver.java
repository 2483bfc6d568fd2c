/*
 * Reacts to call broadcasts by showing or closing the caller overlay, rejecting spam calls and
 * vibrating when a call ends. An outgoing-call broadcast only records the dialed number. The next
 * phone-state broadcast without an incoming number consumes that number as an outgoing call.
 * Incoming callers are checked against the spam list before any overlay is shown, and every show
 * or close goes through the PlayerOverlay singleton on the application context.
 */
package com.obnevex.android.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.obnevex.android.call.TelephonyController;
import com.obnevex.android.data.provider.CallerRepository;
import com.obnevex.android.player.PlayerOverlay;
import com.obnevex.android.setting.SettingPrefs;

public class CallReceiver extends BroadcastReceiver {

    /**
     * Static so the dialed number outlives the receiver object that stored it; it is cleared as
     * soon as a phone-state broadcast reads it.
     */
    public static volatile String lastOutgoingNumber = null;

    private static void stopPlayback(Context context) {
        final PlayerOverlay playerOverlay;

        playerOverlay = PlayerOverlay.getInstance(context.getApplicationContext());
        playerOverlay.scheduleClose();
    }

    /**
     * lookup returns null only for an empty number, and then nothing is shown; audioParam is null
     * for outgoing calls.
     */
    private static void startPlayback(Context context, String phoneNumber,
                                        int callState, int []audioParam) {
        CallerInfo callerInfo;
        PlayerOverlay playerOverlay;

        callerInfo = CallerInfo.lookup(context, phoneNumber);
        if (callerInfo != null) {
            playerOverlay = PlayerOverlay.getInstance(context.getApplicationContext());

            playerOverlay.show(callerInfo, callState, audioParam);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action, incomingNumber;
        Bundle bundle;
        TelephonyManager tm;
        int state;
        long length;
        Vibrator v;
        final boolean incomingEnabled = SettingPrefs.isIncomingRingEnabled();
        final boolean outgoingEnabled = SettingPrefs.isOutgoingRingEnabled();

        // With both features off, even the call-end vibration and spam rejection are skipped.
        if (!incomingEnabled && !outgoingEnabled) {
            return;
        }

        action = intent.getAction();
        bundle = intent.getExtras();

        if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            lastOutgoingNumber =
                bundle.getString(Intent.EXTRA_PHONE_NUMBER);
        } else {
            incomingNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            state = tm.getCallState();

            length = SettingPrefs.getCallEndVibrateDuration();
            // Vibrates for the configured length only when the phone is idle and the broadcast has
            // no incoming number; a length of 0 or less turns this off.
            if (state == TelephonyManager.CALL_STATE_IDLE && null == incomingNumber
                && 0 < length) {
                v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(length);
            }

            if (null != incomingNumber) {
                switch(state) {
                case TelephonyManager.CALL_STATE_RINGING:
                	// Snapshot order: ring volume, ring maximum, music volume, music maximum,
                	// ringer mode.
                	int []audioParam = new int[5];
                	AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                	audioParam[0] = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                	audioParam[1] = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                	audioParam[2] = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                	audioParam[3] = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                	audioParam[4] =  audioManager.getRingerMode();
                    CallerRepository provider = new CallerRepository(context);
                    // A spam caller never gets the overlay; the call is ended only when the block
                    // method is reject, otherwise nothing is done here.
                    if (provider.isSpam(incomingNumber)) {
						TelephonyController telephonyController = new TelephonyController(context);

						if (SettingPrefs.getSpamBlockMethod() == SettingPrefs.BLOCK_METHOD_REJECT) {
							telephonyController.endCall();
						}
                    }else{
						if (incomingEnabled) {
							startPlayback(context, incomingNumber, state, audioParam);
						}
                    }
                    break;
                // Off-hook or idle for a known incoming number closes the overlay.
                default:
                    stopPlayback(context);
                }
            } else if (null != lastOutgoingNumber) {
                // Consumed whatever the state, so a later broadcast cannot reuse it.
                incomingNumber = lastOutgoingNumber;
                lastOutgoingNumber = null;

                switch(state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (outgoingEnabled) {
                        startPlayback(context, incomingNumber, state, null);
                    }
                    break;
                default:
                    stopPlayback(context);
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE
                || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                stopPlayback(context);
            }
        }
    }
}
