/*
 * Static setters that assign a SubscriptionFragment's authenticateManager and userPreferences
 * fields directly. Each replaces any earlier value, and a field stays unset until its setter has
 * run.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.preferences.UserPreferences;

public final class SubscriptionFragment_MembersInjector {
  public static void injectAuthenticateManager(SubscriptionFragment instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void injectUserPreferences(SubscriptionFragment instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
