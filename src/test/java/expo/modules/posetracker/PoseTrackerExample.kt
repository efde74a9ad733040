/*
 * Sets up a device with a camera and a front lens, reads isAvailable, calls the async functions in
 * turn, then shows the view and feeds it one frame, idling the main looper after each step so
 * listeners have printed before the next.
 */
package expo.modules.posetracker

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.mlkit.vision.pose.PoseLandmark
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: does the Expo host's part, uses the module by name as the app's JavaScript would, and prints
 * each result, rejection and event as it comes. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class PoseTrackerExample {
  @Test
  fun run() {
    val application = RuntimeEnvironment.getApplication()
    shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
    shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true)
    val module = loadPoseTracker()
    val definition = module.definition()
    println("${definition.name}.isAvailable: ${definition.properties.getValue("isAvailable").getter()}")

    placePose(
      landmark(PoseLandmark.NOSE, 320f, 120f),
      landmark(PoseLandmark.LEFT_SHOULDER, 400f, 220f, 0.5f),
    )
    // Numbers go in as Double, as JavaScript sends them; both landmarks clear the default
    // threshold, so the two-landmark minimum is met.
    val options = mapOf("jointNames" to listOf("nose", "leftShoulder"), "minimumDetectedLandmarks" to 2.0)
    // No permission is granted, so both permission calls resolve denied; the toURI string carries
    // a file scheme and opens through the content resolver, while the empty URI is rejected.
    val calls = listOf(
      "getCameraPermissionsAsync" to emptyArray(),
      "requestCameraPermissionsAsync" to emptyArray(),
      "detectBodyPose" to arrayOf(writeImage(640, 480).toURI().toString(), options),
      "detectBodyPose" to arrayOf<Any?>("", null),
    )
    for ((name, args) in calls) {
      val promise = definition.callAsync(name, *args)
      idleMainLooper()
      // A promise left with no value is printed by its rejection code and message.
      println("$name: ${promise.value ?: "rejected ${promise.code}: ${promise.message}"}")
    }

    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val viewDefinition = definition.view!!
    val view = viewDefinition.createView(activity, module.appContext) { name, payload ->
      println("$name: $payload")
    }
    val props =
      mapOf("jointNames" to listOf("nose"), "mirrorHorizontally" to false, "backgroundColor" to Color.BLACK.toDouble())
    props.forEach { (name, value) -> viewDefinition.setProp(view, name, value) }
    activity.setContentView(view)
    idleMainLooper()
    // Rotation 90 makes the upright frame 480 wide and 640 high; the event prints as the view
    // sends it.
    ProcessCameraProvider.getInstance(activity).get().deliverFrame(640, 480, 90)
    idleMainLooper()
  }
}
