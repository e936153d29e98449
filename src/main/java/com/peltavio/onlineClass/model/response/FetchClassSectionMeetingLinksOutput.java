/*
 * Empty class with no fields, so it carries no data.
 */
package com.peltavio.onlineClass.model.response;

public class FetchClassSectionMeetingLinksOutput {
}
