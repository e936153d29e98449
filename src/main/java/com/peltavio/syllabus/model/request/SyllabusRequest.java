/*
 * Declares an empty class; it has no members beyond Object's.
 */
package com.peltavio.syllabus.model.request;

public class SyllabusRequest {
}
