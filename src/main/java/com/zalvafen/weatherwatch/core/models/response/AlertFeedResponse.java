/*
 * Reply wrapper with an int Code, an Error string and a Data list of AlertFeed items.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.AlertFeed;

import java.util.ArrayList;

public class AlertFeedResponse {
    public int Code;
    public String Error;
    public ArrayList<AlertFeed> Data;
}
