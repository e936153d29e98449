package com.peltavio.busTrack.map.models.response.wrapper;

public class ReportRs {
}
