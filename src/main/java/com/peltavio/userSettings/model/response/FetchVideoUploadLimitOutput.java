/*
 * An empty class: no fields, no methods, only the default constructor.
 */
package com.peltavio.userSettings.model.response;

public class FetchVideoUploadLimitOutput {
}
