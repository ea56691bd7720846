/*
 * Static setter that writes a LoginBuyActivity's authenticateManager field directly, replacing
 * whatever it held before.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.authenticate.AuthenticateManager;

public final class LoginBuyActivity_MembersInjector {
  public static void injectAuthenticateManager(LoginBuyActivity instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
