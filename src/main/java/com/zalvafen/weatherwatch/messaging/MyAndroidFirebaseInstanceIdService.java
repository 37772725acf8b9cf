/*
 * Registers this device's messaging token with a backend. getDeviceToken fills the shared static
 * cache from FirebaseInstanceId when it is null or empty. onTokenRefresh reads that cache, so it
 * sends whatever was last stored, which is null unless something set it earlier. The token then
 * passes through sendRegistrationToServer to createToken. createToken wraps it in a RequestUser,
 * converts that to a Gson JsonObject and posts it asynchronously through RestClient's
 * RegisterDevice call, and outcomes are only logged.
 */
package com.zalvafen.weatherwatch.messaging;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvafen.weatherwatch.core.models.request.RequestUser;
import com.zalvafen.weatherwatch.core.models.response.LoginResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAndroidFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "MyAndroidFCMIIDService";


    public static String deviceToken;

    public static String getDeviceToken() {

        // Null and empty both count as unset. The fetched token may itself be null, which leaves
        // the cache unset so the next call looks it up again.
        if (deviceToken == null || deviceToken.isEmpty()) {
            setDeviceToken(FirebaseInstanceId.getInstance().getToken());
        }
        return deviceToken;
    }

    public static void setDeviceToken(String deviceToken) {
        MyAndroidFirebaseInstanceIdService.deviceToken = deviceToken;
    }


    @Override
    public void onTokenRefresh() {
        try {
            // Uses the cached token rather than fetching a new one
            String refreshedToken = deviceToken;
            Log.d(TAG, "Refreshed token: " + refreshedToken);

            sendRegistrationToServer(refreshedToken);

        } catch (Exception ex) {
            // Exceptions are caught and logged here, so the refresh callback never propagates
            // them.
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    private void sendRegistrationToServer(String token) {
        // The entity id is the fixed string "123" for every registration.
        createToken("123", token);
    }

    public void createToken(String entityId, String devicetoken) {
        try {
            RestClient restClient = new RestClient();
            RequestUser requestUser = new RequestUser();
            requestUser.UUID = entityId;
            requestUser.DeviceId = devicetoken;
            Gson gson = new Gson();
            // The request object becomes a JSON tree because the API method takes a JsonObject
            // body.
            JsonObject jsonObject = gson.toJsonTree(requestUser).getAsJsonObject();
            Call<LoginResponse> call = restClient.getApiService().RegisterDevice(jsonObject);

            // enqueue sends the request asynchronously, so createToken returns before any reply
            // arrives.
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    Log.d(response.toString(), "sS");
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    call.cancel();
                    Log.d(t.getMessage(), t.getStackTrace().toString());
                }
            });
        } catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }
}
