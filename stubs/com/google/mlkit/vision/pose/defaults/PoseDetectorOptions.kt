// Stand-in for ML Kit pose detection's options (a model that can't be had here); the stand-in detector
// reports the same landmarks in either mode.
package com.google.mlkit.vision.pose.defaults

class PoseDetectorOptions private constructor() {
  class Builder {
    fun setDetectorMode(detectorMode: Int) = this

    fun build() = PoseDetectorOptions()
  }

  companion object {
    const val STREAM_MODE = 1
    const val SINGLE_IMAGE_MODE = 2
  }
}
