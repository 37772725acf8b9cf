/*
 * Reply wrapper with Code, Error and a list of StickyAlert entries in Data.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.StickyAlert;

import java.util.ArrayList;

public class StickyAlertResponse {
    public int Code;
    public String Error;
    public ArrayList<StickyAlert> Data;
}
