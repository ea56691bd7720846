package com.velrotor.reader.base.model

/**
 * Where a playback or download was started, for tracking.
 */
interface AudioTrackingSource {
    enum class AudioUniverse : AudioTrackingSource { KIOSK }
}
