package expo.modules.posetracker

import android.graphics.Bitmap
import android.os.Looper
import com.google.mlkit.vision.common.PointF3D
import com.google.mlkit.vision.pose.PoseDetection
import com.google.mlkit.vision.pose.PoseLandmark
import expo.modules.kotlin.AppContext
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// What the tests and the example share in playing the Expo host and the runner of its stand-ins.

/** The module as the host loads it: on an AppContext over the application. */
fun loadPoseTracker() =
  PoseTrackerModule().apply { appContext = AppContext(RuntimeEnvironment.getApplication()) }

/** Runs what waits on the main thread: task listeners, posts and the main executor. */
fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()

fun landmark(type: Int, x: Float, y: Float, likelihood: Float = 0.75f) =
  PoseLandmark(type, PointF3D.from(x, y, 0f), likelihood)

/** Places what the ML Kit stand-in detects next. */
fun placePose(vararg landmarks: PoseLandmark, failure: Exception? = null) {
  PoseDetection.landmarks = landmarks.toList()
  PoseDetection.failure = failure
}

/** Writes a plain PNG of this size, as an app would have one on disk. */
fun writeImage(width: Int, height: Int): File =
  File.createTempFile("pose", ".png").apply {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
  }
