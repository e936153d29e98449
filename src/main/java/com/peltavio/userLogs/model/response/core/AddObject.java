/*
 * An empty class: it declares no fields and no methods.
 */
package com.peltavio.userLogs.model.response.core;

public class AddObject {
}
