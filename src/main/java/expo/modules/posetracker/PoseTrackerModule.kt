/*
 * Exposes a module named PoseTracker to JavaScript through Expo's module definition, offering an
 * availability property, camera permission calls, still-image pose detection and a native camera
 * view. Each entry point only forwards its arguments to helper functions or to the Expo
 * permissions manager. Each view prop is routed to its own apply function as it arrives, in no
 * fixed order.
 */
package expo.modules.posetracker

import android.Manifest
import expo.modules.interfaces.permissions.Permissions
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.views.decorators.UseCSSProps

class PoseTrackerModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("PoseTracker")

    // The getter calls isAvailable on every read, so this module keeps no cached value.
    Property("isAvailable").get { isAvailable() }

    // MARK: - 权限

    AsyncFunction("getCameraPermissionsAsync") { promise: Promise ->
      Permissions.getPermissionsWithPermissionsManager(
        appContext.permissions,
        promise,
        Manifest.permission.CAMERA
      )
    }

    // Both permission functions pass only the camera permission, so their results cover camera
    // access alone.
    AsyncFunction("requestCameraPermissionsAsync") { promise: Promise ->
      Permissions.askForPermissionsWithPermissionsManager(
        appContext.permissions,
        promise,
        Manifest.permission.CAMERA
      )
    }

    // MARK: - 静态图检测

    AsyncFunction("detectBodyPose") { imageUri: String, options: Map<String, Any?>?, promise: Promise ->
      detectBodyPose(imageUri, options, promise)
    }

    // MARK: - 相机视图

    View(PoseCameraView::class) {
      UseCSSProps()

      Events("onPoseDetected", "onCameraReady", "onCameraError")

      // Calls release when the view is destroyed, so its resources end with the view.
      OnViewDestroys { view: PoseCameraView ->
        view.release()
      }

      // Each prop is typed as nullable, so an unset or removed prop reaches its apply helper as
      // null.
      Prop("isActive") { view: PoseCameraView, value: Boolean? ->
        applyIsActive(view, value)
      }

      Prop("facing") { view: PoseCameraView, value: String? ->
        applyFacing(view, value)
      }

      Prop("zoomFactor") { view: PoseCameraView, value: Double? ->
        applyZoomFactor(view, value)
      }

      Prop("videoGravity") { view: PoseCameraView, value: String? ->
        applyVideoGravity(view, value)
      }

      Prop("confidenceThreshold") { view: PoseCameraView, value: Double? ->
        applyConfidenceThreshold(view, value)
      }

      Prop("minimumDetectedLandmarks") { view: PoseCameraView, value: Int? ->
        applyMinimumDetectedLandmarks(view, value)
      }

      Prop("mirrorHorizontally") { view: PoseCameraView, value: Boolean? ->
        applyMirrorHorizontally(view, value)
      }

      Prop("normalizedCoordinates") { view: PoseCameraView, value: Boolean? ->
        applyNormalizedCoordinates(view, value)
      }

      Prop("frameThrottleMs") { view: PoseCameraView, value: Double? ->
        applyFrameThrottleMs(view, value)
      }

      Prop("jointNames") { view: PoseCameraView, value: List<String>? ->
        applyJointNames(view, value)
      }
    }
  }
}
