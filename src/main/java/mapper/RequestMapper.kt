package mapper

import com.zalrerio.sdk.internal.network.model.DeviceInfoRequest
import model.DeviceInfo

internal class RequestMapper {

    fun toDeviceInfo(deviceInfo: DeviceInfo) = DeviceInfoRequest(
        deviceModel = deviceInfo.deviceModel,
        deviceName = deviceInfo.deviceName,
        osVersion = deviceInfo.osVersion,
        appVersion = deviceInfo.appVersion,
        appBuild = deviceInfo.appBuild,
        screenWidth = deviceInfo.screenWidth,
        screenHeight = deviceInfo.screenHeight,
        batteryLevel = deviceInfo.batteryLevel,
        batteryState = deviceInfo.batteryState,
        locale = deviceInfo.locale,
        timezone = deviceInfo.timezone
    )
}
