package com.peltavio.login.models.core;

import java.io.Serializable;

/** A diary the user belongs to (part of a Profile). */
public class DiaryDetails implements Serializable {
}
