/*
 * Holds one nullable File behind synchronized accessors, so a file set on one thread is seen by
 * reads on another.
 */
package com.selbero.azimov.favorite2;

import java.io.File;

/**
 * Synchronized holder for a single file
 */
public class FileHolder {

  private File file;

  public synchronized File getFile() {
    return file;
  }

  public synchronized boolean hasFile() {
    return null != file;
  }

  public synchronized void setFile(File file) {
    this.file = file;
  }
}
