/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.peltavio.bugReport.models;

public class BugReportRequest {
}
