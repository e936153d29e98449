/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.peltavio.celebrations.models.request;

public class FetchUpcomingFestivalsInput {
}
