/*
 * Calls YZTFacePlugin through a hosted page, with a FaceCheckServer started on loopback in setUp,
 * its URL put into Constant.FACE_URL, and stopped in tearDown. face() plays one verification: it
 * calls the module, builds OneFaceActivity from the started intent, feeds it a liveness result
 * with one image, waits for the screen to finish and returns its result code to the page. Answers
 * are collected as JSON strings and compared exactly.
 */
package com.zl.yztfaceplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;

import com.taobao.weex.WXSDKEngine;
import com.zhouyou.http.EasyHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import cn.unitid.liveness.FaceConfig;
import cn.unitid.liveness.FaceSDKManager;
import cn.unitid.liveness.FaceStatusEnum;
import cn.unitid.liveness.LivenessTypeEnum;
import faceserver.FaceCheckServer;
import io.dcloud.feature.uniapp.UniAppHost;
import io.dcloud.feature.uniapp.UniPageActivity;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/** YZTFacePlugin called by a page through the host, against the face server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class YZTFacePluginTest {

    /**
     * The image string enrolled on the server and sent back when a match is expected.
     */
    private static final String PHOTO = "/9j/4AAQSkZJRgABAQ+face+of+zhang+san==";
    private final List<Object> answers = new ArrayList<>();
    /**
     * Each answer the plugin gives is appended to answers.
     */
    private final UniJSCallback js = answers::add;
    private FaceCheckServer server;
    private UniPageActivity page;

    @Before
    public void setUp() throws Exception {
        UniAppHost.start(RuntimeEnvironment.getApplication(), new File("nativeplugins/YZTFacePlugin"));
        // The server gets Constant.appSecret and one enrolled identity: name, id number and image.
        server = new FaceCheckServer(Constant.appSecret).enrol("张三", "110101199001011234", PHOTO);
        // start returns the server's URL, which goes into the static FACE_URL that face requests
        // use.
        Constant.FACE_URL = server.start();
        page = Robolectric.buildActivity(UniPageActivity.class).setup().get();
        // The camera is granted by default; one test denies it later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String lastAnswer() {
        return (String) answers.get(answers.size() - 1);
    }

    /**
     * Calls face, plays the liveness SDK with the image and hands the screen's result back. A
     * request runs with the wait dialog showing, and the dialog is gone when the screen closes.
     */
    private void face(String name, String idCard, FaceStatusEnum status, String image) throws Exception {
        page.getInstance().callModuleMethod("YZTFacePlugin", "face",
                "{\"name\":\"" + name + "\",\"idCard\":\"" + idCard + "\"}", js);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // Request code 1001 marks the liveness screen.
        assertEquals(1001, started.requestCode);
        OneFaceActivity screen = Robolectric.buildActivity(OneFaceActivity.class, started.intent).setup().get();
        HashMap<String, String> images = new HashMap<>();
        images.put("bestImage0", image);
        // Calls the liveness callback directly, with the image under the key bestImage0.
        screen.onLivenessCompletion(status, "", images);
        Dialog wait = ShadowDialog.getLatestDialog();
        // The wait dialog shows only for an OK status, which is when a request is sent.
        assertEquals(status == FaceStatusEnum.OK, wait != null && wait.isShowing());
        // Polls at most 1000 times 10 ms, about 10 seconds, idling the main looper so the posted
        // network reply is handled.
        for (int i = 0; i < 1000 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        // The dialog must be dismissed by the time the screen finishes.
        assertFalse(wait != null && wait.isShowing());
        // Only the result code is passed back; no data intent is needed.
        shadowOf(page).receiveResult(started.intent, shadowOf(screen).getResultCode(), null);
    }

    @Test
    public void startRegistersTheModuleAndConfiguresFaceSdkAndEasyHttp() {
        assertEquals(ToolWxMoudle.class, WXSDKEngine.getModuleClass("YZTFacePlugin"));
        // The license id and the face config are set on the SDK singleton at start.
        assertEquals(Constant.licenseID, FaceSDKManager.getInstance().licenseId);
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // The two liveness actions are an eye blink and turning the head left or right, in that
        // order.
        assertEquals(Arrays.asList(LivenessTypeEnum.Eye, LivenessTypeEnum.HeadLeftOrRight), config.livenessTypeList);
        assertEquals(200, config.minFaceSize);
        assertEquals(30000, EasyHttp.getOkHttpClient().writeTimeoutMillis());
        // Retries wait 500 ms longer each time.
        assertEquals(500, EasyHttp.getRetryIncreaseDelay());
    }

    @Test
    public void sdkInitAnswersDone() throws Exception {
        // sdkInit answers success even with an empty parameter string.
        page.getInstance().callModuleMethod("YZTFacePlugin", "sdkInit", "", js);
        assertEquals("{\"code\":0,\"msg\":\"初始化成功\"}", lastAnswer());
    }

    @Test
    public void faceAcceptsTheEnrolledPerson() throws Exception {
        face("张三", "110101199001011234", FaceStatusEnum.OK, PHOTO);
        assertEquals("{\"code\":0,\"msg\":\"认证成功\"}", lastAnswer());
    }

    @Test
    public void faceRefusesAnotherPhotoOrAWrongName() throws Exception {
        // Another image for the enrolled name is refused.
        face("张三", "110101199001011234", FaceStatusEnum.OK, "/9j/another+face==");
        assertEquals("{\"code\":1,\"msg\":\"认证失败\"}", lastAnswer());
        // Clearing answers stops lastAnswer from seeing the earlier failure.
        answers.clear();
        // The enrolled image under another name is also refused.
        face("李四", "110101199001011234", FaceStatusEnum.OK, PHOTO);
        assertEquals("{\"code\":1,\"msg\":\"认证失败\"}", lastAnswer());
    }

    @Test
    public void faceFailsOnLivenessTimeOutBackOrUnreachableServer() throws Exception {
        // A liveness timeout with no image toasts 采集超时 and sends no request.
        face("张三", "110101199001011234", FaceStatusEnum.Error_LivenessTimeout, null);
        assertEquals("采集超时", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"code\":1,\"msg\":\"认证失败\"}", lastAnswer());
        answers.clear();
        page.getInstance().callModuleMethod("YZTFacePlugin", "face", "{\"name\":\"张三\",\"idCard\":\"110101199001011234\"}", js);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        OneFaceActivity screen = Robolectric.buildActivity(OneFaceActivity.class, started.intent).setup().get();
        // Going back finishes the screen with a code that the page turns into 认证失败.
        screen.onBackPressed();
        shadowOf(page).receiveResult(started.intent, shadowOf(screen).getResultCode(), null);
        assertEquals("{\"code\":1,\"msg\":\"认证失败\"}", lastAnswer());
        answers.clear();
        // With the server stopped, the request fails and toasts 请求错误.
        server.stop();
        face("张三", "110101199001011234", FaceStatusEnum.OK, PHOTO);
        assertEquals("请求错误", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"code\":1,\"msg\":\"认证失败\"}", lastAnswer());
    }

    @Test
    public void faceRefusesEmptyParametersOrARefusedCamera() throws Exception {
        page.getInstance().callModuleMethod("YZTFacePlugin", "face", "", js);
        assertEquals("{\"code\":1,\"msg\":\"参数为空\"}", lastAnswer());
        // An empty idCard is refused before any screen starts, as the next line checks.
        page.getInstance().callModuleMethod("YZTFacePlugin", "face", "{\"name\":\"张三\",\"idCard\":\"\"}", js);
        assertEquals("{\"code\":1,\"msg\":\"姓名和身份证号码不能为空\"}", lastAnswer());
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        // A denied camera answers 权限被拒绝 instead of starting the screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        page.getInstance().callModuleMethod("YZTFacePlugin", "face", "{\"name\":\"张三\",\"idCard\":\"110101199001011234\"}", js);
        assertEquals("{\"code\":1,\"msg\":\"权限被拒绝\"}", lastAnswer());
    }

    @Test
    public void signatureIsHmacSha256OfTheSortedParametersButSign() throws Exception {
        Map<String, String> params = new TreeMap<>();
        params.put("method", "m");
        params.put("appKey", "k");
        params.put("sign", "old");
        // sign is left out and the keys are sorted, so appKey comes before method.
        assertEquals("appKey=k&method=m", SignatureUtil.getSignatureContent(params));
        // The expected 64-character lower-case hex HMAC-SHA256 digest of that text under key
        // "key".
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
                SignatureUtil.computeSignature("key", "The quick brown fox jumps over the lazy dog"));
    }

    @Test
    public void netWaitDialogShowsItsLayout() {
        Dialog dialog = NetWaitUtil.createDialog(page).getDialog();
        dialog.show();
        ArrayList<android.view.View> found = new ArrayList<>();
        // The wait text must appear exactly once in the dialog's views.
        dialog.getWindow().getDecorView().findViewsWithText(found, "请稍候...", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
