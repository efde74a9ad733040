/*
 * Lets a Kotlin function act as a Play Services OnSuccessListener, receiving results unchanged,
 * null included.
 */
package expo.modules.posetracker

import com.google.android.gms.tasks.OnSuccessListener

internal class SuccessListenerAdapter(private val function: (Any?) -> Unit) :
  OnSuccessListener<Any?> {
  override fun onSuccess(result: Any?) {
    function(result)
  }
}
