/*
 * Lists all contacts with a search box that filters the list as the user types, and opens the
 * source dialog for a tapped contact with a contact-ring target keyed by its id.
 */
package com.obnevex.android.ring;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.obnevex.android.adapter.FilteredContactAdapter;
import com.obnevex.android.content.ContentInfo;
import com.obnevex.android.data.model.Contact;
import com.obnevex.android.pro.R;
import com.obnevex.android.setting.SettingPrefs;

public class RingContactAllActivity  extends RingAbstractActivity
	implements AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_all_contact);
		
		// Must be a FilteredContactAdapter because SearchTextWatcher casts adapter to that type.
		this.adapter = new FilteredContactAdapter(this, provider);
		ListView list = (ListView)this.findViewById(R.id.myring_all_contact_list);
		list.setAdapter(this.adapter);
		list.setOnItemClickListener(this);
		list.requestFocus();
		
		EditText editText = (EditText)this.findViewById(android.R.id.text1);
		// Added after the adapter is set, since every text change filters it.
		editText.addTextChangedListener(new SearchTextWatcher(this));
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Contact item = (Contact)adapter.getItem(position);
		this.contentInfo = new ContentInfo();
		// 3: contact ring
		this.contentInfo.type = 3;
		this.contentInfo.targetId = String.valueOf(item.contactId);

		SettingPrefs.isUnlockRequired();

		skinSourceDialog.showSourceDialog(contentInfo);
	}
}
