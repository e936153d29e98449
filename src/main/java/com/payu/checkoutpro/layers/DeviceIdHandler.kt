package com.payu.checkoutpro.layers

import com.payu.checkoutpro.models.DeviceParamsApiObject

// Receives the device ID and starts the device params API call
class DeviceIdHandler(
    private val deviceParams: HashMap<String, String>,
    private val apiLayer: PayUbizApiLayer,
    private val callback: (Any) -> Unit
) : (String?) -> Unit {
    /**
     * Invoked when a device ID is available. It stores the ID in the params and the device
     * details, then creates and runs a DeviceParamsApiObject.
     */
    override fun invoke(deviceId: String?) {
        // The ID goes into both the request params and the device details, with null stored as an
        // empty string in each.
        deviceParams["deviceId"] = deviceId ?: ""
        apiLayer.payuBizparams.deviceDetails = deviceId.orEmpty()
        apiLayer.deviceParamsApiObject = DeviceParamsApiObject(
            apiLayer.context, apiLayer.payuBizparams,
            apiLayer.payUPaymentParams, deviceParams, callback
        )
        // Runs the object just stored on the API layer, so any earlier device params object is
        // replaced first.
        apiLayer.deviceParamsApiObject?.let { apiLayer.executeApi(it) }
    }
}
