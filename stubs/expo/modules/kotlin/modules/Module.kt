// Stand-in for the Expo runtime's module API (a host program that can't run here): just enough for a
// caller to look a module's properties, functions and view up by name and use them.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.HostPromise
import expo.modules.kotlin.Promise
import expo.modules.kotlin.views.ExpoView
import expo.modules.kotlin.views.ViewDefinitionBuilder
import kotlin.reflect.KClass

/** A native module: the host sets its [appContext], then reads its [definition]. */
abstract class Module {
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinitionBuilder
}

fun ModuleDefinition(body: ModuleDefinitionBuilder.() -> Unit) = ModuleDefinitionBuilder().apply(body)

/** A module's definition: its name, and its properties, async functions and view by name. */
class ModuleDefinitionBuilder {
  var name = ""
    private set
  val properties = mutableMapOf<String, PropertyComponent>()
  val asyncFunctions = mutableMapOf<String, (List<Any?>, Promise) -> Unit>()
  var view: ViewDefinitionBuilder<*>? = null
    private set

  fun Name(name: String) {
    this.name = name
  }

  fun Property(name: String) = PropertyComponent().also { properties[name] = it }

  fun AsyncFunction(name: String, body: (Promise) -> Unit) {
    asyncFunctions[name] = { _, promise -> body(promise) }
  }

  @Suppress("UNCHECKED_CAST")
  fun <A, B> AsyncFunction(name: String, body: (A, B, Promise) -> Unit) {
    asyncFunctions[name] = { args, promise -> body(args[0] as A, args[1] as B, promise) }
  }

  fun <T : ExpoView> View(viewClass: KClass<T>, body: ViewDefinitionBuilder<T>.() -> Unit) {
    view = ViewDefinitionBuilder(viewClass).apply(body)
  }

  /** Calls the async function [name] as JavaScript would, and returns its promise. */
  fun callAsync(name: String, vararg args: Any?) =
    HostPromise().also { asyncFunctions.getValue(name)(args.toList(), it) }
}

/** A property: JavaScript's every read calls its [getter]. */
class PropertyComponent {
  var getter: () -> Any? = { null }
    private set

  fun get(body: () -> Any?) {
    getter = body
  }
}
