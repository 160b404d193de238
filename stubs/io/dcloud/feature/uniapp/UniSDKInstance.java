// Stand-in for the uni-app host (not served): one page's instance. It creates the registered
// modules that the page's JS calls, calls their @UniJSMethod methods and hands the page's activity
// results on to them. Methods run on the caller's thread.
package io.dcloud.feature.uniapp;

import android.content.Context;
import android.content.Intent;

import com.taobao.weex.WXSDKEngine;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class UniSDKInstance {

    private final Context context;
    private final Map<String, UniModule> modules = new LinkedHashMap<>();

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** As JS's uni.requireNativePlugin(module)[method](args...): the callback is among the args. */
    public void callModuleMethod(String module, String method, Object... args) throws Exception {
        UniModule instance = modules.get(module);
        if (instance == null) {
            Class<? extends UniModule> type = WXSDKEngine.getModuleClass(module);
            if (type == null) {
                throw new IllegalArgumentException("no module " + module);
            }
            instance = type.getDeclaredConstructor().newInstance();
            instance.mUniSDKInstance = this;
            modules.put(module, instance);
        }
        for (Method m : instance.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(UniJSMethod.class)
                    && m.getParameterCount() == args.length) {
                m.invoke(instance, args);
                return;
            }
        }
        throw new IllegalArgumentException("no method " + module + "." + method);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (UniModule module : modules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }
}
