/*
 * Gives a nullable-Boolean KType, matching what NullableBooleanAltTypeProvider returns, on
 * invocation.
 */
package expo.modules.posetracker

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object NullableBooleanTypeProvider : () -> KType {
  override fun invoke(): KType = typeOf<Boolean?>()
}
