/*
 * Reply wrapper with Code, Error and a list of ServiceType entries in Data.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.ServiceType;

import java.util.ArrayList;

public class ServiceTypeResponse {
    public int Code;
    public String Error;
    public ArrayList<ServiceType> Data;
}
