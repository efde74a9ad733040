// Stand-in for the Expo runtime's permissions interface (a host program that can't run here).
package expo.modules.interfaces.permissions

import expo.modules.kotlin.Promise

/** The host's permissions service, and the helpers that modules call with it. */
interface Permissions {
  /** The state of [permissions] together: status, granted, canAskAgain and expires. */
  fun getPermissions(vararg permissions: String): Map<String, Any>

  companion object {
    fun getPermissionsWithPermissionsManager(
      permissionsManager: Permissions?,
      promise: Promise,
      vararg permissionTypes: String,
    ) {
      if (permissionsManager == null) {
        promise.reject("E_NO_PERMISSIONS", "No permissions service is available", null)
        return
      }
      promise.resolve(permissionsManager.getPermissions(*permissionTypes))
    }

    // With no system dialog to show, asking resolves with the state that the system holds.
    fun askForPermissionsWithPermissionsManager(
      permissionsManager: Permissions?,
      promise: Promise,
      vararg permissionTypes: String,
    ) = getPermissionsWithPermissionsManager(permissionsManager, promise, *permissionTypes)
  }
}
