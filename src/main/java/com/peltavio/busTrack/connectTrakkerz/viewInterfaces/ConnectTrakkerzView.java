/*
 * Callback contract through which CallConnectTrakkerzApi reports login and registration outcomes
 * to a screen.
 */
package com.peltavio.busTrack.connectTrakkerz.viewInterfaces;

import com.peltavio.busTrack.connectTrakkerz.model.response.wrapper.GetTrakkerzIdRespone;

public interface ConnectTrakkerzView {
    void onConnectTrakkerzSuccess(GetTrakkerzIdRespone getTrakkerzIdRespone);

    void onConnectTrakkerzFailure(String reason);
}
