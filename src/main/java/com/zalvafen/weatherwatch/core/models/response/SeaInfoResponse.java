/*
 * Reply wrapper whose Data is a single SeaInfo object.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.SeaInfo;

public class SeaInfoResponse {
    public int Code;
    public String Error;
    public SeaInfo Data;
}
