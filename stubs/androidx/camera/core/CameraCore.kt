// Stand-in for CameraX's core (a device's camera, not served here): the use cases that a camera binds,
// and the frames that it hands to an analyzer.
package androidx.camera.core

import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.media.Image
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.FutureTask

/** A bound camera. */
class Camera {
  val cameraControl = CameraControl()
  val cameraInfo = CameraInfo()
}

/** Takes the camera's zoom; with no lens here, zoom changes nothing. */
class CameraControl {
  fun setZoomRatio(ratio: Float) {}
}

/** The camera's state, which carries an error when the camera fails. */
class CameraInfo {
  val cameraState: LiveData<CameraState> = MutableLiveData()
}

class CameraState(val error: StateError?) {
  class StateError(val code: Int)
}

/** Picks a lens by the system feature that says the device has it. */
class CameraSelector private constructor(val requiredFeature: String) {
  companion object {
    val DEFAULT_FRONT_CAMERA = CameraSelector(PackageManager.FEATURE_CAMERA_FRONT)
    val DEFAULT_BACK_CAMERA = CameraSelector(PackageManager.FEATURE_CAMERA)
  }
}

abstract class UseCase

/** The camera's preview. No frames are drawn here, so its surface provider goes unused. */
class Preview private constructor() : UseCase() {
  interface SurfaceProvider

  fun setSurfaceProvider(surfaceProvider: SurfaceProvider) {}

  class Builder {
    fun setTargetRotation(rotation: Int) = this

    fun build() = Preview()
  }
}

/** Hands each camera frame to its analyzer, on the analyzer's executor. */
class ImageAnalysis private constructor() : UseCase() {
  fun interface Analyzer {
    fun analyze(image: ImageProxy)
  }

  private var executor: Executor? = null
  private var analyzer: Analyzer? = null

  fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
    this.executor = executor
    this.analyzer = analyzer
  }

  // Returns once the analyzer has returned, as frames go one at a time with STRATEGY_KEEP_ONLY_LATEST.
  internal fun deliver(frame: ImageProxy) {
    val analyzer = analyzer ?: return frame.close()
    FutureTask { analyzer.analyze(frame) }.also { executor!!.execute(it) }.get()
  }

  class Builder {
    fun setTargetRotation(rotation: Int) = this

    fun setBackpressureStrategy(strategy: Int) = this

    fun build() = ImageAnalysis()
  }

  companion object {
    const val STRATEGY_KEEP_ONLY_LATEST = 0
  }
}

/** A camera frame: a YUV_420_888 image and the rotation that turns it upright. */
class ImageProxy(width: Int, height: Int, rotationDegrees: Int) {
  val image: Image? = FrameImage(width, height)
  val imageInfo = ImageInfo(rotationDegrees)

  fun close() {
    image?.close()
  }
}

class ImageInfo(val rotationDegrees: Int)

/** A frame's pixels, in a single luminance plane. */
private class FrameImage(private val frameWidth: Int, private val frameHeight: Int) : Image() {
  private val capturedAt = System.nanoTime()
  private val plane = object : Plane() {
    private val pixels = ByteBuffer.allocateDirect(frameWidth * frameHeight)

    override fun getRowStride() = frameWidth

    override fun getPixelStride() = 1

    override fun getBuffer() = pixels
  }

  override fun getFormat() = ImageFormat.YUV_420_888

  override fun getWidth() = frameWidth

  override fun getHeight() = frameHeight

  override fun getTimestamp() = capturedAt

  override fun getTransform() = 0

  override fun getScalingMode() = 0

  override fun getPlanes() = arrayOf(plane)

  override fun close() {}
}
