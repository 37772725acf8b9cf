/*
 * Reply wrapper with Code, Error and a list of Hotline entries in Data.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.Hotline;

import java.util.ArrayList;

public class HotlineResponse {
    public int Code;
    public String Error;
    public ArrayList<Hotline> Data;
}
