/*
 * Static setters that assign a KioskActivity's teaserRepository and audioRepository fields
 * directly. Each overwrites any earlier value, and a field stays unset until its setter runs.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.network.repository.TeaserRepository;

public final class KioskActivity_MembersInjector {
  public static void injectTeaserRepository(KioskActivity instance, TeaserRepository teaserRepository) {
    instance.teaserRepository = teaserRepository;
  }

  public static void injectAudioRepository(KioskActivity instance, AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }
}
