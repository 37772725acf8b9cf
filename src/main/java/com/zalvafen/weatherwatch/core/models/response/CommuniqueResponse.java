/*
 * Reply wrapper with Code, Error and a single Communique as Data.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.Communique;

public class CommuniqueResponse {
    public int Code;
    public String Error;
    public Communique Data;
}
