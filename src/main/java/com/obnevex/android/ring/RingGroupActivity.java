/*
 * Group ring screen built on RingAbstractActivity, which supplies the provider, the dialog and the
 * result handling; RingActivity starts it for result with request code 7.
 */
package com.obnevex.android.ring;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnevex.android.adapter.RingGroupAdapter;
import com.obnevex.android.content.ContentInfo;
import com.obnevex.android.data.model.Group;
import com.obnevex.android.pro.R;
import com.obnevex.android.setting.SettingPrefs;

/**
 * Lists groups. A tap opens the source dialog with type 2 and the group name as target.
 */
public class RingGroupActivity extends RingAbstractActivity 
	implements AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_group);
		
		// The adapter reads groups from the provider set up in the base onCreate, so
		// super.onCreate must run first.
		this.adapter = new RingGroupAdapter(this, provider);		
		ListView list = (ListView)this.findViewById(R.id.myring_group_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		Group item = (Group)adapter.getItem(position);
		this.contentInfo = new ContentInfo();
		// 2: group ring
		contentInfo.type = 2;
		// contentInfo is kept on the activity so the inherited onActivityResult can apply the pick
		// to this group.
		contentInfo.targetId = item.name;
		SettingPrefs.isUnlockRequired();
		skinSourceDialog.showSourceDialog(contentInfo);
	}
}
