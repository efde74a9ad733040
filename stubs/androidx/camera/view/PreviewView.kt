// Stand-in for CameraX's preview view (a device's camera, not served here): it keeps its modes and draws
// no frames.
package androidx.camera.view

import android.content.Context
import android.view.View
import androidx.camera.core.Preview

class PreviewView(context: Context) : View(context) {
  enum class ImplementationMode { COMPATIBLE }

  enum class ScaleType { FILL_START, FILL_CENTER, FIT_CENTER }

  var implementationMode = ImplementationMode.COMPATIBLE
  var scaleType = ScaleType.FILL_CENTER
  val surfaceProvider = object : Preview.SurfaceProvider {}
}
