/*
 * Lists the contacts of one group, chosen by the position passed in the 1005 extra, and opens the
 * source dialog for a tapped contact with a contact-ring target.
 */
package com.obnevex.android.ring;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnevex.android.adapter.RingContactAdapter;
import com.obnevex.android.content.ContentInfo;
import com.obnevex.android.data.model.Contact;
import com.obnevex.android.pro.R;

public class RingContactActivity extends RingAbstractActivity 
	implements AdapterView.OnItemClickListener {

	private int groupPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_contact);
		
		// Defaults to position 0 when the extra is missing; the same position selects both the
		// adapter data and the title.
		this.groupPosition = getIntent().getIntExtra("1005", 0);		
		this.adapter = new RingContactAdapter(this, provider, groupPosition);
		ListView list = (ListView)this.findViewById(R.id.myring_contact_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		TextView title = (TextView)this.findViewById(android.R.id.title);
		title.setText(provider.getGroupName(groupPosition));
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Contact item = (Contact)adapter.getItem(position);
		this.contentInfo = new ContentInfo();
		// 3: contact ring
		contentInfo.type = 3;
		// The target is the contact id as text, which the inherited onActivityResult uses after
		// the pick.
		contentInfo.targetId = String.valueOf(item.contactId);
		skinSourceDialog.showSourceDialog(contentInfo);
	}
}
