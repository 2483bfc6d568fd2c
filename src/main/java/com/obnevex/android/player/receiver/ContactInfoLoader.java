/*
 * Adds an organization and a group title to a CallerInfo that already has a contact id. It reads
 * the contact's data rows once, collecting group row ids and the organization. It then queries the
 * titles of those groups and keeps the first one that is neither blank nor filtered out as a
 * system group, swapping known system titles for localized strings. Any exception is logged and
 * swallowed, and the cursor is closed in finally.
 */
package com.obnevex.android.player.receiver;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.util.Log;

import com.dalmetia.ring.common.util.NumberStringUtils;
import com.obnevex.android.pro.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ContactInfoLoader {

    /**
     * Group titles that are never used as the caller's group.
     */
    public static Set systemGroupNames = null;
    /**
     * System group titles mapped to the string resources shown in their place.
     */
    public static Map systemGroupLabels = null;

    static {
        systemGroupNames = new HashSet();
        systemGroupNames.add("System Group: My Contacts");
        systemGroupNames.add("Starred in Android");
        systemGroupNames.add("Frequent Contacts");

        systemGroupLabels = new HashMap();
        systemGroupLabels.put("System Group: Friends", R.string.group_system_friends);
        systemGroupLabels.put("System Group: Family", R.string.group_system_family);
        systemGroupLabels.put("System Group: Coworkers", R.string.group_system_coworkers);
    }

    public static void fillContactDetails(final Context context, CallerInfo info) {
        if (info.contactId < 0) {
            return;
        }

        final ContentResolver cr = context.getContentResolver();

        Cursor ci = null;
        // Group row ids kept as strings in a set, so a repeated membership row adds only one
        // placeholder.
        Set groups = new HashSet();
		
        try {
			try {
				ci = cr.query(Data.CONTENT_URI, null, Data.CONTACT_ID + "=?", new String[] {String.valueOf(info.contactId)}, null);
				int typeIndex = ci.getColumnIndex(Data.MIMETYPE);
				int groupIndex = ci.getColumnIndex(GroupMembership.GROUP_ROW_ID);
				int organizationIndex = ci.getColumnIndex(Data.DATA1);

				if (ci != null && ci.moveToFirst()) {
					while (!ci.isAfterLast()) {
					    String type = ci.getString(typeIndex);
						if (GroupMembership.CONTENT_ITEM_TYPE.equals(type)) {
							groups.add(ci.getString(groupIndex));
						}else if (Organization.CONTENT_ITEM_TYPE.equals(type)) {
						  // When a contact has several organization rows, the last one read wins.
						  info.organization = ci.getString(organizationIndex);
						}
						ci.moveToNext();
					}

					ci.close();
					// Nulled after closing so the finally block does not close it again.
					ci = null;
				}

				if (groups.size() > 0) {

					StringBuilder sb = new StringBuilder();
					// One placeholder per group id joined by OR; two groups give _id=? OR _id=?.
					for (int i = 0; i < groups.size(); i++) {
						sb.append(Groups._ID).append("=?");
						if (i < groups.size() - 1) {
							sb.append(" OR ");
						}
					}

					ci = cr.query(Groups.CONTENT_URI, new String[] { Groups.TITLE },
						sb.toString(),
						(String[])groups.toArray(new String[groups.size()]), null);
				} else {
					// No groups means no group title; finally still closes a first cursor that had
					// no rows.
					return;
				}

				if (ci != null && ci.moveToFirst()) {
					while (!ci.isAfterLast()) {
						String title = ci.getString(ci.getColumnIndex(Groups.TITLE));
						// Skips blank titles, listed system groups, and titles that start with
						// Favorite_ and are longer than 30 characters.
						if (NumberStringUtils.isBlank(title)
								|| systemGroupNames.contains(title)
								|| (title.startsWith("Favorite_") && title.length() > 30)) {
							ci.moveToNext();
							continue;
						}

						Integer titleResource = (Integer)systemGroupLabels.get(title);

						if (titleResource != null) {
							title = context.getString(titleResource.intValue());
						}

						info.groupTitle = title;
						// Only the first title that passes the filter is kept.
						break;
					}
				}
			}catch (Exception e) {
				Log.e("RSKIN_ERR", "1122_091_03 00 001 "+ e.toString()); 
			}
		}finally {
			if (ci != null) {
				ci.close();
				ci = null;
			}
		}
    }

}
