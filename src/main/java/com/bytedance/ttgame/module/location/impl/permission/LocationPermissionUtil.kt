/*
 * Requests runtime permissions by starting ProxyPermissionActivity, unless PermissionUtil reports
 * them already held. The permission list and a result receiver travel in the intent extras, and
 * the receiver later turns the returned bundle into one callback: success, or the first permission
 * refused.
 */
package com.bytedance.ttgame.module.location.impl.permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.bytedance.ttgame.framework.module.util.PermissionUtil
import com.bytedance.ttgame.module.location.impl.LocationService
import timber.log.Timber

object LocationPermissionUtil {

  fun requestPermissions(activity: Activity, permissions: Array<String>, callback : (granted :Boolean, failedPermission :String?)->Unit) {
      // On this branch no activity starts, and the callback runs at once on the calling thread
      // with a null failed permission.
      if (PermissionUtil.hasPermissions(activity, permissions)) {
          callback(true,null)
      } else {
        Timber.tag(LocationService.TAG).v("Location: prepare to request permission.")
        val intent = Intent(activity, ProxyPermissionActivity::class.java)
        val requestPermissionReceiver = LocationPermissionReceiver(permissions,callback)
        intent.putExtra("permissions", permissions)
        // ResultReceiver is Parcelable, so it can travel in the intent and the proxy activity can
        // send the outcome back through it.
        intent.putExtra("result_receiver", requestPermissionReceiver)
        activity.startActivity(intent)
      }
  }

  /**
   * The main-looper Handler makes onReceiveResult, and so the callback, run on the main thread.
   */
  private class LocationPermissionReceiver(val mPermissions :Array<String>, val callback : (granted :Boolean, failedPermission :String?)->Unit) : ResultReceiver(Handler(Looper.getMainLooper())) {

    /**
     * Any result code other than 10011 leaves the callback uncalled.
     */
    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
      // result code reported once the permission request has finished
      if (resultCode == 10011) {
        for (permission in mPermissions) {
          // Permissions are checked in array order, so only the first one not granted is reported.
          // A key missing from the bundle reads as 0 from getInt, which equals PERMISSION_GRANTED.
          if (resultData.getInt(permission) != PackageManager.PERMISSION_GRANTED) {
            Timber.tag(LocationService.TAG).v("Location: doesn't grant $permission permission")
            callback(false,permission)
            return
          }
        }
        callback(true,null)
      }
    }
  }
}
