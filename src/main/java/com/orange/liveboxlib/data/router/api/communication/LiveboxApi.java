/*
 * Declares the Retrofit calls to the router. Every method takes its target through @Url, so a
 * relative path resolves against the client's base URL and an absolute one replaces it. Calls
 * returning a plain entity fail with HttpException on a non-2xx status. Calls returning Response
 * emit the response for any status and fail only on network or conversion errors.
 */
package com.orange.liveboxlib.data.router.api.communication;

import com.orange.liveboxlib.data.router.model.AccessPointEntity;
import com.orange.liveboxlib.data.router.model.DeviceUsbEntity;
import com.orange.liveboxlib.data.router.model.UsbPortEntity;
import com.orange.liveboxlib.data.router.model.WifiRuleApiEntity;
import com.orange.liveboxlib.data.router.model.legacy.DeviceBlocked;
import com.orange.liveboxlib.data.router.model.legacy.DeviceConnected;
import com.orange.liveboxlib.data.router.model.legacy.DeviceInfoConnection;
import com.orange.liveboxlib.data.router.model.legacy.GeneralInfoEntity;
import com.orange.liveboxlib.data.router.model.legacy.NotificationEmails;
import com.orange.liveboxlib.data.router.model.legacy.Notifications;
import com.orange.liveboxlib.data.router.model.legacy.VoIp;
import com.orange.liveboxlib.data.router.model.legacy.WanEntity;
import com.orange.liveboxlib.data.router.model.legacy.WlanAccessPoint;
import com.orange.liveboxlib.data.router.model.legacy.WlanInterface;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.CapabilitiesRouter;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface LiveboxApi {


    @GET
    Single<GeneralInfoEntity> getGeneralInfo(@Url String uri);

    @GET
    Single<WanEntity> getWan(@Url String uri);

    @GET
    Single<List<DeviceConnected>> getConnectedDevices(@Url String uri);

    @GET
    Single<List<AccessPointEntity>> getWifi(@Url String uri);

    /**
     * Two forms of the same GET: the Observable emits one value and then completes, while the
     * Single emits once. Callers pick whichever fits their chain.
     */
    @GET
    Observable<DeviceInfoConnection> getDeviceInfoConnection(@Url String uri);

    @GET
    Single<DeviceInfoConnection> getDeviceInfoConnectionAsSingle(@Url String uri);

    /**
     * CAPABILITIES
     */
    @GET
    Single<CapabilitiesRouter> getCapabilities(@Url String uri);

    /**
     * Blocked Devices
     */
    @GET
    Single<List<DeviceBlocked>> getBlockedDevices(@Url String uri);

    @GET
    Observable<DeviceBlocked> getBlockedDeviceDetail(@Url String uri);

    /**
     * The two POSTs here share a signature and differ only in the URL the caller supplies.
     */
    @POST
    Single<DeviceBlocked> addBlockingRuleToDevice(@Url String uri, @Body Map<String, String> params);

    @POST
    Single<DeviceBlocked> enableDeviceRules(@Url String uri, @Body Map<String, String> params);

    @DELETE
    Single<DeviceBlocked> deleteAllDeviceRules(@Url String uri);

    /**
     * Wifi
     */
    @GET
    Single<WlanAccessPoint> getWifiAccessPoint(@Url String uri);


    @PUT
    Single<WlanAccessPoint> editWifiAccessPointCredentials(@Url String uri, @Body Map<String, String> params);

    //Direccion del server para - temporary switch on
    @PUT
    Single<Response<ResponseBody>> temporalSwitchWifiOn(@Url String uri, @Body Map<String, String> params);

    /**
     * Wifi Schedule Rule
     */
    @DELETE
    Single<WifiRuleApiEntity> deleteWifiScheduleRule(@Url String uri);

    /**
     * Schedule-rule bodies use Object values, which lets callers put non-string values into the
     * rule, unlike the string-only maps elsewhere.
     */
    @POST
    Single<WifiRuleApiEntity> addWifiScheduleRule(@Url String uri, @Body Map<String, Object> params);

    @PUT
    Single<WifiRuleApiEntity> editWifiScheduleRule(@Url String uri, @Body Map<String, Object> params);

    @GET
    Single<List<WifiRuleApiEntity>> getWifiScheduleRules(@Url String uri);

    /**
     * VoIP
     */
    @GET
    Single<VoIp> getVoIPInfo(@Url String uri);

    /**
     * Notifications
     */
    @GET
    Single<Notifications> getNotificationInfo(@Url String uri);

    @PUT
    Single<Notifications> setNotificationFlags(@Url String uri, @Body Map<String, String> params);

    /**
     * Notifications emails
     */

    @GET
    Single<NotificationEmails> getNotificationEmail(@Url String uri);

    @PUT
    Single<NotificationEmails> setNotificationEmail(@Url String uri, @Body Map<String, String> params);

    /**
     * DEVICE PHONE
     */
    @PUT
    Single<Response<Void>> ring(@Url String uri, @Body Map<String, String> params);

    /**
     * REBOOT ROUTER
     */
    @PUT
    Single<Response<Void>> reboot(@Url String uri);

    /**
     * USB
     */
    @GET
    Single<List<DeviceUsbEntity>> getUsbDevices(@Url String uri);

    @GET
    Single<List<UsbPortEntity>> getUsbPorts(@Url String uri);


    @PUT
    Single<Response<ResponseBody>> ejectUsb(@Url String uri);

    /**
     * Wifi Interface
     */
    @GET
    Single<WlanInterface> getWifiInterface(@Url String uri);

    @PUT
    Single<WlanInterface> editWifiInterface(@Url String uri, @Body Map<String, String> params);

}
