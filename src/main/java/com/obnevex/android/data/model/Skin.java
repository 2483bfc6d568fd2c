package com.obnevex.android.data.model;

/**
 * Represents a skin item
 *
 */
public final class Skin extends Item {
  public String contactId;
  
  @Override
  public final String toString(){
    return "Skin: " + contactId + "," + name + "," + ringPath + "," + imagePath;
  }
}
