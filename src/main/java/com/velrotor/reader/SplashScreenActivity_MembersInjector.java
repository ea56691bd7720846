/*
 * Sets the splash screen's audio repository, preferences and resources, which are lateinit fields
 * inherited from BaseKtActivity. Each method only assigns, so it has to run before the screen
 * first reads that field.
 */
package com.velrotor.reader;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.preferences.AppPrefs;

public final class SplashScreenActivity_MembersInjector {
  public static void injectAudioRepository(SplashScreenActivity instance, AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }

  public static void injectAppPrefs(SplashScreenActivity instance, AppPrefs appPrefs) {
    instance.appPrefs = appPrefs;
  }

  public static void injectAppResources(SplashScreenActivity instance, AppResources appResources) {
    instance.appResources = appResources;
  }
}
