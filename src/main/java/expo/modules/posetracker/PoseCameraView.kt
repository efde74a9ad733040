/*
 * Shows a CameraX preview and runs ML Kit pose detection on analysis frames, sending each result
 * to JS as an onPoseDetected event. The view is its own lifecycle owner: attaching it to a window
 * moves the lifecycle to RESUMED and fetches the camera provider asynchronously, and rebind then
 * binds the preview and analysis use cases once the view is active, attached and has a positive
 * size. Frames arrive one at a time on a single-thread executor and are throttled. Their results
 * pass through buildPoseResult before they are emitted. The isProcessing and lastProcessedAt flags
 * are shared between the analyzer and the detector callbacks. release must be called after
 * unmount.
 */
package expo.modules.posetracker

import android.content.Context
import android.view.Surface
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.pose.PoseDetection
import com.google.mlkit.vision.pose.defaults.PoseDetectorOptions
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.viewevent.MapEventDispatcher
import expo.modules.kotlin.views.ExpoView
import java.util.concurrent.Executors

/**
 * Native view that hosts a CameraX preview and runs ML Kit pose detection on
 * analyzed frames, emitting `onPoseDetected` events to JS.
 */
class PoseCameraView(
  context: Context,
  appContext: AppContext,
) : ExpoView(context, appContext), LifecycleOwner {

  // --- Events ---------------------------------------------------------------
  private val onPoseDetected by MapEventDispatcher()
  private val onCameraReady by MapEventDispatcher()
  private val onCameraError by MapEventDispatcher()

  // --- Props ----------------------------------------------------------------
  private var facing: String = DEFAULT_FACING
  private var isActive: Boolean = DEFAULT_IS_ACTIVE
  private var zoomFactor: Double = DEFAULT_ZOOM_FACTOR
  /**
   * These props are read afresh for every processed frame, so changing them takes effect on the
   * next frame without rebinding the camera.
   */
  var confidenceThreshold: Double = DEFAULT_CONFIDENCE_THRESHOLD
  var minimumDetectedLandmarks: Int = DEFAULT_MINIMUM_DETECTED_LANDMARKS
  var mirrorHorizontally: Boolean = DEFAULT_MIRROR_HORIZONTALLY
  var normalizedCoordinates: Boolean = DEFAULT_NORMALIZED_COORDINATES
  var frameThrottleMs: Double = DEFAULT_FRAME_THROTTLE_MS
  var jointNames: List<String> = POSE_JOINT_NAMES

  // --- Internals ------------------------------------------------------------
  private val previewView = PreviewView(context).apply {
    implementationMode = PreviewView.ImplementationMode.COMPATIBLE
    scaleType = PreviewView.ScaleType.FILL_CENTER
  }

  /**
   * Stays null until the provider future in startCamera completes; until then rebind returns at
   * once.
   */
  private var cameraProvider: ProcessCameraProvider? = null
  private var camera: Camera? = null
  private val lifecycleRegistry = LifecycleRegistry(this)

  override val lifecycle: Lifecycle
    get() = lifecycleRegistry

  /**
   * Having one thread means analyze calls never overlap and run in frame order.
   */
  private val analysisExecutor = Executors.newSingleThreadExecutor()
  /**
   * Written on the analysis thread and again in the detector's completion listener, which may run
   * on another thread, so both flags are volatile.
   */
  @Volatile private var isProcessing = false
  @Volatile private var lastProcessedAt = 0L

  /**
   * Measures and lays out this view with its current bounds; posted to the
   * UI queue from [requestLayout].
   */
  private val measureAndLayout: Runnable = Runnable {
    measure(
      MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY),
    )
    layout(left, top, right, bottom)
  }

  // ML Kit pose detector — STREAM_MODE for continuous frames.
  private val detector = PoseDetection.getClient(
    PoseDetectorOptions.Builder()
      .setDetectorMode(PoseDetectorOptions.STREAM_MODE)
      .build(),
  )

  init {
    addView(previewView)
    // Starting at CREATED keeps bound use cases idle until onAttachedToWindow raises the state to
    // RESUMED.
    lifecycleRegistry.currentState = Lifecycle.State.CREATED
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    startCamera()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Resetting isBound lets the next onLayout bind again if the view is re-attached.
    cameraProvider?.unbindAll()
    isBound = false
    lifecycleRegistry.currentState = Lifecycle.State.CREATED
  }

  /**
   * Ends the analysis thread and closes the detector; the host calls it once the view is unmounted,
   * as a detached view may be attached again.
   */
  fun release() {
    // Called only once the view is gone for good, because after this the analyzer has no thread
    // left to run on.
    analysisExecutor.shutdown()
    detector.close()
  }

  /**
   * Every layout request also posts a deferred measure/layout pass
   * (see [measureAndLayout]).
   */
  override fun requestLayout() {
    super.requestLayout()
    // The posted pass measures and lays out the view again later on the UI thread, using whatever
    // bounds it has by then.
    post(measureAndLayout)
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    val w = right - left
    val h = bottom - top
    previewView.measure(
      MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY),
    )
    previewView.layout(0, 0, w, h)
    // A rebind that returned early because the preview had zero size is retried here once layout
    // gives it a real size.
    if (!isBound) rebind()
  }

  fun setFacing(value: String) {
    // Setting the same value again does not tear down and rebind the camera.
    if (value == facing) return
    facing = value
    rebind()
  }

  fun setIsActive(value: Boolean) {
    if (value == isActive) return
    isActive = value
    rebind()
  }

  fun setZoomFactor(value: Double) {
    zoomFactor = value
    // Ratios below 1 are raised to 1, so 0.5 becomes 1.0. With no camera bound yet, the stored
    // value is applied at bind time instead.
    camera?.cameraControl?.setZoomRatio(value.toFloat().coerceAtLeast(1f))
  }

  /** Maps the iOS-style video gravity string onto PreviewView scale types. */
  fun setVideoGravity(value: String?) {
    previewView.scaleType = when (value) {
      "resizeAspectFit" -> PreviewView.ScaleType.FIT_CENTER
      "resize" -> PreviewView.ScaleType.FILL_START
      else -> PreviewView.ScaleType.FILL_CENTER
    }
  }

  // --- Camera ---------------------------------------------------------------

  private fun cameraSelector(): CameraSelector =
    if (facing == "back") CameraSelector.DEFAULT_BACK_CAMERA else CameraSelector.DEFAULT_FRONT_CAMERA

  private fun startCamera() {
    val providerFuture = ProcessCameraProvider.getInstance(context)
    // The listener runs on the main executor, so rebind touches views and the lifecycle on the UI
    // thread.
    providerFuture.addListener({
      try {
        cameraProvider = providerFuture.get()
        rebind()
      } catch (e: Exception) {
        emitError(e.message ?: "Unable to start the camera")
      }
    }, ContextCompat.getMainExecutor(context))
  }

  private var isBound = false
  /**
   * The ready event fires at most once per view instance, even across rebinds and re-attachment.
   */
  private var didEmitReady = false

  /**
   * (Re)binds the camera pipeline. Binds only while active, attached to a
   * window and with a positive-size preview.
   */
  private fun rebind() {
    val provider = cameraProvider ?: return
    provider.unbindAll()
    // Observers on the previous camera's state are removed so that its errors are not reported
    // once the new camera is observed.
    camera?.cameraInfo?.cameraState?.removeObservers(this)
    isBound = false
    // Returning here leaves isBound false, so a later layout pass or prop change can bind again.
    if (!isActive || !isAttachedToWindow || previewView.width <= 0 || previewView.height <= 0) return

    val preview = Preview.Builder()
      .setTargetRotation(Surface.ROTATION_0)
      .build()
      .apply { setSurfaceProvider(previewView.surfaceProvider) }

    val analysis = ImageAnalysis.Builder()
      .setTargetRotation(Surface.ROTATION_0)
      .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
      .build()
      .apply { setAnalyzer(analysisExecutor, ::analyze) }

    try {
      camera = provider.bindToLifecycle(this, cameraSelector(), preview, analysis)
      camera?.cameraControl?.setZoomRatio(zoomFactor.toFloat().coerceAtLeast(1f))
      camera?.cameraInfo?.cameraState?.observe(this) { state ->
        state.error?.let { emitError("Camera error (code ${it.code})") }
      }
      isBound = true

      if (!didEmitReady) {
        didEmitReady = true
        onCameraReady(emptyMap())
      }
    } catch (e: Exception) {
      emitError(e.message ?: "Unable to bind the camera")
    }
  }

  // --- Frame analysis -------------------------------------------------------

  private fun analyze(imageProxy: ImageProxy) {
    val now = System.currentTimeMillis()
    val mediaImage = imageProxy.image
    // Skip frames while a detection is running or within the throttle interval.
    if (isProcessing || mediaImage == null || (now - lastProcessedAt) < frameThrottleMs.toLong()) {
      imageProxy.close()
      return
    }
    // Set before detection starts so frames that arrive meanwhile take the skip path.
    isProcessing = true

    val rotation = imageProxy.imageInfo.rotationDegrees
    val inputImage = InputImage.fromMediaImage(mediaImage, rotation)
    // For 90 or 270 degrees the width and height are swapped, so a 640x480 buffer is reported as
    // 480 wide and 640 high, matching the upright image the detector sees.
    val frameWidth = if (rotation == 90 || rotation == 270) inputImage.height else inputImage.width
    val frameHeight = if (rotation == 90 || rotation == 270) inputImage.width else inputImage.height

    detector.process(inputImage)
      .addOnSuccessListener { pose ->
        val result = buildPoseResult(
          pose = pose,
          width = frameWidth,
          height = frameHeight,
          jointNames = jointNames,
          confidenceThreshold = confidenceThreshold,
          minimumDetectedLandmarks = minimumDetectedLandmarks,
          mirrorHorizontally = mirrorHorizontally,
          normalizedCoordinates = normalizedCoordinates,
        )
        result["frameWidth"] = frameWidth.toDouble()
        result["frameHeight"] = frameHeight.toDouble()
        result["timestamp"] = System.currentTimeMillis().toDouble()
        // Measured from the moment the frame reached analyze, so waiting time inside the detector
        // is included.
        result["processingMs"] = (System.currentTimeMillis() - now).toDouble()
        onPoseDetected(result)
      }
      .addOnFailureListener { e -> emitError("Pose detection failed: ${e.message}") }
      .addOnCompleteListener {
        // The throttle counts from the start of the previous processed frame, not from its end.
        // This listener runs after both success and failure, so the image is closed only once the
        // detector is done with it.
        lastProcessedAt = now
        isProcessing = false
        imageProxy.close()
      }
  }

  private fun emitError(message: String) {
    onCameraError(mapOf("message" to message))
  }

  // The defaults that a null or omitted prop restores; still-image detection shares the detection ones.
  companion object {
    const val DEFAULT_FACING = "front"
    const val DEFAULT_IS_ACTIVE = true
    const val DEFAULT_ZOOM_FACTOR = 1.0
    const val DEFAULT_CONFIDENCE_THRESHOLD = 0.2
    const val DEFAULT_MINIMUM_DETECTED_LANDMARKS = 4
    const val DEFAULT_MIRROR_HORIZONTALLY = true
    const val DEFAULT_NORMALIZED_COORDINATES = true
    /**
     * 120 ms allows at most about eight processed frames per second (1000 / 120 ≈ 8.3).
     */
    const val DEFAULT_FRAME_THROTTLE_MS = 120.0
  }
}
