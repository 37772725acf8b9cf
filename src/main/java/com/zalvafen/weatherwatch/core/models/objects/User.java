/*
 * Device user given by UUID and DeviceId strings.
 */
package com.zalvafen.weatherwatch.core.models.objects;

public class User {
    public String UUID;
    public String DeviceId;
}
