package com.peltavio.birthdays;

public class BirthdayPostingResponse {
}
