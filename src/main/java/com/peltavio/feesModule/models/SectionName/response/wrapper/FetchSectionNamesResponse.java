/*
 * Response type that declares no fields, so it stores nothing.
 */
package com.peltavio.feesModule.models.SectionName.response.wrapper;

public class FetchSectionNamesResponse {
}
