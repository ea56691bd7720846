/*
 * Static setter that writes the given TeaserRepository into a KioskContentFragment's field by
 * direct assignment.
 */
package com.velrotor.reader.ui.kioskcontent;

import com.velrotor.reader.base.network.repository.TeaserRepository;

public final class KioskContentFragment_MembersInjector {
  public static void injectTeaserRepository(KioskContentFragment instance, TeaserRepository teaserRepository) {
    instance.teaserRepository = teaserRepository;
  }
}
