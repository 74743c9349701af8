package com.evdavo.android.core;

import android.content.Context;

import com.evdavo.android.core.util.Log;
import com.evdavo.android.core.util.StringResourceUtil;

/**
 * Configuration Settings for the EvdaVo Library.
 */
public class Configuration {
  
  /**
   * This is set once by initializeInstance. getInstance throws until that has happened.
   */
  private static Configuration instance = null;
  
  
  private String apiRoot;
  private String imagesUrl;
  private String channel;
  
  /**
   * Instantiates a new {@link Configuration} from string resources.
   * 
   * @param context
   *              The application context.
   */
  private Configuration(Context context) {
    // Values are read once here, so later resource changes are not picked up.
    this.apiRoot = StringResourceUtil.getString(context, R.string.cfg_api_root);
    Log.d(getClass().getSimpleName(), "apiRoot: " + apiRoot);
    this.imagesUrl = StringResourceUtil.getString(context, R.string.cfg_url_images);
    Log.d(getClass().getSimpleName(), "imagesUrl: " + imagesUrl);
    this.channel = StringResourceUtil.getString(context, R.string.cfg_channel_type);
    Log.d(getClass().getSimpleName(), "channel: " + channel);
  }
  
  public static synchronized Configuration getInstance() {
    if (instance == null) {
      throw new IllegalStateException("Configuration has not yet been initialized");
    }
    return instance;
  }
  
  /**
   * Repeated calls return the first instance and ignore the context they are given.
   */
  public static synchronized Configuration initializeInstance(Context context) {
    if (instance == null) {
      instance = new Configuration(context);
    }
    return instance;
  }
  
  /**
   * The root API URL.
   * @return The API Root URL.
   */
  public String getAPIRoot() {
    return apiRoot;
  }
  
  /**
   * The root url for images.
   * @return The root URL for images.
   */
  public String getImagesURL() {
    return imagesUrl;
  }
  
  /**
   * Returns the EvdaVo supported channel for the application.
   * @return The EvdaVo supported channel for the application
   */
  public String getChannel() {
    return channel;
  }
  
}
