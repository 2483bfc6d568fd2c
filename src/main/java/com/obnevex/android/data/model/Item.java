package com.obnevex.android.data.model;

import android.content.Context;

/**
 * Represents a type of item that has a name, ringtone path and image path
 *
 */
public class Item {
  
  public String ringPath = null;  //ringtone path
  public String imagePath = null;  //image path
  public String name = null;
  
  public Item() {
	  ringPath = null;
      imagePath = null;
  }
 
  public String getDisplayName(Context context){
	  return name;
  }
		  
};
