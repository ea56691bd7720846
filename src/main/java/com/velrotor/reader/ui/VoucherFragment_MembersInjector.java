/*
 * Static setters that a dependency-injection component can call to fill a VoucherFragment's two
 * fields, each by plain assignment on the given instance; a second call overwrites the earlier
 * value.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.preferences.UserPreferences;

public final class VoucherFragment_MembersInjector {
  public static void injectAuthenticateManager(VoucherFragment instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void injectUserPreferences(VoucherFragment instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
