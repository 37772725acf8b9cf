/*
 * Reply wrapper holding an int Code, Error text and AlertType items in Data.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.AlertType;

import java.util.ArrayList;

public class AlertTypeResponse {
    public int Code;
    public String Error;
    public ArrayList<AlertType> Data;
}
