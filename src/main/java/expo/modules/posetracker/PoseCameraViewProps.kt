package expo.modules.posetracker

// Each apply function hands a prop's value to the view. JavaScript sends null for a prop that is unset
// or left out, and null restores the view's default.

internal fun applyIsActive(view: PoseCameraView, value: Boolean?) {
  view.setIsActive(value ?: PoseCameraView.DEFAULT_IS_ACTIVE)
}

internal fun applyFacing(view: PoseCameraView, value: String?) {
  view.setFacing(value ?: PoseCameraView.DEFAULT_FACING)
}

internal fun applyZoomFactor(view: PoseCameraView, value: Double?) {
  view.setZoomFactor(value ?: PoseCameraView.DEFAULT_ZOOM_FACTOR)
}

// setVideoGravity maps null, as any value it doesn't know, to its default scale type.
internal fun applyVideoGravity(view: PoseCameraView, value: String?) {
  view.setVideoGravity(value)
}

internal fun applyConfidenceThreshold(view: PoseCameraView, value: Double?) {
  view.confidenceThreshold = value ?: PoseCameraView.DEFAULT_CONFIDENCE_THRESHOLD
}

internal fun applyMinimumDetectedLandmarks(view: PoseCameraView, value: Int?) {
  view.minimumDetectedLandmarks = value ?: PoseCameraView.DEFAULT_MINIMUM_DETECTED_LANDMARKS
}

internal fun applyMirrorHorizontally(view: PoseCameraView, value: Boolean?) {
  view.mirrorHorizontally = value ?: PoseCameraView.DEFAULT_MIRROR_HORIZONTALLY
}

internal fun applyNormalizedCoordinates(view: PoseCameraView, value: Boolean?) {
  view.normalizedCoordinates = value ?: PoseCameraView.DEFAULT_NORMALIZED_COORDINATES
}

internal fun applyFrameThrottleMs(view: PoseCameraView, value: Double?) {
  view.frameThrottleMs = value ?: PoseCameraView.DEFAULT_FRAME_THROTTLE_MS
}

internal fun applyJointNames(view: PoseCameraView, value: List<String>?) {
  view.jointNames = value ?: POSE_JOINT_NAMES
}
