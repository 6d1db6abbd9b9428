/*
 * Keeps an ordered list of distinct names and, alongside it, each name's text after its last
 * space. It finds a name's position by exact match first, then by matching with the first
 * dot-separated segment dropped.
 */
package com.selbero.azimov.util;

import android.text.TextUtils;

import java.util.ArrayList;

public class ClassNameList {

  // ArrayList should return objects in insertion order.
  private ArrayList<String> names = new ArrayList<String>();
  /**
   * Kept in step with names, one entry per name, so an index found here is also that name's index
   * in getNames().
   */
  private ArrayList<String> simpleNames = new ArrayList<String>();

  public ClassNameList(String... names) {
    for (String name : names) {
      addName(name);
    }
  }

  private void addSimpleName(String className) {
    // With no space, lastIndexOf gives -1 and the start becomes 0, so the whole name is kept; for
    // example "class a.b.C" gives "a.b.C".
    int simpleNameStart = className.lastIndexOf(" ") + 1;
    simpleNames.add(simpleNameStart >= 0 ? className
        .substring(simpleNameStart) : className);

  }

  private String dropFirstSegment(String className) {
    // With no dot, start is 0 and the whole name is returned; for example "com.x.Y" gives "x.Y".
    int start = className.indexOf(".") + 1;

    if (start < 0) {
      return className;
    }

    return className.substring(start);
  }

  public void addName(String className) {
    // Duplicates are ignored, so the two lists cannot drift out of alignment.
    if (!names.contains(className)) {
      names.add(className);
      addSimpleName(className);
    }
  }

  public String[] getNames() {
    return names.toArray(new String[names.size()]);
  }

  public int indexOfName(String className) {
    for (int i = 0; i < simpleNames.size(); i++) {
      if (simpleNames.get(i).equals(className)) {
        return i;
      }
    }

    // Do a secondary pass and drop the first segment (prefix) of each name
    for (int i = 0; i < simpleNames.size(); i++) {
      // Both sides lose their first segment, so stored "com.a.B" matches query "org.a.B" because
      // both become "a.B".
      if (dropFirstSegment(simpleNames.get(i)).equals(dropFirstSegment((className)))) {
        return i;
      }
    }

    return -1;
  }

  public String joinNames() {
    return TextUtils.join(",", names);
  }
}
