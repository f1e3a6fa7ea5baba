/*
 * Holds a single public int constant, _all, fixed at zero.
 */
package com.elvibex.office.viewer.allfilereader;

public class BR {
  public static final int _all = 0;
}
