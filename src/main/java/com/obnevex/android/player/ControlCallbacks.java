package com.obnevex.android.player;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.obnevex.android.call.TelephonyController;
import com.obnevex.android.common.view.MediaView;

/**
 * Actions invoked from the overlay's call controls. They act through the owner's
 * TelephonyController or the AudioManager.
 */
final class ControlCallbacks implements CallActionListener {
	final PlayerOverlay owner;

    // Constructors

    ControlCallbacks(PlayerOverlay paramRingRunner) {
        this.owner = paramRingRunner;
    }

    // Public methods

    /**
     * Ends the call and closes the overlay.
     */
    @Override
    public final void endCall() {
        // The call ends first, and the overlay stays up 900 ms longer before it closes.
        this.owner.ringerHelper.endCall();

        this.owner.scheduleClose();
    }

    @Override
    public final void toggleSpeaker(Boolean paramBoolean) {
        AudioManager localAudioManager = (AudioManager) this.owner.context
                .getSystemService(Context.AUDIO_SERVICE);
        localAudioManager.setSpeakerphoneOn(paramBoolean);
    }

    /**
     * Answers the ringing call and closes the overlay.
     */
    @Override
    public final void answerCall() {

        // API 9 and above use answerIncomingCall; older levels use answerRingingCall. A failure is
        // swallowed, and the overlay is hidden anyway.
        try {
            if (this.owner.supportsNewApi) {
                this.owner.ringerHelper.answerIncomingCall(this.owner.context);
            } else {
                this.owner.ringerHelper.answerRingingCall();
            }
        } catch (Exception localException) {
        }

        this.owner.hide();
    }

    @Override
    public final void dismissCall() {
        this.owner.hide();
    }

    @Override
    public final void volumeUp() {
        // Saves the ringer mode for hide() to restore (the first press only), then sets mode 0.
        // Older API levels silence the ringer instead.
        try {
            if (this.owner.supportsNewApi) {
            	AudioManager am = (AudioManager) this.owner.context
                        .getSystemService(Context.AUDIO_SERVICE);
                if (this.owner.savedRingerMode < 0) {
                    this.owner.savedRingerMode = am.getRingerMode();
                }
                TelephonyController.setRingerMode(this.owner.context, 0);
            } else {
                this.owner.ringerHelper.silenceRinger();
            }
        } catch (Exception localException) {
        }

        // The media view is the child tagged 1.
        if (this.owner.ringView != null) {
            View localView = this.owner.ringView.findViewWithTag(Integer
                    .valueOf(1));

            if ((localView != null) && ((localView instanceof MediaView))) {
            	((MediaView) localView).setMuted(true);
            }
        }
    }

    @Override
    public final void volumeDown() {
        // Same silencing as volumeUp().
        try {
            if (this.owner.supportsNewApi) {
            	AudioManager am = (AudioManager) this.owner.context
                        .getSystemService(Context.AUDIO_SERVICE);
                if (this.owner.savedRingerMode < 0) {
                    this.owner.savedRingerMode = am.getRingerMode();
                }
                TelephonyController.setRingerMode(this.owner.context, 0);
            } else {
                this.owner.ringerHelper.silenceRinger();
            }
        } catch (Exception localException) {
        }

        if (this.owner.ringView != null) {
            View localView = this.owner.ringView.findViewWithTag(Integer
                    .valueOf(1));

            if ((localView != null) && ((localView instanceof MediaView))) {
            	MediaView mediaView = (MediaView) localView;
                mediaView.setMuted(true);
            }
        }
    }
}
