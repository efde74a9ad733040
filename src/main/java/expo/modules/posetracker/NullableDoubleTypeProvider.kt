/*
 * Returns the reflected KType of nullable Double whenever this object is invoked.
 */
package expo.modules.posetracker

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object NullableDoubleTypeProvider : () -> KType {
  override fun invoke(): KType = typeOf<Double?>()
}
