package com.zl.yqzjzs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * @desc Gson 解析工具
 **/
public class GsonUtils {

    private static final Gson gson = new Gson();

    /**
     * The JSON object as a map. Numbers come back as Double, objects as maps.
     */
    public static Map<String, Object> GsonToMaps(String gsonString) {
        return gson.fromJson(gsonString, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
