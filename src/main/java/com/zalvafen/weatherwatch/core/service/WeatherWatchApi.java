/*
 * Declares the service's HTTP endpoints for Retrofit, which builds an implementation whose methods
 * each return an unexecuted Call; nothing is sent until the caller runs execute or enqueue on it.
 * Paths are relative to the base URL given to the Retrofit builder, and each reply body is turned
 * into the named response wrapper by the converter that builder registers.
 */
package com.zalvafen.weatherwatch.core.service;

import com.google.gson.JsonObject;
import com.zalvafen.weatherwatch.core.models.response.AlertFeedResponse;
import com.zalvafen.weatherwatch.core.models.response.AlertTypeResponse;
import com.zalvafen.weatherwatch.core.models.response.BulletinResponse;
import com.zalvafen.weatherwatch.core.models.response.CommuniqueResponse;
import com.zalvafen.weatherwatch.core.models.response.CycloneTrackResponse;
import com.zalvafen.weatherwatch.core.models.response.DailyForecastResponse;
import com.zalvafen.weatherwatch.core.models.response.DayForecastResponse;
import com.zalvafen.weatherwatch.core.models.response.HotlineResponse;
import com.zalvafen.weatherwatch.core.models.response.HumidityResponse;
import com.zalvafen.weatherwatch.core.models.response.IncidentResponse;
import com.zalvafen.weatherwatch.core.models.response.IntervalForecastResponse;
import com.zalvafen.weatherwatch.core.models.response.IntervalResponse;
import com.zalvafen.weatherwatch.core.models.response.LoginResponse;
import com.zalvafen.weatherwatch.core.models.response.PrecautionResponse;
import com.zalvafen.weatherwatch.core.models.response.PrecautionTypeResponse;
import com.zalvafen.weatherwatch.core.models.response.RainfallResponse;
import com.zalvafen.weatherwatch.core.models.response.SeaInfoResponse;
import com.zalvafen.weatherwatch.core.models.response.ServiceResponse;
import com.zalvafen.weatherwatch.core.models.response.ServiceTypeResponse;
import com.zalvafen.weatherwatch.core.models.response.StickyAlertResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WeatherWatchApi {

    /**
     * Posts the given JsonObject as the request body; the reply carries a single User in
     * LoginResponse.Data rather than a list.
     */
    @POST("api/deviceinfo")
    Call<LoginResponse> RegisterDevice(@Body JsonObject device);

    /**
     * uuid and id go into the query string, e.g. ?uuid=abc&id=5; Retrofit leaves out a query
     * parameter whose value is null, but the int id is always sent.
     */
    @GET("api/bulletin/")
    Call<BulletinResponse> GetBulletin(@Query("uuid") String uuid, @Query("id") int id);

    /**
     * Both ids are primitive ints, so they are always present in the query string alongside uuid.
     */
    @GET("api/communique/")
    Call<CommuniqueResponse> GetCommunique(@Query("uuid") String uuid, @Query("bulletinId") int bulletinId, @Query("languageId") int languageId);

    @GET("api/alerttype/")
    Call<AlertTypeResponse> GetAlertTypes();

    @GET("api/alertfeed/")
    Call<AlertFeedResponse> GetAlertFeed(@Query("uuid") String uuid);

    @GET("api/stickyalert/")
    Call<StickyAlertResponse> GetStickyAlert(@Query("uuid") String uuid);

    @GET("api/incident/")
    Call<IncidentResponse> GetIncidents();

    /**
     * Shares IntervalForecastResponse with GetTomorrowForecast, so both replies decode into the
     * same IntervalForecast list.
     */
    @GET("api/intervalforecast/")
    Call<IntervalForecastResponse> GetIntervalForecastToday();

    /**
     * Unlike the GET reads around it, this sends its location data as a JSON POST body; callers
     * must use the lowercase name as declared.
     */
    @POST("api/humidity/")
    Call<HumidityResponse> getHumidity(@Body JsonObject locationInfo);

    @GET("api/tomorrowforecast/")
    Call<IntervalForecastResponse> GetTomorrowForecast();

    /**
     * Both rainfall endpoints decode into the same RainfallResponse shape with one RainfallData.
     */
    @GET("api/shortperiodrainfall/")
    Call<RainfallResponse> GetShortPeriodRainfall();

    @GET("api/longperiodrainfall/")
    Call<RainfallResponse> GetLongPeriodRainfall();

    @GET("api/dailyforecast/")
    Call<DailyForecastResponse> GetDailyForecast();

    @GET("api/dayforecast/")
    Call<DayForecastResponse> GetDayForecast();

    /**
     * dateTime is sent as given apart from URL encoding, so its format is entirely up to the
     * caller.
     */
    @GET("api/seainfo/")
    Call<SeaInfoResponse> GetSeaInfo(@Query("dateTime") String dateTime);

    @GET("api/cyclonetrack/")
    Call<CycloneTrackResponse> GetCycloneTracks();

    @GET("api/interval/")
    Call<IntervalResponse> GetIntervals();

    @GET("api/precaution/")
    Call<PrecautionResponse> GetPrecautions();

    @GET("api/precautiontype/")
    Call<PrecautionTypeResponse> GetPrecautionTypes();

    @GET("api/hotline/")
    Call<HotlineResponse> GetHotlines();

    @GET("api/service/")
    Call<ServiceResponse> GetServices();

    @GET("api/servicetype/")
    Call<ServiceTypeResponse> GetServiceTypes();
}
