package com.peltavio.birthdays;

public class BirthdayListResponse {
}
