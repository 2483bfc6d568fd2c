/*
 * Carries out the call actions PlayerOverlay passes to RingView through showCallInfo: ending or
 * answering the call through the shared TelephonyController, switching the speaker and silencing
 * the ringer, then hiding the overlay at once or after a delay. It reads and writes the owner's
 * fields directly, savedRingerMode above all, which the first silencing fills so that
 * PlayerOverlay.hide() can restore the ringer mode.
 */
package com.obnevex.android.player;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.obnevex.android.call.TelephonyController;
import com.obnevex.android.common.view.MediaView;

final class ControlCallbacks implements CallActionListener {
	final PlayerOverlay owner;

    // Constructors

    ControlCallbacks(PlayerOverlay owner) {
        this.owner = owner;
    }

    // Public methods

    /**
     * Ends the call and closes the overlay.
     */
    @Override
    public final void endCall() {
        this.owner.telephonyController.endCall();

        // scheduleClose keeps the overlay up for 900 ms after the call ends, through a delayed
        // HideTask.
        this.owner.scheduleClose();
    }

    @Override
    public final void toggleSpeaker(Boolean isSpeakerPhoneOn) {
        // Switches the device speakerphone through AudioManager; the overlay itself is not
        // changed.
        AudioManager audioManager = (AudioManager) this.owner.context
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(isSpeakerPhoneOn);
    }

    /**
     * Answers the ringing call and closes the overlay.
     */
    @Override
    public final void answerCall() {

        // Newer platforms answer through answerIncomingCall, older ones through answerRingingCall;
        // failures are swallowed and the overlay is hidden at once either way.
        try {
            if (this.owner.supportsNewApi) {
                this.owner.telephonyController.answerIncomingCall(this.owner.context);
            } else {
                this.owner.telephonyController.answerRingingCall();
            }
        } catch (Exception e) {
        }

        this.owner.hide();
    }

    @Override
    public final void dismissCall() {
        // Hides the overlay at once and leaves the call itself untouched.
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
                TelephonyController.setRingerMode(this.owner.context,
                        AudioManager.RINGER_MODE_SILENT);
            } else {
                this.owner.telephonyController.silenceRinger();
            }
        } catch (Exception e) {
        }

        // Mutes the video view that MessageHandler tags 1; text views share that tag but fail the
        // instanceof check.
        if (this.owner.ringView != null) {
            View view = this.owner.ringView.findViewWithTag(Integer
                    .valueOf(1));

            if ((view != null) && ((view instanceof MediaView))) {
            	((MediaView) view).setMuted(true);
            }
        }
    }

    @Override
    public final void volumeDown() {
        // Same steps as volumeUp: both keys silence the ringer and mute the video instead of
        // stepping the volume.
        try {
            if (this.owner.supportsNewApi) {
            	AudioManager am = (AudioManager) this.owner.context
                        .getSystemService(Context.AUDIO_SERVICE);
                if (this.owner.savedRingerMode < 0) {
                    this.owner.savedRingerMode = am.getRingerMode();
                }
                TelephonyController.setRingerMode(this.owner.context,
                        AudioManager.RINGER_MODE_SILENT);
            } else {
                this.owner.telephonyController.silenceRinger();
            }
        } catch (Exception e) {
        }

        if (this.owner.ringView != null) {
            View view = this.owner.ringView.findViewWithTag(Integer
                    .valueOf(1));

            if ((view != null) && ((view instanceof MediaView))) {
            	((MediaView) view).setMuted(true);
            }
        }
    }
}
