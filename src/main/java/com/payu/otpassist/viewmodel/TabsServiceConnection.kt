/*
 * Connects the app to the Custom Tabs service and stores the resulting client and session in
 * OtpAssistViewModel. When the service connects, it saves the client, warms up the browser, and
 * opens a session that reports back through TabsNavigationCallback. It then hints that
 * viewModel.url will be launched. When the service disconnects, it clears both references, so code
 * that reads them must handle null after a disconnect.
 */
package com.payu.otpassist.viewmodel

import android.content.ComponentName
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection

class TabsServiceConnection(private val viewModel: OtpAssistViewModel) : CustomTabsServiceConnection() {
    /**
     * A CustomTabsServiceConnection implementation to manage the connection lifecycle between
     * the Custom Tabs service and the calling application.
     *
     * This class is responsible for handling the establishment and termination of Custom Tabs
     * connections, managing the CustomTabsClient and CustomTabsSession instances, and preparing
     * the Custom Tabs UI for better performance and responsiveness.
     *
     * @property viewModel The OtpAssistViewModel instance that manages the OTP assist functionality
     */
    /**
     * Called when the Custom Tabs service is connected to the calling application.
     * This method initializes the CustomTabsClient and CustomTabsSession, warms up the Custom Tabs
     * for better performance, and prepares the URL to be loaded in the Custom Tabs UI.
     *
     * @param componentName The name of the service that was connected
     * @param customTabsClient The CustomTabsClient instance used to communicate with the service
     */
    override fun onCustomTabsServiceConnected(
        componentName: ComponentName,
        customTabsClient: CustomTabsClient,
    ) {
        // The client is stored before the calls that follow, because each of them reads it back
        // through the view model.
        viewModel.customTabsClient = customTabsClient
        // The warmup flags argument is 0, which means no special options.
        viewModel.customTabsClient?.warmup(0)
        // Each connection creates a new callback bound to the same view model, so navigation
        // events from this session update that view model.
        viewModel.customTabsSession = viewModel.customTabsClient?.newSession(TabsNavigationCallback(
            viewModel
        ))
        // viewModel.url must already be set at this point, because it is parsed here to pre-load
        // the page. The two null arguments mean no extras and no other likely URLs.
        viewModel.customTabsSession?.mayLaunchUrl(Uri.parse(viewModel.url), null, null)
    }

    /**
     * Called when the Custom Tabs service is disconnected from the calling application.
     * This method cleans up the CustomTabsClient and CustomTabsSession instances.
     *
     * @param componentName The name of the service that was disconnected
     */
    override fun onServiceDisconnected(componentName: ComponentName) {
        // Both references are cleared together, so the view model never keeps a session whose
        // client has gone.
        viewModel.customTabsClient = null
        viewModel.customTabsSession = null
    }
}
