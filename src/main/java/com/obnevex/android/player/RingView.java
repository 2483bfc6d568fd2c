/*
 * Shows who is calling and wires the controls for a ringing or active call, sending user actions
 * to a CallActionListener. showCallInfo has to run first: it stores the caller, call state and
 * listener and fills the name and subtitle labels. It then sets up either the ringing controls (a
 * slider or accept and reject buttons, chosen by a setting) or the in-call end, speaker and close
 * buttons. onKey and toggleSpeaker then forward input through the stored listener, and showPhoto
 * and showCallEnded adjust the same labels afterwards.
 */
package com.obnevex.android.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.widget.SlidingTab;
import com.dalmetia.ring.common.util.NumberStringUtils;
import com.obnevex.android.common.LicenseRegistrar;
import com.obnevex.android.player.receiver.CallerInfo;
import com.obnevex.android.pro.R;
import com.obnevex.android.setting.SettingPrefs;

/**
 * 呼出ライフサイクルビュー。
 *
 */
public class RingView extends FrameLayout implements View.OnKeyListener {

    /** 呼出コントロール。 */
    protected PlayerOverlay callControl = null;

    /** コンタクトインフォ。 */
    private CallerInfo callerInfo = null;

    /** 呼出状態（1: 着信中、2: 通話中）。 */
    private int callState = 0;

    /** スライダータブボタン。 */
    private SlidingTab slidingTab = null;

    /** 呼出アクションリスナ。 */
    CallActionListener callListener = null;

    /**
     * コンストラクタ。
     *
     * @param context Context オブジェクト
     * @param attrs AttributeSet オブジェクト
     */
    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ。
     *
     * @param context Context オブジェクト
     * @param attrs AttributeSet オブジェクト
     * @param defStyle Style
     */
    public RingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * スピーカフォンのオン・オフを切り替えます。
     *
     * @param view 対象のビュー
     */
    static void toggleSpeaker(RingView view) {
        // The button's selected state records whether speakerphone is on. The new state is the
        // opposite of it, so an unselected button turns the speaker on and the listener gets TRUE.
        Button toggleSpeaker = (Button) view.findViewById(R.id.greeting_outcall_speaker);
        boolean isSpeakerPhoneOn = !toggleSpeaker.isSelected();
        toggleSpeaker.setSelected(isSpeakerPhoneOn);
        // callListener is set only in showCallInfo, so this must not run before that.
        view.callListener.toggleSpeaker(Boolean.valueOf(isSpeakerPhoneOn));
    }

    /**
     * 呼出を終了する場合に呼び出されます。
     */
    public final void showCallEnded() {
        // Forced visible because showCallInfo hides this label when the caller has no name.
        TextView numberLabel = (TextView) findViewById(R.id.greeting_call_info_number);
        numberLabel.setVisibility(View.VISIBLE);
        numberLabel.setText(getResources().getString(R.string.call_ending));
    }

    /**
     * 写真をバックグランドに。
     */
    public final void showPhoto(Drawable photoDrawable) {
        // A null drawable leaves the view unchanged.
        if (photoDrawable != null) {
            TextView name = (TextView) findViewById(R.id.greeting_call_info);
            TextView number = (TextView) findViewById(R.id.greeting_call_info_number);
            // With the number hidden, the single name line is vertically centered and enlarged to
            // 30 scaled pixels. Otherwise the name sits at the bottom and the number is vertically
            // centered, both left-aligned.
            if (number.getVisibility() ==  View.GONE) {
                name.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                name.setTextSize(30);
            } else {
                name.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                number.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
            ImageView photoView = (ImageView) findViewById(R.id.photo_image);
            photoView.setVisibility(View.VISIBLE);
            photoView.setImageDrawable(photoDrawable);
        }
    }

    /**
     * 呼出コントロールをセットします。
     *
     * @param callControl 呼出コントロール
     */
    public final void setCallControl(PlayerOverlay callControl) {
        // 呼出コントロールを設置
        this.callControl = callControl;
    }

    /**
     * 呼出情報を表示します。
     *
     * @param callerInfo 連絡先情報
     * @param callState 呼出状態
     * @param listener アクションリナ
     */
    public final void showCallInfo(CallerInfo callerInfo, int callState, CallActionListener listener) {

        // lisence認証
        LicenseRegistrar.register();

        // Kept for onKey, which reads the state and listener later.
        this.callerInfo = callerInfo;
        this.callState = callState;
        this.callListener = listener;
        String number = this.callerInfo.number;
        String name = this.callerInfo.displayName;
        // callerInfo must not be null; the raw number is formatted once and reused for either
        // label.
        String phoneNumber = NumberStringUtils.formatPhone(number);

        // 電話帳発信者情報
        TextView lblPhoneBookContactName = (TextView) findViewById(R.id.greeting_call_info);
        TextView lblPhoneBookContactSubTitle = (TextView) findViewById(R.id.greeting_call_info_number);
        final TextView btnCloseView = (TextView) findViewById(R.id.greeting_close);
        // No usable name, for example null or only spaces: the formatted number becomes the main
        // label, and the subtitle is emptied and hidden.
        if ((name == null) || (name.trim().length() == 0)) {
            name = phoneNumber;
            phoneNumber = "";
            lblPhoneBookContactName.setGravity(Gravity.CENTER);
            lblPhoneBookContactSubTitle.setVisibility(View.GONE);
            lblPhoneBookContactSubTitle.setGravity(Gravity.CENTER);
        } else {
            // The subtitle is built from the group title and organization, each used only when
            // present and enabled in settings. Example: group "Friends" and organization "Office"
            // give "Friends (Office)"; with the group turned off, just "Office"; with neither, the
            // formatted number.
            String bottomName;
            bottomName = "";
            if (!NumberStringUtils.isBlank(callerInfo.groupTitle) && SettingPrefs.isShowGroup()) {
                bottomName = callerInfo.groupTitle;
            }
            if (!NumberStringUtils.isBlank(callerInfo.organization) && SettingPrefs.isShowOrg()) {
                if (NumberStringUtils.isBlank(bottomName)) {
                    bottomName = callerInfo.organization;
                } else {
                    bottomName = bottomName + " (" + callerInfo.organization + ")";
                }
            }
            if (NumberStringUtils.isBlank(bottomName)) {
                bottomName = phoneNumber;
            }
            // From here phoneNumber holds the subtitle text, not necessarily a number.
            phoneNumber = bottomName;
        }
        lblPhoneBookContactName.setText(name);
        lblPhoneBookContactSubTitle.setText(phoneNumber);

        // These views may be absent from the inflated layout, so each is null-checked before use.
        View outcall = findViewById(R.id.greeting_outcall_bg);
        View buttonTab = findViewById(R.id.greeting_button_tab);
        slidingTab = (SlidingTab) findViewById(R.id.greeting_sliding_tab);
        // Any state other than ringing, including idle, takes the in-call branch below.
        if (this.callState == TelephonyManager.CALL_STATE_RINGING) {

            if (btnCloseView != null) {
                btnCloseView.setOnClickListener(new HangUpListener(this));
            }

            // The outgoing-call background and its end button are hidden while ringing.
            if (outcall != null) {
                outcall.setVisibility(View.GONE);
                findViewById(R.id.greeting_outcall_end).setVisibility(View.GONE);
            }

            // A setting chooses between the slider and the two-button tab; the one not used is
            // hidden.
            if (SettingPrefs.isButtonTypeSlide()) {

                if (buttonTab != null) {
                     buttonTab.setVisibility(View.GONE);
                }

                if (slidingTab != null) {
                    // The left side answers (green target) and the right side declines (red
                    // target), matching the hint texts set below; TriggerListener receives the
                    // drag results.
                    slidingTab.setLeftTabResources(R.drawable.ic_jog_dial_answer
                        , R.drawable.jog_tab_target_green
                        , R.drawable.jog_tab_bar_left_answer
                        , R.drawable.jog_tab_left_answer
                    );
                    slidingTab.setRightTabResources(R.drawable.ic_jog_dial_decline
                        , R.drawable.jog_tab_target_red
                        , R.drawable.jog_tab_bar_right_decline
                        , R.drawable.jog_tab_right_decline
                    );
                    slidingTab.setRightHintText(R.string.call_reject);
                    slidingTab.setLeftHintText(R.string.call_answer);

                    slidingTab.setOnTriggerListener(new TriggerListener(this));
                }
            } else {

                if (slidingTab != null) {
                    slidingTab.setVisibility(View.GONE);
                }

                if (buttonTab != null) {

                    // Accept gets AnswerListener and reject gets DismissListener, the button
                    // counterparts of the slider's two sides.
                    Button btnAccept = (Button) findViewById(R.id.greeting_incall_accept);
                    Button btnReject = (Button) findViewById(R.id.greeting_incall_reject);
                    btnAccept.setOnClickListener(new AnswerListener(this));
                    btnReject.setOnClickListener(new DismissListener(this));
                }
            }
        } else {

            // In a call the ringing controls and close view are hidden, and the in-call buttons
            // are wired instead.
            if (btnCloseView != null) {
                btnCloseView.setVisibility(View.GONE);
            }

            if (slidingTab != null) {
                findViewById(R.id.greeting_sliding_tab).setVisibility(
                    View.GONE
                );
            }

            if (buttonTab != null) {
                findViewById(R.id.greeting_button_tab).setVisibility(View.GONE);
            }

            if (outcall != null) {
                Button endCall = (Button) findViewById(R.id.greeting_outcall_end);
                endCall.setOnClickListener(new EndCallListener(this));

                Button toggleSpeaker = (Button) findViewById(R.id.greeting_outcall_speaker);
                toggleSpeaker.setOnClickListener(new ToggleListener(this));
                AudioManager audioManager = (AudioManager) (getContext().getSystemService(Context.AUDIO_SERVICE));
                // The speaker button starts selected when speakerphone is already on, so the first
                // toggle turns it off.
                if (audioManager.isSpeakerphoneOn()) {
                    toggleSpeaker.setSelected(true);
                }

                // In this state the close button gets ReplyDismissListener rather than
                // HangUpListener.
                Button dismiss = (Button) findViewById(R.id.greeting_outcall_close);
                dismiss.setOnClickListener(new ReplyDismissListener(this));
            }
        }
    }

    /**
     * キー入力を呼出アクションリスナに振り分けます。
     *
     * @param view 対象のビュー
     * @param keyCode キーコード
     * @param event キーイベント
     * @return 処理した場合true
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only Back is reported as handled; volume and headset keys reach the listener but return
        // false, so the event is still passed on.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back calls dismissCall in every call state.
            callListener.dismissCall();
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            callListener.volumeUp();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            callListener.volumeDown();
        } else if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            // The headset button answers while ringing and ends the call when off-hook; in any
            // other state it does nothing.
            if (this.callState == TelephonyManager.CALL_STATE_RINGING) {
                callListener.answerCall();
            } else if (this.callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                callListener.endCall();
            }
        }
        return handled;
    }

}
