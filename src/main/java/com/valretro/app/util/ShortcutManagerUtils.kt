/*
 * Wraps Android's launcher shortcut API, which exists from API 25 (N_MR1). It builds ShortcutInfo
 * objects, publishes them as the app's dynamic shortcuts and disables shortcuts by id. On older
 * versions, or with a null context, each method does nothing or returns null, so callers need no
 * version check.
 */
package com.valretro.app.util

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import androidx.core.content.ContextCompat

class ShortcutManagerUtils {
  companion object {
    const val SHORTCUT_ID_EV_CHARGING = "shortcut_id_ev_charging"
    const val SHORTCUT_ID_CONTROL = "shortcut_id_control"

    fun createShortcutInfo(context: Context?, id: String, labelResId: Int, iconResId: Int, intent: Intent): ShortcutInfo? {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && context != null) {
        // The same string serves as both the short and the long label.
        return ShortcutInfo.Builder(context, id)
          .setShortLabel(context.getString(labelResId))
          .setLongLabel(context.getString(labelResId))
          .setIcon(Icon.createWithResource(context, iconResId))
          .setIntent(intent)
          .build()
      } else {
        return null
      }
    }

    fun setDynamicShortcuts(context: Context?, shortcuts: List<ShortcutInfo>) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && context != null) {
        val shortcutManager = ContextCompat.getSystemService(context, ShortcutManager::class.java)
        // setDynamicShortcuts replaces the app's whole dynamic set, so any shortcut left out of
        // the list disappears.
        shortcutManager?.setDynamicShortcuts(shortcuts)
      }
    }

    fun removeDynamicShortcut(context: Context?, shortcutId: String) {
      // Wraps the single id in a list for the bulk call.
      removeDynamicShortcuts(context, listOf(shortcutId))
    }

    fun removeDynamicShortcuts(context: Context?, shortcutIds: List<String>) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && context != null) {
        val shortcutManager = ContextCompat.getSystemService(context, ShortcutManager::class.java)
        // disableShortcuts also removes matching dynamic shortcuts, and any pinned copies stay
        // visible but disabled.
        shortcutManager?.disableShortcuts(shortcutIds)
      }
    }
  }
}
