// Stand-in for ML Kit pose detection (a model that can't be had here): a detector reports the landmarks
// that the runner placed in front of it.
package com.google.mlkit.vision.pose

import android.graphics.PointF
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.common.PointF3D
import com.google.mlkit.vision.pose.defaults.PoseDetectorOptions

object PoseDetection {
  // Placed by the runner: what every detector sees next, or the failure that it reports instead.
  var landmarks: List<PoseLandmark> = emptyList()
  var failure: Exception? = null

  fun getClient(options: PoseDetectorOptions) = PoseDetector()
}

class PoseDetector internal constructor() {
  fun process(image: InputImage): Task<Pose> =
    PoseDetection.failure?.let { Tasks.forException(it) } ?: Tasks.forResult(Pose(PoseDetection.landmarks))

  // A model here holds no native memory, so there is nothing to free.
  fun close() {}
}

/** The landmarks found in one image. */
class Pose(private val landmarks: List<PoseLandmark>) {
  fun getPoseLandmark(landmarkType: Int) = landmarks.firstOrNull { it.landmarkType == landmarkType }
}

/** A body landmark: its place in image pixels (z as depth), and how likely it is to be in the image. */
class PoseLandmark(val landmarkType: Int, val position3D: PointF3D, val inFrameLikelihood: Float) {
  val position get() = PointF(position3D.x, position3D.y)

  companion object {
    const val NOSE = 0
    const val LEFT_EYE_INNER = 1
    const val LEFT_EYE = 2
    const val LEFT_EYE_OUTER = 3
    const val RIGHT_EYE_INNER = 4
    const val RIGHT_EYE = 5
    const val RIGHT_EYE_OUTER = 6
    const val LEFT_EAR = 7
    const val RIGHT_EAR = 8
    const val LEFT_MOUTH = 9
    const val RIGHT_MOUTH = 10
    const val LEFT_SHOULDER = 11
    const val RIGHT_SHOULDER = 12
    const val LEFT_ELBOW = 13
    const val RIGHT_ELBOW = 14
    const val LEFT_WRIST = 15
    const val RIGHT_WRIST = 16
    const val LEFT_PINKY = 17
    const val RIGHT_PINKY = 18
    const val LEFT_INDEX = 19
    const val RIGHT_INDEX = 20
    const val LEFT_THUMB = 21
    const val RIGHT_THUMB = 22
    const val LEFT_HIP = 23
    const val RIGHT_HIP = 24
    const val LEFT_KNEE = 25
    const val RIGHT_KNEE = 26
    const val LEFT_ANKLE = 27
    const val RIGHT_ANKLE = 28
    const val LEFT_HEEL = 29
    const val RIGHT_HEEL = 30
    const val LEFT_FOOT_INDEX = 31
    const val RIGHT_FOOT_INDEX = 32
  }
}
