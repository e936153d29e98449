/*
 * A request model type that declares no fields or methods.
 */
package com.peltavio.feedEdit.models.request;

public class EditHomeworkRequest {
}
