/*
 * Declares the location contract this module exposes as an IService. It covers SDK setup with the
 * host Application, synchronous lookups that return a Location, and asynchronous location and POI
 * operations. Each asynchronous operation reports back through an LbsCallback typed by its result
 * class.
 */
package com.bytedance.ttgame.module.location.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.module.location.api.callback.LbsCallback;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NoDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import java.util.List;
import java.util.Map;

public interface ILocationService extends IService {

    /**
     * @param context    宿主 application
     */
    void initLocationSDK(Application context);


    /**
     * 返回当前用户的位置信息
     *
     * @param context 尽量传application ,如果传activity在被回收掉的时候可能会泄漏一些内存
     */
    Location getLocationInfo(Context context);


    /**
     * Like getLocationInfo, this returns a Location directly rather than through a callback.
     */
    Location getLocationByIp(Context context);

    /**
     * 请求并且更新当前位置
     */
    void requestAndUpdateCurrentLocation(final Activity activity, final LbsCallback<LocationDataResult> callback);

    /**
     * ******************** POI ************************
     */


    /**
     * 上传自己的位置
     */
    void reportPoiData(Activity activity,String serverId, String userId, Map<String, String> extras, LbsCallback<NoDataResult> callback);


    /**
     * 获取周围的 POI 数据
     */
    void getNearPoiData(Activity activity,String serverId, double curLatitude, double curLongitude, int pageSize, List<PoiFilter> filters, LbsCallback<NearPoiDataResult> callback);




    /**
     * Unlike reportPoiData and getNearPoiData, this takes no Activity and acts on a whole list of
     * user ids in one call.
     */
    void deletePoiPoint(String serverId, List<String> userIds, LbsCallback<NoDataResult> callback);




}
