/*
 * A Dagger-style factory for FloatingAudioPlayerViewModel; with no dependencies, get and
 * newInstance just call the no-argument constructor, yielding a new view model each call.
 */
package com.velrotor.reader.base.audio;

import dagger.internal.Factory;

public final class FloatingAudioPlayerViewModel_Factory implements Factory<FloatingAudioPlayerViewModel> {
  public FloatingAudioPlayerViewModel_Factory() {
  }

  @Override
  public FloatingAudioPlayerViewModel get() {
    return newInstance();
  }

  public static FloatingAudioPlayerViewModel_Factory create() {
    return new FloatingAudioPlayerViewModel_Factory();
  }

  public static FloatingAudioPlayerViewModel newInstance() {
    return new FloatingAudioPlayerViewModel();
  }
}
