/*
 * Converts a collected DeviceInfo into the network DeviceInfoRequest by passing its fields across.
 */
package mapper

import com.zalrerio.sdk.internal.network.model.DeviceInfoRequest
import model.DeviceInfo

internal class RequestMapper {

    fun toDeviceInfo(deviceInfo: DeviceInfo) = with(deviceInfo) {
        // The arguments are positional, so their order must match the order of DeviceInfoRequest's
        // constructor parameters.
        DeviceInfoRequest(
            deviceModel, deviceName, osVersion, appVersion, appBuild, screenWidth, screenHeight,
            batteryLevel, batteryState, locale, timezone
        )
    }
}
