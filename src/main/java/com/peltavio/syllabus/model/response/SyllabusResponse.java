/*
 * Declares an empty class holding no fields, constructors or methods.
 */
package com.peltavio.syllabus.model.response;

public class SyllabusResponse {
}
