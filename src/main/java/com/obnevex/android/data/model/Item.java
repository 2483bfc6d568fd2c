package com.obnevex.android.data.model;

import android.content.Context;

/**
 * Represents a type of item that has a name, the cache key of its skin media and its sticker data
 *
 */
public class Item {
  
  public String mediaKey = null;  //cache key of the skin media
  public String stickers = null;  //sticker data
  public String name = null;
  
  public Item() {
	  mediaKey = null;
      stickers = null;
  }
 
  public String getDisplayName(Context context){
	  return name;
  }
		  
};
