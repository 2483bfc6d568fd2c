package com.obnevex.android.data;

import android.content.Context;

import com.obnevex.android.data.provider.ContactStore;

/**
 * This is basically a singleton wrapper for accessing the data store.
 * When a provider is requested, it will init the provider instance
 * (if it is not already initialized), and return it.
 */
public final class DataManager {
  
  private static DataManager instance = null;
  
  public static DataManager getInstance() {
    if (instance == null) {
      instance = new DataManager();
    }
    return instance;
  }
  
  
  private ContactStore provider = null;
  
  /**
   * Initializes the data manager if the provider has not been created yet.
   */
  public final void init(Context context) {
    if (provider == null) {
      provider = new ContactStore(context);
    }
  }
  
  /**
   * Gets the data provider.  If the provider has not been initialized yet,
   * this function will initialize it.  Initializing is the slow part, so
   * for best performance, just call DataManager.init() to explicitly
   * initialize prior to requesting the data.
   * @param uiContext - context used to create the provider if needed.
   */
  public final ContactStore getProvider(Context uiContext) {
    if (provider == null) {
      init(uiContext);
    }
    return provider;
  }
  
}
