/*
 * Static setters, one per dependency, that assign a DebugSettingsFragment's lateinit fields
 * directly. A field stays uninitialised until its setter has run. Each setter overwrites any
 * earlier value and checks nothing.
 */
package com.velrotor.reader.fragments;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.utils.VolatileResources;

public final class DebugSettingsFragment_MembersInjector {
  public static void injectVolatileResources(DebugSettingsFragment instance, VolatileResources volatileResources) {
    instance.volatileResources = volatileResources;
  }

  public static void injectAppPrefs(DebugSettingsFragment instance, AppPrefs appPrefs) {
    instance.appPrefs = appPrefs;
  }

  public static void injectAuthenticateManager(DebugSettingsFragment instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
