/*
 * Response type with no fields or methods; it carries no data.
 */
package com.peltavio.feesModule.models.FeeReminder.response;

public class FeeRemindResponse {
}
