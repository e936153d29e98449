/*
 * Declares an empty class with no fields and no methods.
 */
package com.peltavio.syllabus.model.response;

public class ClassSectionSubjectResponse {
}
