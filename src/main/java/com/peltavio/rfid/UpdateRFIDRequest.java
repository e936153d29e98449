/*
 * Declares an empty class that carries no fields or methods.
 */
package com.peltavio.rfid;

public class UpdateRFIDRequest {
}
