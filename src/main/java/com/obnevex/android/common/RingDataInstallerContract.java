package com.obnevex.android.common;

import android.net.Uri;

/**
 * Content URIs of the app's own providers.
 */
public final class RingDataInstallerContract {

	/**
	 * Base URI of RingDataInstaller (the catalog installer provider). CatalogInstaller appends
	 * skin_data_path, sticker_group_path or sticker_data_path to it.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.obnevex.android.ringdatainstaller.pro");
}
