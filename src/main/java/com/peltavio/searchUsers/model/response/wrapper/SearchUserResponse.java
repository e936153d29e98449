package com.peltavio.searchUsers.model.response.wrapper;

public class SearchUserResponse {
}
