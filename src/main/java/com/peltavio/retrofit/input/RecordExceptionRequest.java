/*
 * Declares an empty class; instances hold no state and define no behaviour.
 */
package com.peltavio.retrofit.input;

public class RecordExceptionRequest {
}
