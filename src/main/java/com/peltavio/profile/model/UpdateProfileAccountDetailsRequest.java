/*
 * An empty class with no fields, only the implicit constructor.
 */
package com.peltavio.profile.model;

public class UpdateProfileAccountDetailsRequest {
}
