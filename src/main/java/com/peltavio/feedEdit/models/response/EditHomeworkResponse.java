/*
 * A response model type that declares no fields or methods.
 */
package com.peltavio.feedEdit.models.response;

public class EditHomeworkResponse {
}
