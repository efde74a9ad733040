/*
 * Checks buildPoseResult on one fixed pose in a 640x480 frame: clamping and mirroring of
 * positions, zero entries for names it can't fill, and how the threshold sets the visible count,
 * detection and average confidence.
 */
package expo.modules.posetracker

import com.google.mlkit.vision.pose.Pose
import com.google.mlkit.vision.pose.PoseLandmark
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PoseMappingTest {
  // On a 640x480 frame: the nose inside it, the left eye past its right and top edges.
  private val pose = Pose(
    listOf(
      landmark(PoseLandmark.NOSE, 160f, 120f, 0.5f),
      landmark(PoseLandmark.LEFT_EYE, 800f, -10f, 0.25f),
    ),
  )

  private fun result(
    jointNames: List<String> = listOf("nose", "leftEye"),
    confidenceThreshold: Double = 0.2,
    minimumDetectedLandmarks: Int = 2,
    mirrorHorizontally: Boolean = false,
    normalizedCoordinates: Boolean = true,
  ) = buildPoseResult(
    pose, 640, 480, jointNames, confidenceThreshold, minimumDetectedLandmarks, mirrorHorizontally,
    normalizedCoordinates,
  )

  private fun positions(result: Map<String, Any>) =
    (result["joints"] as List<*>).map { (it as Map<*, *>).let { joint -> listOf(joint["x"], joint["y"]) } }

  @Test
  fun positionsAreClampedToTheFrameThenMirrored() {
    // Nose 160,120 gives 160/640 = 0.25 and 120/480 = 0.25; the eye at 800,-10 is clamped to
    // 640,0, giving 1.0 and 0.0, or those pixels unnormalized. Mirroring then maps x to 1 - x:
    // 0.75 and 0.0.
    assertEquals(listOf(listOf(0.25, 0.25), listOf(1.0, 0.0)), positions(result()))
    val pixels = positions(result(normalizedCoordinates = false))
    assertEquals(listOf(listOf(160.0, 120.0), listOf(640.0, 0.0)), pixels)
    assertEquals(listOf(listOf(0.75, 0.25), listOf(0.0, 0.0)), positions(result(mirrorHorizontally = true)))
  }

  @Test
  fun unknownNamesAndAbsentLandmarksGiveZeroEntriesAndNoNamesGiveAllJoints() {
    // index is the place in the requested list, so nose keeps index 2 behind the unknown tail and
    // the rightEar that the pose lacks.
    val joints = result(jointNames = listOf("tail", "rightEar", "nose"))["joints"] as List<*>
    val zero = { name: String, index: Int ->
      mapOf("name" to name, "index" to index, "x" to 0.0, "y" to 0.0, "z" to 0.0, "confidence" to 0.0)
    }
    assertEquals(listOf(zero("tail", 0), zero("rightEar", 1)), joints.take(2))
    assertEquals(2, (joints[2] as Map<*, *>)["index"])

    val all = result(jointNames = emptyList())["joints"] as List<*>
    assertEquals(POSE_JOINT_NAMES, all.map { (it as Map<*, *>)["name"] })
  }

  @Test
  fun visibleCountDetectionAndAverageConfidence() {
    val names = listOf("nose", "leftEye", "tail")
    // Confidence equal to the threshold counts: nose 0.5 and eye 0.25 pass 0.25 and meet the
    // minimum of two, averaging (0.5 + 0.25) / 2 = 0.375.
    val lenient = result(jointNames = names, confidenceThreshold = 0.25)
    assertEquals(2, lenient["visibleJointCount"])
    assertEquals(true, lenient["detected"])
    // The zero-confidence entry is left out of the average.
    assertEquals(0.375, lenient["averageConfidence"])

    val strict = result(jointNames = names, confidenceThreshold = 0.3)
    assertEquals(1, strict["visibleJointCount"])
    // At 0.3 only the nose is visible, one short of the minimum, so the pose is not detected.
    assertEquals(false, strict["detected"])
    assertEquals(3, result(jointNames = names, confidenceThreshold = 0.0)["visibleJointCount"])
  }
}
