package expo.modules.posetracker

import android.app.Activity
import android.content.pm.PackageManager
import android.view.ViewGroup
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.pose.PoseLandmark
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PoseCameraViewTest {
  private val application = RuntimeEnvironment.getApplication()
  private val module = loadPoseTracker()
  private val viewDefinition = module.definition().view!!
  /**
   * Every event in order, as name and payload; JUnit makes a fresh instance for each test, so the
   * list starts empty.
   */
  private val events = mutableListOf<Pair<String, Map<String, Any?>>>()
  /**
   * The same provider the view binds through, since getInstance keeps one per application; its
   * deliverFrame returns false while nothing is bound.
   */
  private val camera get() = ProcessCameraProvider.getInstance(application).get()

  init {
    // The device has a front lens, and no back one.
    shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true)
  }

  /** Creates the view as the host does and shows it in an Activity: attached, then sized. */
  private fun showView(vararg props: Pair<String, Any?>): PoseCameraView {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val view = viewDefinition.createView(activity, module.appContext) { name, payload ->
      events += name to payload
    }
    props.forEach { (name, value) -> viewDefinition.setProp(view, name, value) }
    activity.setContentView(view)
    idleMainLooper()
    return view as PoseCameraView
  }

  private fun names() = events.map { it.first }

  @Test
  fun bindsWhenShownAndActiveAndSendsReadyOnce() {
    placePose()
    val view = showView()
    assertEquals(listOf("onCameraReady"), names())

    // Turning isActive off leaves no analysis bound, so the frame is refused; turning it back on
    // binds again without a second onCameraReady.
    viewDefinition.setProp(view, "isActive", false)
    assertFalse(camera.deliverFrame(640, 480, 0))
    viewDefinition.setProp(view, "isActive", true)
    assertTrue(camera.deliverFrame(640, 480, 0))
    idleMainLooper()
    assertEquals(listOf("onCameraReady", "onPoseDetected"), names())

    (view.parent as ViewGroup).removeView(view)
    assertFalse(camera.deliverFrame(640, 480, 0))
  }

  @Test
  fun unmountingEndsTheAnalysisThread() {
    placePose()
    val view = showView()
    // ML Kit starts its own threads on its first image.
    InputImage.fromMediaImage(ImageProxy(640, 480, 0).image!!, 0)
    val before = Thread.getAllStackTraces().keys
    camera.deliverFrame(640, 480, 0)
    val analysisThread = (Thread.getAllStackTraces().keys - before).single { it.name.startsWith("pool-") }

    (view.parent as ViewGroup).removeView(view)
    // destroyView is what must end the analysis thread; join waits up to five seconds for it to
    // finish.
    viewDefinition.destroyView(view)
    analysisThread.join(5_000)
    assertFalse(analysisThread.isAlive)
  }

  @Test
  fun aMissingLensSendsCameraError() {
    // The back lens is absent, so binding throws and only onCameraError is sent, with no
    // onCameraReady before it.
    showView("facing" to "back")
    assertEquals(listOf("onCameraError"), names())
  }

  @Test
  fun framesSendPosesUprightAndThrottled() {
    placePose(landmark(PoseLandmark.NOSE, 120f, 160f))
    // The 60-second throttle drops the second frame, which comes right after the first; mirroring
    // is turned off because it is on by default.
    showView("frameThrottleMs" to 60_000.0, "jointNames" to listOf("nose"), "mirrorHorizontally" to false)
    // At rotation 90 the 640x480 frame is upright 480 wide and 640 high, so the nose at 120,160
    // gives 120/480 = 0.25 and 160/640 = 0.25.
    camera.deliverFrame(640, 480, 90)
    idleMainLooper()
    camera.deliverFrame(640, 480, 90)
    idleMainLooper()

    assertEquals(listOf("onCameraReady", "onPoseDetected"), names())
    val pose = events[1].second
    assertEquals(480.0, pose["frameWidth"])
    assertEquals(640.0, pose["frameHeight"])
    val nose = (pose["joints"] as List<*>).single() as Map<*, *>
    assertEquals(listOf("nose", 0.25, 0.25), listOf(nose["name"], nose["x"], nose["y"]))
    assertTrue(pose["timestamp"] is Double && pose["processingMs"] is Double)
  }

  @Test
  fun aFailedDetectionSendsCameraError() {
    placePose(failure = IllegalStateException("model failed"))
    showView()
    camera.deliverFrame(640, 480, 0)
    idleMainLooper()
    assertEquals("onCameraError" to mapOf("message" to "Pose detection failed: model failed"), events.last())
  }

  @Test
  fun nullPropsRestoreTheDefaults() {
    val view = showView()
    val changed = mapOf(
      "confidenceThreshold" to 0.9,
      "minimumDetectedLandmarks" to 7.0,
      "mirrorHorizontally" to false,
      "normalizedCoordinates" to false,
      "frameThrottleMs" to 10.0,
      "jointNames" to listOf("nose"),
    )
    changed.forEach { (name, value) -> viewDefinition.setProp(view, name, value) }
    // minimumDetectedLandmarks goes in as 7.0, the Double that JavaScript sends, and is kept as
    // the Int 7.
    assertEquals(listOf(0.9, 7, false, false, 10.0, listOf("nose")), settings(view))
    changed.keys.forEach { viewDefinition.setProp(view, it, null) }
    assertEquals(listOf(0.2, 4, true, true, 120.0, POSE_JOINT_NAMES), settings(view))
  }

  private fun settings(view: PoseCameraView) = with(view) {
    listOf(
      confidenceThreshold, minimumDetectedLandmarks, mirrorHorizontally, normalizedCoordinates, frameThrottleMs,
      jointNames,
    )
  }
}
