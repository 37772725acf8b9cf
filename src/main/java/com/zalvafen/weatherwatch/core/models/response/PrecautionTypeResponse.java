/*
 * Reply wrapper with an int Code, Error text and a list of PrecautionType entries in Data.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.PrecautionType;

import java.util.ArrayList;

public class PrecautionTypeResponse {
    public int Code;
    public String Error;
    public ArrayList<PrecautionType> Data;
}
