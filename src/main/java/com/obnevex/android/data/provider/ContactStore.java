package com.obnevex.android.data.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;

import com.dalmetia.ring.common.util.NumberStringUtils;
import com.obnevex.android.data.model.Contact;
import com.obnevex.android.data.model.Group;
import com.obnevex.android.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is the "contact provider" for the application.  It reads the groups and contacts
 * from the phone, and maps in the custom data like ringtone and image that is stored
 * in the ContactDatabase.
 * 
 */
public final class ContactStore {
	  
  /*
   * Projections for the various queries
   */
  private static final String[] ID_PROJECTION = new String[] {
          Contacts._ID
  };

  private static final String[] DATA_PROJECTION = new String[] {
          Data._ID, Data.RAW_CONTACT_ID, Data.CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3
  };
  
  public static Map systemGroupResIds = null;
  public static Set systemGroupNames = null;
  
  static {
    
    // These are system groups we want to substitute names for
    systemGroupResIds = new HashMap();
    systemGroupResIds.put("System Group: Friends", R.string.group_system_friends);
    systemGroupResIds.put("System Group: Family", R.string.group_system_family);
    systemGroupResIds.put("System Group: Coworkers", R.string.group_system_coworkers);
    
    // These are system groups we want to ignore
    systemGroupNames = new HashSet();
    systemGroupNames.add("System Group: My Contacts");
    systemGroupNames.add("Starred in Android");
    systemGroupNames.add("Frequent Contacts");
    
  }
  
  private Context context = null;
  private ContentResolver resolver = null;
  private ContactDatabase contactDatabase = null;
  
  private List groups = null;
  private Map contactsByGroup = null;
  private Map contactsById = null;
  private List contacts = null;
  private Map groupCache = new HashMap();
  
  public ContactStore(Context context) {
    this.context = context;
    resolver = context.getContentResolver();
    contactDatabase = new ContactDatabase(context);
    loadGroups();
    applyCustomData();
  }
  
  /**
   * Loads the list of all contacts on the phone that have a name and a phone number.
   * @param groups the known groups by id
   */
  private List loadContacts(Map groups) {
	  
	/*
	 * Build  a map of contact ids to Contact objects from
	 * the name, phone, group membership and email records.
	 */
    contactsById = new HashMap();
    
    Cursor c = null;
    try {
    	/*
    	 * loop through all data records.  Some contacts 
    	 * have multiple records.
    	 */
        c = resolver.query(
                Data.CONTENT_URI,
                DATA_PROJECTION,
                Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=?",
                new String[] {StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, GroupMembership.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE},
                null);
        
        int idCol = c.getColumnIndex(Data.CONTACT_ID);
        int mtCol = c.getColumnIndex(Data.MIMETYPE);
        int d1Col = c.getColumnIndex(Data.DATA1);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            long id = c.getLong(idCol);
            Contact contact = (Contact)contactsById.get(id);
            if (contact == null) {
            	/*
            	 * we have a new record, just store contact id
            	 */
              contact = new Contact();
              contact.contactId = id;
              contactsById.put(id, contact);
            }
            String mimetype = c.getString(mtCol);
            String data1 = c.getString(d1Col);
            if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
              if (!NumberStringUtils.isBlank(NumberStringUtils.normalizePhone(data1))) {
            	  contact.hasPhone = true;
              }
            }
            else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
              contact.email = data1;
            }
            else if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
              contact.name = data1;
            }
            else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
              Long groupId = Long.valueOf(data1);
              if (groups.containsKey(groupId)) {
                contact.groupId = groupId;
              }
            }
        }
    }
    finally {
      c.close();
    }

    List contacts = new ArrayList();
    for (Iterator i = contactsById.values().iterator(); i.hasNext();) {
      Contact contact = (Contact) i.next();
        if (!NumberStringUtils.isBlank(contact.name) && contact.hasPhone) {
          contacts.add(contact);
        }
    }
    
    Collections.sort(contacts, new ContactNameComparator());
    return contacts;
  }
  
  /**
   * Groups the contacts by group name.
   * @param groups the known groups by id
   * @param contacts the contacts to group
   * @return map of group name to list of contacts
   */
  private static Map groupContacts(Map groups, List contacts) {
    
    /*
     * these are not assigned to a group
     */
	List groupNotDefined = new ArrayList();
    Map contactsByGroup = new HashMap();
    for (Iterator i = contacts.iterator(); i.hasNext();) {
      Contact contact = (Contact) i.next();
      if (contact.name != null) {
    	  if (contact.groupId == null) {
	    	  /* 
	    	   * the contact does not have a group assigned, so it goes
	    	   * to the uncategorized group
	    	   */
	          groupNotDefined.add(contact);
	          contact.groupName = "___UNCAT___";
	    	  
	      }
	      else{
		      Group group = (Group) groups.get(contact.groupId);
		      if ((group == null) || NumberStringUtils.isBlank(group.name)) {
		    	  /*
		    	   * Blank group , put the contact in the groupNotDefined
		    	   */
		          groupNotDefined.add(contact);
		          contact.groupName = "___UNCAT___";
		    	  
		      }else{
		        contact.groupName = group.name;
		        List groupContacts = (List) contactsByGroup.get(contact.groupName);
		        if (groupContacts == null) {
		          groupContacts = new ArrayList();
		          contactsByGroup.put(contact.groupName, groupContacts);
		        }
		        
		        groupContacts.add(contact);
		      }
	      }
      }
    }
    
    /*
     * add the groupNotDefined var as we need to display the uncategorized group
     * in the list.
     */
    contactsByGroup.put("___UNCAT___",groupNotDefined);
    
    return contactsByGroup;
  }
  
  /**
   * Gets the raw name of the group at the given position, or null
   * if there is no group at that position.
   * @param position
   * @return
   */
  
  private String groupNameAt(int position){
	  return (groups==null || groups.size() == 0 || groups.size() <= position)?null:((Group)groups.get(position)).name;  
  }
	  
  /**
   * Loads the groups and the contacts from the phone.
   */
  private void loadGroups() {

    groupCache.clear();
    java.util.Map groupsById = new HashMap();
    Cursor c = resolver.query(Groups.CONTENT_URI, null, null, null, null);
    int groupIdCol = c.getColumnIndex(Groups._ID);
    int groupTitleCol = c.getColumnIndex(Groups.TITLE);
    int groupTypeCol = c.getColumnIndex(Groups.ACCOUNT_TYPE);
    int groupAccountNameCol = c.getColumnIndex(Groups.ACCOUNT_NAME);
    for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
      Group group = new Group();
      group.groupId = c.getLong(groupIdCol);
      String name = c.getString(groupTitleCol);
      
      // I will first check whether its one of the ignored
      // system groups, then check if its sys group
      if (systemGroupNames.contains(name)) {
    	  /*
    	   * Ignore the system groups , as added to group name Set defined 
    	   * above 
    	   */
    	  name = null;
      } else {
    	  /*
    	   * Substitute the localized name for known system groups
    	   */
    	  Integer resourceId = (Integer) systemGroupResIds.get(name);
          if (resourceId != null) {
            name = context.getResources().getString(resourceId);
          }
      }
      
      group.name = name;
      group.accountType = c.getString(groupTypeCol);
      group.accountName = c.getString(groupAccountNameCol);
      
      /*
       * skip blank names and overly long Favorite_ groups
       */
      
      if (!NumberStringUtils.isBlank(group.name) && (!(group.name.startsWith("Favorite_") && group.name.length() > 30))) {
    	  groupsById.put(group.groupId, group);
      }
    }
    c.close();
    
    /*
     *  Get all the contacts for the phone
     */
    contacts = loadContacts(groupsById);
    
    contactsByGroup = groupContacts(groupsById, contacts);
    
    /*
     * The groups we need to display in UI will have only string names, so just
     * copy them into a new list removing any possible duplicates.
     */
    groups = new ArrayList();
    Set names = new HashSet();
    for (Iterator i = groupsById.values().iterator(); i.hasNext();) {
      Group group = (Group) i.next();
      if (!names.contains(group.name)) {
        groups.add(group);
        names.add(group.name);
      }
    }
    Collections.sort(groups, new GroupNameComparator());
    
    


    /*
     * Create Uncategorized group to hold all contacts with no groups
     */
    if (contactsByGroup.containsKey("___UNCAT___")) {
      Group group = new Group();
      group.name = "___UNCAT___";
      groups.add(group);
    } 
  }
  
  /**
   * Gets the contact with the given id, or null if no contact with the given id exists.
   * @param id
   * @return
   */
  public final Contact getContact(long id) {
    return (Contact) this.contactsById.get(id);
  }

  /**
   * Gets the group with the given name, or null if no group with the given name exists.
   * @param name
   * @return
   */
  public final Group getGroup(String name) {
    if (this.groups != null) {
      for (Iterator i = this.groups.iterator(); i.hasNext();) {
        Group group = (Group) i.next();
        if (name.equals(group.name)) {
          return group;
        }
      }
    }
    return null;
  }

  /**
   * Gets the group name. 
   * @param position
   * @return string name of the group
   */
  public final String getGroupName(int position){
	  String str = groupNameAt(position);
	  if(str == null){
		  str = "";
	  }
	  else if("___UNCAT___".equals(str)){
		  str = context.getResources().getString(R.string.group_uncategorized);
	  }
	  return str;
  }
  
  /**
   * updates the contacts and groups loaded from the phone with custom data
   * like ringtones and skin(image for a contact)
   */
  public final void applyCustomData() {
    java.util.List list = this.contactDatabase.getContacts();
    for (Iterator i = list.iterator(); i.hasNext();) {
      Contact saved = (Contact) i.next();
      Contact c = getContact(saved.contactId);
      if (c != null) {
        c.mediaKey = saved.mediaKey;
        c.stickers = saved.stickers;
      }
    }
    
    list = this.contactDatabase.getGroups();
    for (Iterator i = list.iterator(); i.hasNext();) {
      Group saved = (Group) i.next();
      Group g = getGroup(saved.name);
      if (g != null) {
        g.mediaKey = saved.mediaKey;
        g.stickers = saved.stickers;
      }
    }
  }
  
  public final List getGroups() {
    return groups;
  }
  
  public final List getContactsInGroup(int position) {
    String str  = groupNameAt(position);
    if (str == null || this.contactsByGroup == null) {
      return null;
    }
    return (List) this.contactsByGroup.get(str);
  }

  public final List getContacts() {
	    return this.contacts;
	  }

  
}
