/*
 * Reply wrapper whose Data is a single Bulletin, not a list.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.Bulletin;

public class BulletinResponse {
    public int Code;
    public String Error;
    public Bulletin Data;
}
