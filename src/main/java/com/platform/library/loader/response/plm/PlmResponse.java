package com.platform.library.loader.response.plm;

import java.util.List;

/**
 * 广告位配置列表
 */
public class PlmResponse {
    /**
     * This is null when the response carries no list key.
     */
    private List<PlmList> list;

    public List<PlmList> getList() {
        return list;
    }

    public void setList(List<PlmList> list) {
        this.list = list;
    }
}
