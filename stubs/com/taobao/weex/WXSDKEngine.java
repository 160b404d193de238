// Stand-in for the uni-app host's module registry (not served).
package com.taobao.weex;

import java.util.HashMap;
import java.util.Map;

import io.dcloud.feature.uniapp.common.UniModule;

public class WXSDKEngine {

    private static final Map<String, Class<? extends UniModule>> modules = new HashMap<>();

    /**
     * Registering never fails in this stub, unlike Weex, whose registerModule declares
     * WXException.
     */
    public static void registerModule(String name, Class<? extends UniModule> module) {
        modules.put(name, module);
    }

    public static Class<? extends UniModule> getModuleClass(String name) {
        return modules.get(name);
    }
}
