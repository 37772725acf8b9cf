/*
 * Reply wrapper with Code, Error and a list of Precaution entries in Data.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.Precaution;

import java.util.ArrayList;

public class PrecautionResponse {
    public int Code;
    public String Error;
    public ArrayList<Precaution> Data;
}
