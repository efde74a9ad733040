// Stand-in for the Expo runtime's view events (a host program that can't run here).
package expo.modules.kotlin.viewevent

import expo.modules.kotlin.views.ExpoView
import kotlin.reflect.KProperty

/** A view's event, named after its property: calling it sends the map through the host. */
class MapEventDispatcher {
  operator fun getValue(thisRef: ExpoView, property: KProperty<*>): (Map<String, Any?>) -> Unit =
    { payload -> thisRef.eventSink(property.name, payload) }
}
