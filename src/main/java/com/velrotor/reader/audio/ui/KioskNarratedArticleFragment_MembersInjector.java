/*
 * Assigns the fragment's lateinit audio player helper. Reading the helper before this runs throws
 * UninitializedPropertyAccessException.
 */
package com.velrotor.reader.audio.ui;

import com.velrotor.reader.base.audio.AudioPlayerHelper;

public final class KioskNarratedArticleFragment_MembersInjector {
  public static void injectAudioPlayerHelper(KioskNarratedArticleFragment instance, AudioPlayerHelper audioPlayerHelper) {
    instance.audioPlayerHelper = audioPlayerHelper;
  }
}
