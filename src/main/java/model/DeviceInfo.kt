/*
 * A device snapshot built by TicketLocalStore; the screen sizes are in pixels and batteryLevel is
 * the capacity percentage divided by 100.
 */
package model

internal data class DeviceInfo(
    val deviceModel: String,
    val deviceName: String,
    val osVersion: String,
    val appVersion: String,
    val appBuild: String,
    val screenWidth: Int,
    val screenHeight: Int,
    val batteryLevel: Float,
    val batteryState: String,
    val locale: String,
    val timezone: String
)
