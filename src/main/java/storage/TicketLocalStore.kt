/*
 * Gathers device, app, screen, battery, locale and timezone facts from Android APIs into a
 * DeviceInfo, read afresh on every call with nothing cached.
 */
package storage

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import model.DeviceInfo
import java.util.Locale
import java.util.TimeZone

internal class TicketLocalStore(private val context: Context) {

    fun collectDeviceInfo(): DeviceInfo {
        // Looks up this app's own package with no extra flags, to get its version name and version
        // code.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // Width and height come from the current display metrics, in pixels.
        val metrics = context.resources.displayMetrics
        val battery = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // Reduces the status code to four labels: both discharging and not charging read as
        // unplugged, and any other code reads as unknown.
        val batteryState = when (battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)) {
            BatteryManager.BATTERY_STATUS_CHARGING -> "charging"
            BatteryManager.BATTERY_STATUS_FULL -> "full"
            BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "unplugged"
            else -> "unknown"
        }
        // deviceName falls back to Build.DEVICE when the global setting is null, a missing
        // versionName becomes an empty string, and a capacity of 85 gives a batteryLevel of 0.85.
        return DeviceInfo(
            deviceModel = Build.MODEL,
            deviceName = Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME) ?: Build.DEVICE,
            osVersion = Build.VERSION.RELEASE,
            appVersion = packageInfo.versionName.orEmpty(),
            appBuild = packageInfo.longVersionCode.toString(),
            screenWidth = metrics.widthPixels,
            screenHeight = metrics.heightPixels,
            batteryLevel = battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) / 100f,
            batteryState = batteryState,
            locale = Locale.getDefault().toLanguageTag(),
            timezone = TimeZone.getDefault().id
        )
    }
}
