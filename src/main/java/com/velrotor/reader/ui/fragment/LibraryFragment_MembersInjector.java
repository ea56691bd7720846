/*
 * Static setter that writes the given AuthenticateManager into a LibraryFragment's field by direct
 * assignment.
 */
package com.velrotor.reader.ui.fragment;

import com.velrotor.reader.base.authenticate.AuthenticateManager;

public final class LibraryFragment_MembersInjector {
  public static void injectAuthenticateManager(LibraryFragment instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
