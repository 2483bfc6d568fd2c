/*
 * Holds a skin's id beside the inherited name, media key and sticker data.
 */
package com.obnevex.android.data.model;

/**
 * Represents a skin item
 *
 */
public final class Skin extends Item {
  public String skinId;
  
  @Override
  public final String toString(){
    return "Skin: " + skinId + "," + name + "," + mediaKey + "," + stickers;
  }
}
