/*
 * An empty class with no fields, only the implicit constructor.
 */
package com.peltavio.userSettings.model.request;

public class FetchVideoUploadLimitInput {
}
