/*
 * Holds a device and app snapshot as a serializable value. Every key is written in bracketed form,
 * such as `deviceInfo[osVersion]`, so the fields serialize as flat, form-style keys nested under
 * `deviceInfo`.
 */
package com.zalrerio.sdk.internal.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The screen sizes are Ints and the battery level is a Float. All other fields are plain strings.
 */
@Serializable
internal data class DeviceInfoRequest(
    @SerialName("deviceInfo[deviceModel]") val deviceModel: String,
    @SerialName("deviceInfo[deviceName]") val deviceName: String,
    @SerialName("deviceInfo[osVersion]") val osVersion: String,
    @SerialName("deviceInfo[appVersion]") val appVersion: String,
    @SerialName("deviceInfo[appBuild]") val appBuild: String,
    @SerialName("deviceInfo[screenWidth]") val screenWidth: Int,
    @SerialName("deviceInfo[screenHeight]") val screenHeight: Int,
    @SerialName("deviceInfo[batteryLevel]") val batteryLevel: Float,
    @SerialName("deviceInfo[batteryState]") val batteryState: String,
    @SerialName("deviceInfo[locale]") val locale: String,
    @SerialName("deviceInfo[timezone]") val timezone: String
)
