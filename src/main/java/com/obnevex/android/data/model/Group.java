/*
 * Holds a phone group's id and account on top of the inherited name and media fields, shows the
 * two marker names as localized text, and compares groups by name.
 */
package com.obnevex.android.data.model;

import android.content.Context;

import com.obnevex.android.pro.R;

/**
 * Represents group details
 *
 */
public final class Group extends Item {
  public long groupId;
  public String accountName;
  public String accountType;

  @Override
  public final String getDisplayName(Context context) {
    // Example: a name of "___UNCAT___" shows the uncategorized string, while any other non-null
    // name shows unchanged.
    return name == null ? "" : "___UNCAT___".equals(name) ? context.getString(R.string.group_uncategorized) : "___DEFAULT___".equals(name) ? context.getString(R.string.default_ring) : name;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof Group) {
      Group other = ((Group) obj);
      return name == null ? false : name.equals(other.name);
    }
    return false;
  }
  
  @Override
  public final String toString() {
    return "Group: " + name + ", " + mediaKey + "," + stickers;
  }
  
}
