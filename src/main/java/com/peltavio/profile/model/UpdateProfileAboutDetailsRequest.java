/*
 * An empty class with no fields or methods of its own.
 */
package com.peltavio.profile.model;

public class UpdateProfileAboutDetailsRequest {
}
