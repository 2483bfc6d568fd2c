/*
 * Holds one phone contact's id, group, phone flag and email on top of the inherited name and media
 * fields; contacts are equal when their names match.
 */
package com.obnevex.android.data.model;

/**
 * Represents person contact details
 *
 */
public final class Contact extends Item {
  public long contactId;
  public String groupName;
  public Long groupId;
  public boolean hasPhone = false;
  public String email;

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof Contact) {
      Contact other = ((Contact) obj);
      // A null name is never equal to anything, not even to the same contact.
      return name == null ? false : name.equals(other.name);
    }
    return false;
  }
  
  @Override
  public final String toString() {
    return "Contact: " + contactId + "," + groupName + "," + mediaKey + "," + stickers;
  }
}
