/*
 * Runs the overlay's window work on the thread whose looper the handler was built on, picked by
 * message code: 1 comes from WaitThread when an active call is seen, 2 after ContentLoader has
 * filled owner.views, 4 with a video path and 5 once the contact photo is loaded, while 3 shows
 * owner.background. Each case that touches ringView checks it for null, since hide() may remove
 * the window before a queued message runs. Cases 2, 4 and 5 add views while holding the
 * owner.views lock that ContentLoader, show() and hide() also take.
 */
package com.obnevex.android.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalmetia.ring.common.util.NumberStringUtils;
import com.dalmetia.ring.common.util.ViewFactory;
import com.obnevex.android.call.TelephonyController;
import com.obnevex.android.common.view.MediaView;
import com.obnevex.android.setting.SettingPrefs;

import java.util.Iterator;

final class MessageHandler extends Handler {
    final PlayerOverlay owner;

    MessageHandler(PlayerOverlay owner) {
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        AudioManager audioManager;
        MediaView mediaView;

        switch (msg.what) {
            case 1:
                // Vibrates only for a positive duration setting; closing needs the close-on-call
                // setting and waits the 900 ms of scheduleClose.
                long duration = SettingPrefs.getCloseScreenVibrateDuration();
                if (0 < duration) {
                    Vibrator vibrator = (Vibrator) owner.context
                            .getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(duration);
                }

                if (SettingPrefs.isCloseScreenOnCall()) {
                    owner.scheduleClose();
                }
                break;

            case 2:
                if (owner.ringView != null) {
                    synchronized (owner.views) {
                        Iterator iter = owner.views.iterator();
                        while (iter.hasNext()) {
                            View child = (View) iter.next();
                            Object tag = child.getTag();
                            if ((tag != null) && (tag instanceof Integer)) {
                                if (3 == ((Integer) tag).intValue()) {
                                    // Tag 3 marks the contact quick look, which goes to index 0,
                                    // drawn beneath the other children, and gets no animation
                                    // start.
                                    owner.ringView.addView(child, 0);
                                    // the quick look

                                    continue;

                                }
                            }
                            // Every other view is inserted at index 1, so views A then B end up as
                            // [0, B, A] and the earlier A is drawn on top.
                            owner.ringView.addView(child, 1);
                            // view에 담겨진 모든 객체의 animation 을 시작한다.
                            PlayerOverlay.startAnimation(child);
                        }

                    }

                }

                break;

            case 3:
                // showPhoto gets owner.background, which show() and hide() reset to null.
                if (owner.ringView != null) {
                    owner.ringView.showPhoto(owner.background);
                }

                break;

            case 4:
                // ContentLoader puts the video path and call mode in the bundle; a missing mode
                // falls back to 1, a missing mute flag to false.
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String videoPath = bundle.getString("10001");
                    int mode = bundle.getInt("10000", 1);

                    boolean muted = bundle.getBoolean("10003", false);

                    if (!NumberStringUtils.isBlank(videoPath) && owner.ringView != null) {
                        int gravity = Gravity.CENTER;
                        if (SettingPrefs.isModalScreenEnabled()) {
                            gravity = Gravity.BOTTOM;
                        }

                        mediaView = ViewFactory.createGravityMediaView(owner.context, videoPath, gravity);
                        if (mediaView != null) {
                            WindowManager wm = (WindowManager) owner.context
                                    .getSystemService(Context.WINDOW_SERVICE);
                            WindowManager.LayoutParams lp = null;
                            // In modal mode the window is resized to widthPixels by the
                            // status-bar-inclusive windowHeight from show() and pinned to the top;
                            // updateViewLayout replaces the params show() gave ringView.
                            if (SettingPrefs.isModalScreenEnabled()) {
                                lp = new WindowManager.LayoutParams(
                                        owner.widthPixels, owner.windowHeight, 0, 0, 0, 0,
                                        PixelFormat.OPAQUE);
                                lp.gravity = Gravity.TOP;
                                lp.flags = WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                            } else {
                                lp = new WindowManager.LayoutParams();
                                lp.flags = WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                            }

                            lp.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;

                            if (owner.ringView != null) {
                                wm.updateViewLayout(owner.ringView, lp);
                            }

                            mediaView.setTag(Integer.valueOf(1));

                            audioManager = (AudioManager) owner.context
                                    .getSystemService(Context.AUDIO_SERVICE);
                            // The video stays muted in off-hook mode, when volumeLevels[4] is not
                            // RINGER_MODE_NORMAL, or when the mute flag is set; only the remaining
                            // case changes the music volume.
                            if (mode == TelephonyManager.CALL_STATE_OFFHOOK) {
                                mediaView.setMuted(true);
                            } else if (owner.volumeLevels[4] != AudioManager.RINGER_MODE_NORMAL) {
                                mediaView.setMuted(true);
                            } else if (muted) {
                                // 무음 설정
                                mediaView.setMuted(true);
                            } else {
                                // Music volume becomes the share volumeLevels[0] / volumeLevels[1]
                                // of volumeLevels[3], truncated: 5 of 7 with 15 gives 10.7, so 10;
                                // volumeLevels[2] goes to savedVolume for hide() to restore.
                                float volumeRate = (float) owner.volumeLevels[0] / owner.volumeLevels[1];
                                owner.savedVolume = owner.volumeLevels[2];
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                        (int) (volumeRate * owner.volumeLevels[3]), 0);

                                mediaView.setMuted(false);

                                // Silences the ringer under the video; an already saved ringer
                                // mode is kept, so hide() restores the first one.
                                try {
                                    if (owner.supportsNewApi) {
                                        AudioManager am = (AudioManager) owner.context
                                                .getSystemService(Context.AUDIO_SERVICE);
                                        if (owner.savedRingerMode < 0) {
                                            owner.savedRingerMode = am.getRingerMode();
                                        }
                                        TelephonyController.setRingerMode(owner.context,
                                                AudioManager.RINGER_MODE_SILENT);
                                    } else {
                                        owner.telephonyController.silenceRinger();
                                    }
                                } catch (Exception e) {
                                }

                                if (owner.ringView != null) {
                                    // mediaView joins ringView only further down, so this lookup
                                    // reaches a media view already in the window, not the one just
                                    // unmuted.
                                    View v = owner.ringView.findViewWithTag(1);

                                    if ((v != null) && ((v instanceof MediaView))) {
                                        ((MediaView) v).setMuted(true);
                                    }
                                }
                            }

                            synchronized (owner.views) {
                                if (owner.ringView != null) {
                                    // Index 0 is the bottom of the child order at the moment this
                                    // message runs.
                                    owner.ringView.addView(mediaView, 0);
                                }
                            }
                        }
                    }
                }
                break;

            case 5:
                // Shows the photo ContentLoader stored in owner.contactPhoto, fit to width and
                // full screen per settings, at index 0 with its animation started.
                if (owner.contactPhoto != null) {
                    boolean isFullScreen = SettingPrefs.isFullScreen();
                    ImageView imageView = ViewFactory.createFitWidthImageView(owner.context,
                            owner.contactPhoto, isFullScreen);
                    if (imageView != null) {
                        synchronized (owner.views) {
                            if (owner.ringView != null) {
                                owner.ringView.addView(imageView, 0);
                                PlayerOverlay.startAnimation(imageView);
                            }
                        }
                    }
                }
                break;
        }
    }
}
