/*
 * Reacts to events from a Custom Tabs session by writing into the shared OtpAssistViewModel. A
 * request to open the page in a browser sets openedInBrowser, and each navigation event overwrites
 * navigationEvent, so the view model only ever holds the most recent code. TabsServiceConnection
 * attaches this callback when it creates the session.
 */
package com.payu.otpassist.viewmodel

import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback

/**
 * A class that extends CustomTabsCallback to handle navigation events in the Custom Tabs implementation.
 * This class provides callbacks for events that occur within the Custom Tabs UI,
 * recording when the page is opened in a browser and the latest navigation event.
 * 
 * @property viewModel The OtpAssistViewModel instance that manages the OTP assist functionality
 */
class TabsNavigationCallback(private val viewModel: OtpAssistViewModel) : CustomTabsCallback() {

    /**
     * Called when an extra callback is received from the Custom Tabs.
     * This method is triggered when the Custom Tabs application sends an extra callback
     * with a specific name and data bundle.
     *
     * @param callbackName The name of the extra callback that was received
     * @param args The data bundle associated with the callback, may be null
     */
    override fun extraCallback(callbackName: String, args: Bundle?) {
        // The base call runs first. The flag is only ever set to true here and is never reset by
        // this class.
        super.extraCallback(callbackName, args)
        // The callback name must match exactly. Any other extra callback is ignored apart from the
        // base call.
        if (callbackName == "onOpenInBrowser") {
            viewModel.openedInBrowser = true
        }
    }

    /**
     * Called when a navigation event occurs within the Custom Tabs.
     * Stores the event code in the view model.
     *
     * @param navigationEvent A code representing the type of navigation event that occurred
     * @param extras A bundle containing additional information about the event, may be null
     */
    override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
        // This is a plain overwrite with no history, and the extras bundle is not read.
        viewModel.navigationEvent = navigationEvent
    }
}
