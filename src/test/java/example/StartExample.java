package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import io.dcloud.feature.uniapp.UniAppHost;
import io.dcloud.feature.uniapp.UniPageActivity;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * The start (README): plays the uni-app host under Robolectric. It loads both plug-ins from their
 * descriptors, opens a page and calls one method of each, as the page's JS would, printing the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        UniAppHost.start(application, new File("nativeplugins/ZLCommonToolPlugin"), new File("nativeplugins/YZTFacePlugin"));
        UniSDKInstance page = Robolectric.buildActivity(UniPageActivity.class).setup().get().getInstance();
        page.callModuleMethod("YZTFacePlugin", "sdkInit", "{}",
                (UniJSCallback) answer -> System.out.println("YZTFacePlugin.sdkInit -> " + answer));
        page.callModuleMethod("ZLCommonToolPlugin", "authFinger",
                (UniJSCallback) answer -> System.out.println("ZLCommonToolPlugin.authFinger -> " + answer));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
