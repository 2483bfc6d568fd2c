/*
 * Orders groups by name, placing a group with a null name after whichever group it is compared
 * with.
 */
package com.obnevex.android.data.provider;

import com.obnevex.android.data.model.Group;

import java.util.Comparator;

/**
 * Sorts groups by group name
 *
 */
final class GroupNameComparator implements Comparator {
  
  /**
   * @inheritDoc
   */
  public final int compare(Object o1, Object o2) {
    Group g1 = (Group)o1;
    Group g2 = (Group)o2;
    return g1 == null || g1.name == null ? 1
        : g1.name.compareTo(g2.name);
  }
  
}
