/*
 * Reply wrapper with Code, Error and a list of Incident entries in Data.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.Incident;

import java.util.ArrayList;

public class IncidentResponse {
    public int Code;
    public String Error;
    public ArrayList<Incident> Data;
}
