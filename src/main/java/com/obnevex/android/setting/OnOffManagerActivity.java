package com.obnevex.android.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.obnevex.android.pro.R;

/**
 * Ring on/off. One box turns the skin overlay on for incoming calls and the other for outgoing
 * calls; CallReceiver reads both on every broadcast. Each box writes straight to SettingPrefs when
 * clicked.
 */
public class OnOffManagerActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.onoff_incoming_check:
    		SettingPrefs.setIncomingRingEnabled(((CheckBox)v).isChecked());
    		break;
    	case R.id.onoff_outgoing_check:
    		SettingPrefs.setOutgoingRingEnabled(((CheckBox)v).isChecked());
    		break;
    	default:
    		break;
    	}
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.onoff_manager);

        // Both settings read true until first changed, so both boxes start checked.
        CheckBox incomingCheck = (CheckBox)findViewById(R.id.onoff_incoming_check);
        incomingCheck.setChecked(SettingPrefs.isIncomingRingEnabled());
        incomingCheck.setOnClickListener(this);

        CheckBox outgoingCheck = (CheckBox)findViewById(R.id.onoff_outgoing_check);
        outgoingCheck.setChecked(SettingPrefs.isOutgoingRingEnabled());
        outgoingCheck.setOnClickListener(this);
    }
}
