/*
 * Static setter that assigns a BuyFragment's kioskRepository field directly, replacing any earlier
 * value.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.network.repository.KioskRepository;

public final class BuyFragment_MembersInjector {
  public static void injectKioskRepository(BuyFragment instance, KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }
}
