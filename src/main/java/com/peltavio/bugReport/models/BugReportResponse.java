/*
 * Declares an empty class; instances hold no state of their own.
 */
package com.peltavio.bugReport.models;

public class BugReportResponse {
}
