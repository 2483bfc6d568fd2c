/*
 * Puts a call screen window over other windows and takes it down again. show() builds layout
 * params and a layout from settings and display metrics, inflates a fresh RingView and adds it,
 * then starts ContentLoader to load media off the calling thread and, in off-hook mode, WaitThread
 * to watch for an active call; both report back through the MessageHandler in handler. hide()
 * undoes it all: sensor listener, saved ringer mode and music volume, window and cached views.
 * Both methods are synchronized on the one instance, and a non-null ringView means the overlay is
 * up.
 */
package com.obnevex.android.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obnevex.android.call.TelephonyController;
import com.obnevex.android.data.provider.MediaCache;
import com.obnevex.android.player.receiver.CallerInfo;
import com.obnevex.android.pro.R;
import com.obnevex.android.setting.SettingPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 전화가 오면 화면을 겹쳐올리고 링스킨을 플레이한다.
 */
public final class PlayerOverlay {

    /**
     * Created by the first getInstance call with that call's context; contexts passed later are
     * ignored.
     */
    private static PlayerOverlay instance = null;
    Context context = null;
    volatile RingView ringView = null;
    volatile Drawable contactPhoto = null;

    TelephonyController telephonyController = null;
    private CallActionListener controlCallbacks = null;
    private SensorEventListener sensorListener = null;

    MediaCache mediaCache = null;

    /**
     * ContentLoader scales item coordinates by screenWidth / 100: at 480 px the scale is 4.8 and
     * an x of 50 lands at 240.
     */
    int screenWidth = 320; // 100% width
    boolean supportsNewApi = false; // API level >= 9 (Android 2.3)

    /**
     * Filled by ContentLoader; each add, read and clear of it holds this list's lock.
     */
    protected List views = new ArrayList();
    protected Drawable background = null;
    /**
     * show() sets it false, hide() or WaitThread on an active call sets it true, and WaitThread
     * stops polling when it sees true.
     */
    volatile boolean finished = false;
    /**
     * Passed to show(); MessageHandler reads indexes 0 to 4 when a video starts.
     */
    int[] volumeLevels = null;

    /**
     * -1 means nothing saved; the first silencing fills savedRingerMode and hide() restores and
     * resets it, while an unmuted video fills savedVolume for hide() to restore.
     */
    int savedVolume = -1;
    int savedRingerMode = -1;

    /**
     * This is used for modal screen
     */
    int widthPixels = 0; // defined in show()
    private int viewHeight = 0; // defined in show()
    int windowHeight = 0; // defined in show()

    /**
     * Built with no Looper argument, so it runs messages on the thread that constructed this
     * instance.
     */
    final Handler handler = new MessageHandler(this);

    // Constructors

    private PlayerOverlay(Context context) {
        this.context = context;
        telephonyController = new TelephonyController(context);
        supportsNewApi = Build.VERSION_CODES.FROYO < Build.VERSION.SDK_INT;
        controlCallbacks = new ControlCallbacks(this);
        sensorListener = new SensorFlipListener(this);
        mediaCache = new MediaCache(context);
    }

    // Static methods

    /**
     * Singleton
     */
    public static PlayerOverlay getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerOverlay(context);
        }
        return instance;
    }

    /**
     * Starts only an ImageView whose drawable is an AnimationDrawable; other views are left alone.
     */
    static void startAnimation(View view) {
        ImageView imageView = null;
        Drawable d = null;
        if (view instanceof ImageView) {
            imageView = (ImageView) view;
            d = imageView.getDrawable();
            if (d != null && d instanceof AnimationDrawable) {
                ((AnimationDrawable) d).start();
            }
        }
    }

    // Public methods

    public final void scheduleClose() {
        // Hides 900 ms later through a HideTask on the handler's thread, not at once.
        handler.postDelayed(new HideTask(this), 900L);
    }

    public final synchronized void show(final CallerInfo caller, final int mode, int[] values) {
        // Acts only while no overlay is up, so a show() before hide() is ignored along with its
        // caller and mode.
        if (ringView == null) {
            // clear values
            volumeLevels = values;
            finished = false;
            synchronized (views) {
                views.clear();
            }
            background = null;
            contactPhoto = null;

            // build view and object caches
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            screenWidth = display.getWidth();
            widthPixels = metrics.widthPixels;
            // Modal height is screen height times the percent setting: 800 px at 50 gives 400.
            viewHeight = (int) ((float) metrics.heightPixels
                    * SettingPrefs.getModalScreenAlpha() / 100.0F); // modal window height

            // add the status bar height for the screen density
            int statusBarHeight = 0;
            switch (metrics.densityDpi)  {
                case DisplayMetrics.DENSITY_LOW:
                    statusBarHeight = 19;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    statusBarHeight = 25;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    statusBarHeight = 38;
                    break;
                default:
                    statusBarHeight = 38;
            }
            // Adds the status bar before scaling, so hdpi 800 px at 50 gives (800 + 38) × 0.5 =
            // 419; MessageHandler uses it for modal video.
            windowHeight = (int) ((float) (metrics.heightPixels + statusBarHeight)
                    * SettingPrefs.getModalScreenAlpha() / 100.0F);

            // build window _____________________________________________________
            WindowManager.LayoutParams lp = null;

            // Modal mode uses a widthPixels by viewHeight window at the top that passes outside
            // touches through; otherwise the window takes the default size, full screen only if
            // that setting is on.
            if (SettingPrefs.isModalScreenEnabled()) {
                lp = new WindowManager.LayoutParams(widthPixels, viewHeight, 0, 0, 0, 0,
                        PixelFormat.OPAQUE);
                lp.gravity = Gravity.TOP;
                lp.flags = WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            } else {
                lp = new WindowManager.LayoutParams();
                if (SettingPrefs.isFullScreen()) {
                    lp.flags = WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                } else {
                    lp.flags = WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
                }
            }

            lp.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;

            // build window view ___________________________________________________
            int layoutId = R.layout.ringplayer_hdpi;
            // Screens under 450 px tall get the small layout, medium density gets mdpi, other
            // densities keep hdpi, and the modal setting overrides all of these.
            if (display.getHeight() < 450) {
                layoutId = R.layout.ringplayer_small;
            } else {
                switch (metrics.densityDpi) {
                    case DisplayMetrics.DENSITY_MEDIUM:
                        layoutId = R.layout.ringplayer_mdpi;
                        break;

                    case DisplayMetrics.DENSITY_HIGH:
                        layoutId = R.layout.ringplayer_hdpi;
                        break;

                    default:
                        // nothing to do
                        break;
                }
            }
            if (SettingPrefs.isModalScreenEnabled()) {
                layoutId = R.layout.ringplayer_modal;
            }

            ringView = (RingView) View.inflate(context, layoutId, null); // never reuse ringView
            ringView.setOnKeyListener(ringView);
            ringView.setFocusableInTouchMode(true);
            ringView.setCallControl(this);
            ringView.showCallInfo(caller, mode, controlCallbacks);

            wm.addView(ringView, lp);

            // mute when the phone is turned upside down
            if (SettingPrefs.isUpsideDown() && mode == TelephonyManager.CALL_STATE_RINGING) {
                try {
                    SensorManager sensorManager = (SensorManager) context
                            .getSystemService(Context.SENSOR_SERVICE);
                    Sensor accelerometer = sensorManager
                            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    sensorManager.registerListener(sensorListener, accelerometer,
                            SensorManager.SENSOR_DELAY_NORMAL);
                } catch (Exception e) {
                    Log.e("RSKIN_ERR", "1122_090_02 00 002 " + e.toString());
                }
            }

            // load resources in parallel thread __________________________________
            Thread loader = new ContentLoader(this, caller, handler, mode);
            loader.start();

            // wait for the call to be connected
            if (mode == TelephonyManager.CALL_STATE_OFFHOOK) {
                Thread waiter = new WaitThread(this, handler);
                waiter.start();
            }
        }
    }

    public final synchronized void hide() {

        if (ringView != null) {
            try {
                SensorManager sensorManager = (SensorManager) context
                        .getSystemService(Context.SENSOR_SERVICE);
                sensorManager.unregisterListener(sensorListener);
                // Restores the ringer mode saved by the first silencing and marks it unsaved; a
                // failure is logged and the window still comes down.
                if (0 <= savedRingerMode) {
                    TelephonyController.setRingerMode(context, savedRingerMode);
                    savedRingerMode = -1;
                }
            } catch (Exception e) {
                Log.e("RSKIN_ERR", "1122_090_02 00 003 " + e.toString());
            }

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(ringView);
            // A null ringView lets the next show() build a new view; finished = true stops
            // WaitThread at its next check.
            ringView = null;
            finished = true;

            synchronized (views) {
                // clear all loaded images
                views.clear();
            }

            background = null;
            contactPhoto = null;

            try {
                // restore original music volume
                if (0 <= savedVolume) {
                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
            } catch (Exception e) {
                Log.e("RSKIN_ERR", "1122_090_02 00 004 " + e.toString());
            }
        }
    }
}
