// Stand-in for the Expo runtime's view API (a host program that can't run here).
package expo.modules.kotlin.views

import android.content.Context
import android.widget.FrameLayout
import expo.modules.kotlin.AppContext
import kotlin.reflect.KClass
import kotlin.reflect.typeOf

/** A native view that the host creates for JavaScript. */
abstract class ExpoView(context: Context, appContext: AppContext) : FrameLayout(context) {
  // Set by the host that creates the view: where the view's events go, by name.
  internal var eventSink: (String, Map<String, Any?>) -> Unit = { _, _ -> }
}

/** A view's definition: how the host creates the view, sets its props and passes its events on. */
class ViewDefinitionBuilder<T : ExpoView>(private val viewClass: KClass<T>) {
  val props = mutableMapOf<String, (T, Any?) -> Unit>()
  private var events = emptyList<String>()
  private var onViewDestroys: (T) -> Unit = {}

  fun Events(vararg names: String) {
    events = names.toList()
  }

  fun OnViewDestroys(body: (T) -> Unit) {
    onViewDestroys = body
  }

  // A JavaScript number arrives as a Double; a prop declared as Int gets it as an Int.
  inline fun <reified P> Prop(name: String, noinline body: (T, P) -> Unit) {
    val isInt = typeOf<P>().classifier == Int::class
    props[name] = { view, value ->
      body(view, (if (isInt && value is Number) value.toInt() else value) as P)
    }
  }

  /** Creates the view with (Context, AppContext); each declared event it sends goes to [onEvent]. */
  fun createView(
    context: Context,
    appContext: AppContext,
    onEvent: (String, Map<String, Any?>) -> Unit,
  ): T =
    viewClass.java.getConstructor(Context::class.java, AppContext::class.java)
      .newInstance(context, appContext)
      .apply { eventSink = { name, payload -> if (name in events) onEvent(name, payload) } }

  @Suppress("UNCHECKED_CAST")
  fun setProp(view: ExpoView, name: String, value: Any?) = props.getValue(name)(view as T, value)

  /** Destroys the view, as the host does once JavaScript unmounts it and it is detached. */
  @Suppress("UNCHECKED_CAST")
  fun destroyView(view: ExpoView) = onViewDestroys(view as T)
}
