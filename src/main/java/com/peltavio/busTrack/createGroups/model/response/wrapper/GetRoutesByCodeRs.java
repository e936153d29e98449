/*
 * Empty response type. Gson has no field to fill here.
 */
package com.peltavio.busTrack.createGroups.model.response.wrapper;

public class GetRoutesByCodeRs {
}
