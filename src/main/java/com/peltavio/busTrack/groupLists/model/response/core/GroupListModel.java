/*
 * Gson model of one bus group in the group-list answer. It holds ids for the group, institution,
 * route and current trip, the group name, a person type and a numeric trip status. Every id is
 * kept as a String, even where the service may send a number. GroupListsAdapter shows groupName
 * and treats a tripStatus of 1 as a running trip.
 */
package com.peltavio.busTrack.groupLists.model.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupListModel {

    @SerializedName("groupId")
    @Expose
    private String groupId;

    @SerializedName("groupName")
    @Expose
    private String groupName;

    @SerializedName("institutionId")
    @Expose
    private String institutionId;

    @SerializedName("routeId")
    @Expose
    private String routeId;

    /**
     * This is a primitive int, so when the key is absent it stays 0, and the adapter then shows
     * the trip as not started.
     */
    @SerializedName("tripStatus")
    @Expose
    private int tripStatus;

    @SerializedName("tripId")
    @Expose
    private String tripId;

    @SerializedName("personType")
    @Expose
    private String personType;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public int getTripStatus() {
        return tripStatus;
    }

    public void setTripStatus(int tripStatus) {
        this.tripStatus = tripStatus;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }
}
