/*
 * Singleton gate whose checks both return true unless SdkCore reports a premium user. The
 * preferences field is opened during class initialisation, so SdkCore's application context must
 * already exist.
 */
package com.tordavel;

import android.content.SharedPreferences;

import com.oz.sdk.SdkCore;

public class PrefGate {
  private static PrefGate instance = new PrefGate();
  private SharedPreferences prefs= SdkCore.getAppContext().getSharedPreferences("a_d_c",0);

  public static PrefGate getInstance(){
    if (instance == null){
      instance = new PrefGate();
    }
    return instance;
  }

  private PrefGate() {
  }

  public boolean isFirstLaunchAllowed() {
    return !SdkCore.isPremium();
  }

  public boolean isCacheAllowed() {
    return !SdkCore.isPremium();
  }

}
