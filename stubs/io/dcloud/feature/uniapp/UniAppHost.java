// Stand-in for the uni-app host (not served): at the app's start it reads each given native
// plug-in's descriptor (nativeplugins/<id>/package.json), creates its hooks class and calls onCreate.
package io.dcloud.feature.uniapp;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UniAppHost {

    public static void start(Application application, File... plugins) throws Exception {
        for (File plugin : plugins) {
            try (Reader reader = Files.newBufferedReader(new File(plugin, "package.json").toPath(), StandardCharsets.UTF_8)) {
                JsonObject android = JsonParser.parseReader(reader).getAsJsonObject()
                        .getAsJsonObject("_dp_nativeplugin").getAsJsonObject("android");
                UniAppHookProxy hooks = (UniAppHookProxy) Class.forName(android.get("hooksClass").getAsString())
                        .getDeclaredConstructor().newInstance();
                hooks.onCreate(application);
            }
        }
    }
}
