// Stand-in for CameraX's camera provider (a device's camera, not served here): a camera with the lenses
// that the device reports, whose frames a runner hands in.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

/** Binds the camera with its use cases, one binding at a time. */
class ProcessCameraProvider private constructor(private val context: Context) {
  private var boundAnalysis: ImageAnalysis? = null

  /** Throws IllegalArgumentException when the device has no such lens. */
  fun bindToLifecycle(
    lifecycleOwner: LifecycleOwner,
    cameraSelector: CameraSelector,
    vararg useCases: UseCase,
  ): Camera {
    require(context.packageManager.hasSystemFeature(cameraSelector.requiredFeature)) {
      "No camera on this device has ${cameraSelector.requiredFeature}"
    }
    boundAnalysis = useCases.filterIsInstance<ImageAnalysis>().firstOrNull()
    return Camera()
  }

  fun unbindAll() {
    boundAnalysis = null
  }

  /** Hands the bound analysis a frame, as the camera would; false when no camera is bound. */
  fun deliverFrame(width: Int, height: Int, rotationDegrees: Int): Boolean {
    val analysis = boundAnalysis ?: return false
    analysis.deliver(ImageProxy(width, height, rotationDegrees))
    return true
  }

  companion object {
    // One provider for each application, as a device has one for its process.
    private var instance: ProcessCameraProvider? = null

    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> {
      val application = context.applicationContext
      val provider = instance?.takeIf { it.context == application } ?: ProcessCameraProvider(application)
      instance = provider
      return Futures.immediateFuture(provider)
    }
  }
}
