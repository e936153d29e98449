/*
 * An empty class; a Gson body built from it is just {}.
 */
package com.peltavio.feedHome.events.models.request;

public class AssessmentPublishClickedRequest {
}
