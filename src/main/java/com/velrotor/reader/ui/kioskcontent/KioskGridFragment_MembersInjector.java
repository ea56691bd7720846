/*
 * Static setter that writes the given KioskRepository into a KioskGridFragment's field by direct
 * assignment.
 */
package com.velrotor.reader.ui.kioskcontent;

import com.velrotor.reader.base.network.repository.KioskRepository;

public final class KioskGridFragment_MembersInjector {
  public static void injectKioskRepository(KioskGridFragment instance, KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }
}
