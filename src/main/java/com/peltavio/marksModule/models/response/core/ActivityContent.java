package com.peltavio.marksModule.models.response.core;

public class ActivityContent {
}
