/*
 * Returns the reflected KType of nullable Int whenever this object is invoked.
 */
package expo.modules.posetracker

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object NullableIntTypeProvider : () -> KType {
  override fun invoke(): KType = typeOf<Int?>()
}
