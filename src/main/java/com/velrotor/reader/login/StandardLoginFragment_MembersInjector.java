/*
 * Static setter that assigns a StandardLoginFragment's lateinit userPreferences field directly,
 * overwriting any earlier value.
 */
package com.velrotor.reader.login;

import com.velrotor.reader.base.preferences.UserPreferences;

public final class StandardLoginFragment_MembersInjector {
  public static void injectUserPreferences(StandardLoginFragment instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
