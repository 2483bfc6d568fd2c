/*
 * Text watcher for the search box of RingContactAllActivity that, on every change, filters the
 * activity's FilteredContactAdapter by the whole current text; the other two callbacks do nothing.
 */
package com.obnevex.android.ring;

import android.text.Editable;
import android.text.TextWatcher;

import com.obnevex.android.adapter.FilteredContactAdapter;

final class SearchTextWatcher implements TextWatcher {
	final RingContactAllActivity activity;

	SearchTextWatcher(RingContactAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start,
			int before, int count) {
		FilteredContactAdapter adapter = (FilteredContactAdapter)this.activity.adapter;
		adapter.filter(s.toString());
	}
}
