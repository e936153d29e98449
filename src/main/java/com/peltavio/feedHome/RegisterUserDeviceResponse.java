package com.peltavio.feedHome;

public class RegisterUserDeviceResponse {
}
