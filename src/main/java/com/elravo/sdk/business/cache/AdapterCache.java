package com.elravo.sdk.business.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import java.util.List;

import org.json.JSONArray;

/**
 * ADN 广告缓存接口
 */
public interface AdapterCache {

    /**
     * 判断缓存池内是否存在指定 ADN 广告
     * @param adnAdapter ADN 广告对象
     * @return true——存在 false-不存在
     */
    boolean containsAdapter(@NonNull AdnAdapter adnAdapter);

    /**
     * 添加 ADN 广告到缓存池
     */
    void addAdapter(@NonNull AdnAdapter adnAdapter);

    /**
     * 保存广告到缓存
     */
    boolean saveAdapter(@Nullable AdnAdapter adnAdapter);

    /**
     * 从缓存池中移除指定 ADN 广告
     * @param adnAdapter 待移除的 ADN 广告
     * @return true-移除成功，false-不存在, 移除失败
     */
    boolean removeAdapter(@NonNull AdnAdapter adnAdapter);

    /**
     * 获取对应 key 的广告列表
     *
     * @return 广告列表，不存在广告时返回 null
     */
    @Nullable
    List<AdnAdapter> getAdaptersByKey(@NonNull String bucketKey);

    /**
     * 判断对应key的组内是否含有广告
     */
    boolean hasKey(@NonNull String key);

    /**
     * 清空标记key的广告组
     */
    boolean clearKey(String key);

    /**
     * 判断对应 key 的广告组是否被阻塞
     */
    boolean isBlocked(@NonNull String bucketKey);

    /**
     * 获取组内的一个广告
     *
     * @return 组内无数据时返回null
     */
    @Nullable
    AdnAdapter getAdapter(@NonNull String bucketKey);

    /**
     * 获取当前缓存池存量
     *
     * @return  池内存量
     */
    int countAdapters(String bucketKey);

    /**
     * 将缓存内容转为 JSON 数组
     */
    JSONArray toJsonArray();

}
