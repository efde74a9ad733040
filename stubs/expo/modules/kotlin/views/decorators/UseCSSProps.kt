// Stand-in for the Expo runtime's style props (a host program that can't run here).
package expo.modules.kotlin.views.decorators

import android.graphics.Color
import expo.modules.kotlin.views.ExpoView
import expo.modules.kotlin.views.ViewDefinitionBuilder

/** Gives the view the style props backgroundColor and opacity; null restores each one's default. */
fun <T : ExpoView> ViewDefinitionBuilder<T>.UseCSSProps() {
  Prop("backgroundColor") { view: T, color: Int? -> view.setBackgroundColor(color ?: Color.TRANSPARENT) }
  Prop("opacity") { view: T, opacity: Double? -> view.alpha = (opacity ?: 1.0).toFloat() }
}
