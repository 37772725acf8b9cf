/*
 * Reply wrapper with an int Code, Error text and CycloneTrack items in Data.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.CycloneTrack;

import java.util.ArrayList;

public class CycloneTrackResponse {
    public int Code;
    public String Error;
    public ArrayList<CycloneTrack> Data;
}
