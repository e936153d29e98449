package com.peltavio.busTrack.connectTrakkerz.model.response.wrapper;

public class GetTrakkerzIdRespone {
}
