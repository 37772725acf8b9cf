/*
 * Reply wrapper with Code, Error and a list of Service entries in Data.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.Service;

import java.util.ArrayList;

public class ServiceResponse {
    public int Code;
    public String Error;
    public ArrayList<Service> Data;
}
