/*
 * Reply wrapper whose Data is one RainfallData, shared by both rainfall endpoints.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.RainfallData;

public class RainfallResponse {
    public int Code;
    public String Error;
    public RainfallData Data;
}
