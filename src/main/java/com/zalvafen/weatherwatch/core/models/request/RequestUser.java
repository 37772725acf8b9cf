/*
 * Pairs a device id string with a UUID string as public fields.
 */
package com.zalvafen.weatherwatch.core.models.request;

public class RequestUser {
    public String DeviceId;
    public String UUID;
}
