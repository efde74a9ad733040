/*
 * Calls the module's definition by name, as JavaScript would, and checks isAvailable, the two
 * permission calls and detectBodyPose's results and rejections, changing the device's camera
 * feature and permission through Robolectric's shadows.
 */
package expo.modules.posetracker

import android.Manifest
import android.content.pm.PackageManager
import com.google.mlkit.vision.pose.PoseLandmark
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PoseTrackerModuleTest {
  private val application = RuntimeEnvironment.getApplication()
  private val definition = loadPoseTracker().definition()

  @Test
  fun isAvailableFollowsTheCameraOnEveryRead() {
    // The getter is kept and called again after the feature changes, so it must read the package
    // manager on each call.
    val isAvailable = definition.properties.getValue("isAvailable").getter
    assertEquals(false, isAvailable())
    shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
    assertEquals(true, isAvailable())
  }

  @Test
  fun permissionCallsResolveWithTheCameraState() {
    val denied =
      mapOf("status" to "denied", "granted" to false, "canAskAgain" to true, "expires" to "never")
    assertEquals(denied, definition.callAsync("getCameraPermissionsAsync").value)
    assertEquals(denied, definition.callAsync("requestCameraPermissionsAsync").value)

    // With no dialog, asking returns whatever the system holds: denied before the grant and
    // granted after it.
    shadowOf(application).grantPermissions(Manifest.permission.CAMERA)
    val granted = denied + mapOf("status" to "granted", "granted" to true)
    assertEquals(granted, definition.callAsync("getCameraPermissionsAsync").value)
    assertEquals(granted, definition.callAsync("requestCameraPermissionsAsync").value)
  }

  @Test
  fun detectBodyPoseResolvesWithThePoseInTheImage() {
    placePose(landmark(PoseLandmark.NOSE, 50f, 25f), landmark(PoseLandmark.LEFT_WRIST, 150f, 75f, 0.5f))
    val options = mapOf("jointNames" to listOf("nose", "leftWrist"), "minimumDetectedLandmarks" to 2.0)
    // Detection settles through task listeners on the main thread, which idleMainLooper runs
    // before the result is read.
    val promise = definition.callAsync("detectBodyPose", "file://${writeImage(200, 100)}", options)
    idleMainLooper()

    val result = promise.value as Map<*, *>
    assertEquals(200.0, result["imageWidth"])
    assertEquals(100.0, result["imageHeight"])
    assertEquals(true, result["detected"])
    // A still image is not mirrored by default.
    val joints = (result["joints"] as List<*>).map { joint ->
      (joint as Map<*, *>).let { listOf(it["name"], it["x"], it["y"], it["confidence"]) }
    }
    // In the 200x100 image, nose 50,25 gives 0.25,0.25 and wrist 150,75 gives 0.75,0.75,
    // unflipped; confidences are the landmarks' likelihoods.
    assertEquals(listOf(listOf("nose", 0.25, 0.25, 0.75), listOf("leftWrist", 0.75, 0.75, 0.5)), joints)
  }

  @Test
  fun detectBodyPoseRejectsEmptyUnreadableAndFailedDetections() {
    // Both reject before any detection starts, so no idling is needed: the empty URI fails the
    // first check, and the schemeless missing path fails to open as a file.
    assertEquals("ERR_INVALID_URI", definition.callAsync("detectBodyPose", "", null).code)
    assertEquals("ERR_IMAGE_LOAD", definition.callAsync("detectBodyPose", "/no/such/image.png", null).code)

    placePose(failure = IllegalStateException("model failed"))
    val failed = definition.callAsync("detectBodyPose", writeImage(8, 8).path, null)
    idleMainLooper()
    assertEquals("ERR_POSE_DETECTION", failed.code)
    assertEquals("Pose detection failed: model failed", failed.message)
  }
}
