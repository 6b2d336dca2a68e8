package com.valretro.app

import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.location.LocationManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.location.LocationManagerCompat
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Tablets are screens of at least 600 dp on their smallest side.
 */
fun Context.isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600

@JvmName("isTabletOf")
fun isTablet(context: Context): Boolean = context.isTablet()

/**
 * 7-inch tablets have a smallest side of 600 up to 720 dp; larger tablets start at 720 dp.
 */
fun Context.is7inchTablet(): Boolean = resources.configuration.smallestScreenWidthDp in 600 until 720

@JvmName("is7inchTabletOf")
fun is7inchTablet(context: Context): Boolean = context.is7inchTablet()

fun Context.isDarkThemeOn(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

fun isLocationEnabled(context: Context): Boolean =
    LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

/**
 * Notifications count as enabled only when the app may post them and, from Android O, no channel
 * is switched off.
 */
fun NotificationManagerCompat.areEnabled(): Boolean =
    areNotificationsEnabled() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
            notificationChannels.none { it.importance == NotificationManager.IMPORTANCE_NONE })

/**
 * Density-independent pixels to pixels.
 */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).roundToInt()

/**
 * Pixels to density-independent pixels.
 */
fun Int.toDp(): Int = (this / Resources.getSystem().displayMetrics.density).roundToInt()

/**
 * Scales the bitmap, keeping its aspect ratio, so its longest side is maxImageSize.
 */
fun Bitmap.scaleDown(maxImageSize: Int, filter: Boolean): Bitmap {
    val ratio = min(maxImageSize.toFloat() / width, maxImageSize.toFloat() / height)
    return Bitmap.createScaledBitmap(this, (ratio * width).roundToInt(), (ratio * height).roundToInt(), filter)
}
