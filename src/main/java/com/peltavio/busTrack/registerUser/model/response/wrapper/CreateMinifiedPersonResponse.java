package com.peltavio.busTrack.registerUser.model.response.wrapper;

public class CreateMinifiedPersonResponse {
}
