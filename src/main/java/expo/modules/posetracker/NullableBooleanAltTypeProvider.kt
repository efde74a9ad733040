/*
 * Returns the reflected KType of nullable Boolean whenever this object is invoked.
 */
package expo.modules.posetracker

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object NullableBooleanAltTypeProvider : () -> KType {
  override fun invoke(): KType = typeOf<Boolean?>()
}
