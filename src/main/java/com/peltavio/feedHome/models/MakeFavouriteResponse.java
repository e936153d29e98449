package com.peltavio.feedHome.models;

public class MakeFavouriteResponse {
}
