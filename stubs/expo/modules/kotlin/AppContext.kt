// Stand-in for the Expo runtime (a host program that can't run here): its AppContext and Promise.
package expo.modules.kotlin

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.mlkit.common.internal.CommonComponentRegistrar
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar
import expo.modules.interfaces.permissions.Permissions

/**
 * What the host hands a module: the app's Context and a permissions service on it. The first one made
 * also initializes ML Kit, as the app's merged manifest does at start on a device.
 */
class AppContext(
  val reactContext: Context,
  val permissions: Permissions? = SystemPermissions(reactContext),
) {
  init {
    // ML Kit takes one initialization per process; a second one throws.
    if (!mlKitInitialized) {
      MlKitContext.initialize(reactContext, listOf(CommonComponentRegistrar(), VisionCommonRegistrar()))
      mlKitInitialized = true
    }
  }

  private companion object {
    var mlKitInitialized = false
  }
}

/**
 * Answers with the permission state that the system holds. There is no system dialog here, so asking
 * answers the same.
 */
private class SystemPermissions(private val context: Context) : Permissions {
  override fun getPermissions(vararg permissions: String): Map<String, Any> {
    val granted = permissions.all {
      ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
    return mapOf(
      "status" to if (granted) "granted" else "denied",
      "granted" to granted,
      "canAskAgain" to true,
      "expires" to "never",
    )
  }
}

/** The settling side of a JavaScript promise, as an AsyncFunction receives it. */
interface Promise {
  fun resolve(value: Any?)

  fun reject(code: String, message: String?, cause: Throwable?)
}

/** The promise that the host makes for a call: it keeps what the function settled it with. */
class HostPromise : Promise {
  var value: Any? = null
    private set
  var code: String? = null
    private set
  var message: String? = null
    private set

  override fun resolve(value: Any?) {
    this.value = value
  }

  override fun reject(code: String, message: String?, cause: Throwable?) {
    this.code = code
    this.message = message
  }
}
