/*
 * Reply wrapper whose Data is a single User object.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.User;

public class LoginResponse {
    public int Code;
    public String Error;
    public User Data;
}
