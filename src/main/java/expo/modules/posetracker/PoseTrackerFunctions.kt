package expo.modules.posetracker

import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.pose.Pose
import com.google.mlkit.vision.pose.PoseDetection
import com.google.mlkit.vision.pose.defaults.PoseDetectorOptions
import expo.modules.kotlin.Promise
import java.io.FileInputStream
import java.io.IOException

/** Whether pose tracking can run here: it needs a camera on the device. */
internal fun PoseTrackerModule.isAvailable() =
  appContext.reactContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

/**
 * Detects the pose in the still image at [imageUri] (a file:// or content:// URI, or a bare file path)
 * and resolves [promise] with buildPoseResult's map for it. Numbers in [options] arrive from JavaScript
 * as Double.
 */
@Suppress("UNCHECKED_CAST")
internal fun PoseTrackerModule.detectBodyPose(
  imageUri: String,
  options: Map<String, Any?>?,
  promise: Promise,
) {
  if (imageUri.isEmpty()) {
    promise.reject("ERR_INVALID_URI", "imageUri is empty", null)
    return
  }
  val uri = Uri.parse(imageUri)
  val bitmap = try {
    val input = if (uri.scheme == null) {
      FileInputStream(imageUri)
    } else {
      appContext.reactContext.contentResolver.openInputStream(uri)
    }
    input?.use(BitmapFactory::decodeStream)
  } catch (e: IOException) {
    null
  }
  if (bitmap == null) {
    promise.reject("ERR_IMAGE_LOAD", "Unable to read an image at $imageUri", null)
    return
  }
  val image = InputImage.fromBitmap(bitmap, 0)
  val detector = PoseDetection.getClient(
    PoseDetectorOptions.Builder()
      .setDetectorMode(PoseDetectorOptions.SINGLE_IMAGE_MODE)
      .build(),
  )
  detector.process(image)
    .addOnSuccessListener(
      SuccessListenerAdapter { pose ->
        val result = buildPoseResult(
          pose = pose as Pose,
          width = image.width,
          height = image.height,
          jointNames = options?.get("jointNames") as List<String>? ?: POSE_JOINT_NAMES,
          confidenceThreshold = options?.get("confidenceThreshold") as Double?
            ?: PoseCameraView.DEFAULT_CONFIDENCE_THRESHOLD,
          minimumDetectedLandmarks = (options?.get("minimumDetectedLandmarks") as Double?)?.toInt()
            ?: PoseCameraView.DEFAULT_MINIMUM_DETECTED_LANDMARKS,
          // A still image is not mirrored unless asked; only the front camera's view needs it.
          mirrorHorizontally = options?.get("mirrorHorizontally") as Boolean? ?: false,
          normalizedCoordinates = options?.get("normalizedCoordinates") as Boolean?
            ?: PoseCameraView.DEFAULT_NORMALIZED_COORDINATES,
        )
        promise.resolve(result)
      },
    )
    .addOnFailureListener { e ->
      promise.reject("ERR_POSE_DETECTION", "Pose detection failed: ${e.message}", e)
    }
    // This call's detector serves one image, so it is closed once that image is done.
    .addOnCompleteListener { detector.close() }
}
