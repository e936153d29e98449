/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.peltavio.busTrack.models;

public class JoinGroupRs {
}
