package com.peltavio.marksModule.models.response.wrapper;

public class FetchMarksByUserOutput {
}
