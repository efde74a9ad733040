/*
 * Turns an ML Kit pose into plain maps of named joints plus summary figures. POSE_JOINT_NAMES
 * gives the default joint order, and ML_KIT_LANDMARK maps each name to an ML Kit landmark type.
 * buildPoseResult looks up each requested name, scales or mirrors its position, and then counts
 * and averages the confidences into one result map.
 */
package expo.modules.posetracker

import com.google.mlkit.vision.pose.Pose
import com.google.mlkit.vision.pose.PoseLandmark

/**
 * Holds 33 names. It is used only when the caller passes an empty list, and its order then sets
 * each joint's "index".
 */
val POSE_JOINT_NAMES = listOf(
  "nose",
  "leftEyeInner",
  "leftEye",
  "leftEyeOuter",
  "rightEyeInner",
  "rightEye",
  "rightEyeOuter",
  "leftEar",
  "rightEar",
  "mouthLeft",
  "mouthRight",
  "leftShoulder",
  "rightShoulder",
  "leftElbow",
  "rightElbow",
  "leftWrist",
  "rightWrist",
  "leftPinky",
  "rightPinky",
  "leftIndex",
  "rightIndex",
  "leftThumb",
  "rightThumb",
  "leftHip",
  "rightHip",
  "leftKnee",
  "rightKnee",
  "leftAnkle",
  "rightAnkle",
  "leftHeel",
  "rightHeel",
  "leftFootIndex",
  "rightFootIndex"
)

/**
 * A requested name that is missing here gets a placeholder joint with zero confidence instead of
 * failing.
 */
val ML_KIT_LANDMARK = mapOf(
  "nose" to PoseLandmark.NOSE,
  "leftEyeInner" to PoseLandmark.LEFT_EYE_INNER,
  "leftEye" to PoseLandmark.LEFT_EYE,
  "leftEyeOuter" to PoseLandmark.LEFT_EYE_OUTER,
  "rightEyeInner" to PoseLandmark.RIGHT_EYE_INNER,
  "rightEye" to PoseLandmark.RIGHT_EYE,
  "rightEyeOuter" to PoseLandmark.RIGHT_EYE_OUTER,
  "leftEar" to PoseLandmark.LEFT_EAR,
  "rightEar" to PoseLandmark.RIGHT_EAR,
  "mouthLeft" to PoseLandmark.LEFT_MOUTH,
  "mouthRight" to PoseLandmark.RIGHT_MOUTH,
  "leftShoulder" to PoseLandmark.LEFT_SHOULDER,
  "rightShoulder" to PoseLandmark.RIGHT_SHOULDER,
  "leftElbow" to PoseLandmark.LEFT_ELBOW,
  "rightElbow" to PoseLandmark.RIGHT_ELBOW,
  "leftWrist" to PoseLandmark.LEFT_WRIST,
  "rightWrist" to PoseLandmark.RIGHT_WRIST,
  "leftPinky" to PoseLandmark.LEFT_PINKY,
  "rightPinky" to PoseLandmark.RIGHT_PINKY,
  "leftIndex" to PoseLandmark.LEFT_INDEX,
  "rightIndex" to PoseLandmark.RIGHT_INDEX,
  "leftThumb" to PoseLandmark.LEFT_THUMB,
  "rightThumb" to PoseLandmark.RIGHT_THUMB,
  "leftHip" to PoseLandmark.LEFT_HIP,
  "rightHip" to PoseLandmark.RIGHT_HIP,
  "leftKnee" to PoseLandmark.LEFT_KNEE,
  "rightKnee" to PoseLandmark.RIGHT_KNEE,
  "leftAnkle" to PoseLandmark.LEFT_ANKLE,
  "rightAnkle" to PoseLandmark.RIGHT_ANKLE,
  "leftHeel" to PoseLandmark.LEFT_HEEL,
  "rightHeel" to PoseLandmark.RIGHT_HEEL,
  "leftFootIndex" to PoseLandmark.LEFT_FOOT_INDEX,
  "rightFootIndex" to PoseLandmark.RIGHT_FOOT_INDEX
)

fun buildPoseResult(
  pose: Pose,
  width: Int,
  height: Int,
  jointNames: List<String>,
  confidenceThreshold: Double,
  minimumDetectedLandmarks: Int,
  mirrorHorizontally: Boolean,
  normalizedCoordinates: Boolean
): MutableMap<String, Any> {
  val names = jointNames.ifEmpty { POSE_JOINT_NAMES }
  // Clamping to at least 1 keeps the divisions below from dividing by zero.
  val width = width.coerceAtLeast(1)
  val height = height.coerceAtLeast(1)
  val joints = names.mapIndexed { index, name ->
    val landmark = ML_KIT_LANDMARK[name]?.let(pose::getPoseLandmark)
    // The placeholder still counts as visible when confidenceThreshold is 0 or less.
    if (landmark == null) {
      mapOf(
        "name" to name,
        "index" to index,
        "x" to 0.0,
        "y" to 0.0,
        "z" to 0.0,
        "confidence" to 0.0
      )
    } else {
      // Clamping comes before mirroring and pixel scaling, so pixel output stays inside the image.
      // For example, x=700 with width 640 gives 1.0 and then 640.0.
      var x = (landmark.position.x / width).toDouble().coerceIn(0.0, 1.0)
      val y = (landmark.position.y / height).toDouble().coerceIn(0.0, 1.0)
      // Mirroring applies to both output modes. For example, 0.25 becomes 0.75, or 480.0 at width
      // 640.
      if (mirrorHorizontally) {
        x = 1.0 - x
      }
      mapOf(
        "name" to name,
        "index" to index,
        "x" to if (normalizedCoordinates) x else x * width,
        "y" to if (normalizedCoordinates) y else y * height,
        "z" to landmark.position3D.z.toDouble(),
        "confidence" to landmark.inFrameLikelihood.toDouble()
      )
    }
  }
  val visibleCount = joints.count { (it["confidence"] as Double) >= confidenceThreshold }
  // Zero-confidence joints are left out, so 0.9, 0.7 and 0.0 average to 0.8 rather than 0.53.
  val positiveConfidence = joints
    .map { it["confidence"] as Double }
    .filter { it > 0.0 }
  val averageConfidence = if (positiveConfidence.isEmpty()) {
    0.0
  } else {
    positiveConfidence.sum() / positiveConfidence.size
  }
  // A minimumDetectedLandmarks of 0 or less always reports detected. The width and height given
  // are the clamped values.
  return mutableMapOf(
    "detected" to (visibleCount >= minimumDetectedLandmarks),
    "imageWidth" to width.toDouble(),
    "imageHeight" to height.toDouble(),
    "visibleJointCount" to visibleCount,
    "averageConfidence" to averageConfidence,
    "joints" to joints
  )
}
