package com.obnevex.android.data.provider;

import com.obnevex.android.data.model.Contact;

import java.util.Comparator;

/**
 * Sorts contacts by name
 *
 */
final class ContactNameComparator implements Comparator {
  
  /**
   * @inheritDoc
   */
  public final int compare(Object o1, Object o2) {
    Contact c1 = (Contact)o1;
    Contact c2 = (Contact)o2;
    // contacts without a name sort last
    return c1 == null || c1.name == null ? (c2 == null || c2.name == null ? 0 : 1)
        : c2 == null || c2.name == null ? -1 : c1.name.compareTo(c2.name);
  }
  
}
