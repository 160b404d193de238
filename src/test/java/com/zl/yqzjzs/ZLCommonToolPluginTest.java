/*
 * Calls each ZLCommonToolPlugin method through a hosted page the way JS would, collecting every
 * callback payload in answers and comparing exact JSON strings. Each test grants the permissions
 * it needs, calls the method, then plays any screen it starts (camera, gallery, crop, save or
 * signature screens) by taking the started intent and feeding a result back with receiveResult.
 * setUp clears the FileProvider cache and starts the host before building the page, so each page
 * gets the module registered and fresh file roots.
 */
package com.zl.yqzjzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.taobao.weex.WXSDKEngine;
import com.zhouyou.http.EasyHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.dcloud.feature.uniapp.UniAppHost;
import io.dcloud.feature.uniapp.UniPageActivity;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/** Each method of ZLCommonToolPlugin, called by a page through the host as JS calls it. */
@RunWith(RobolectricTestRunner.class)
public class ZLCommonToolPluginTest {

    /**
     * Write storage is granted with read storage before every method that saves a file.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Every payload the callback receives, in order; lastAnswer reads the newest, and isEmpty
     * shows that nothing has answered yet.
     */
    private final List<Object> answers = new ArrayList<>();
    private Application application;
    private UniPageActivity page;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // FileProvider keeps the roots it found in a static cache; each test has new files dirs.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private, so reflection must open it before it can be cleared.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The host must start before the page is built so that the page can find the module.
        UniAppHost.start(application, new File("nativeplugins/ZLCommonToolPlugin"));
        // setup() runs create, start and resume so that getInstance is ready for calls.
        page = Robolectric.buildActivity(UniPageActivity.class).setup().get();
    }

    private void call(String method, Object... args) throws Exception {
        // The callback is appended as the last argument, after the JS arguments.
        Object[] withCallback = new Object[args.length + 1];
        System.arraycopy(args, 0, withCallback, 0, args.length);
        // The cast picks UniJSCallback as the lambda's target; each invoke adds its payload to
        // answers.
        withCallback[args.length] = (UniJSCallback) answers::add;
        page.getInstance().callModuleMethod("ZLCommonToolPlugin", method, withCallback);
        // Idling the main looper runs the posted work, so synchronous answers are recorded before
        // call returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grant(String... permissions) {
        // Permissions not granted here count as refused, as
        // refusedPermissionShowsAToastAndAnswersRefused relies on.
        shadowOf(application).grantPermissions(permissions);
    }

    private String lastAnswer() {
        // Throws IndexOutOfBoundsException when nothing has answered yet.
        return (String) answers.get(answers.size() - 1);
    }

    private ShadowActivity.IntentForResult nextStarted() {
        // Pops started intents in order and gives null once none are left.
        return shadowOf(page).getNextStartedActivityForResult();
    }

    @Test
    public void startRegistersTheModuleAndSetsUpEasyHttp() {
        // Starting the host registers the module class under the name the page calls.
        assertEquals(ToolWxMoudle.class, WXSDKEngine.getModuleClass("ZLCommonToolPlugin"));
        assertEquals(30000, EasyHttp.getOkHttpClient().readTimeoutMillis());
        assertEquals(30000, EasyHttp.getOkHttpClient().connectTimeoutMillis());
        assertEquals(3, EasyHttp.getRetryCount());
    }

    @Test
    public void authFingerAnswersAMatch() throws Exception {
        // authFinger needs the feature flag, detected hardware and at least one enrolled
        // fingerprint before it starts listening.
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(application.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        call("authFinger");
        // Nothing is answered while the sensor is still waiting.
        assertTrue(answers.isEmpty());
        // The success callback is posted, so the looper must idle before the answer appears.
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"code\":0,\"msg\":\"指纹验证成功\"}", lastAnswer());
    }

    @Test
    public void authFingerAnswersWhyItCannotCheck() throws Exception {
        // With no fingerprint feature set, the unsupported answer comes back at once.
        call("authFinger");
        assertEquals("{\"code\":1,\"msg\":\"设备不支持指纹识别\"}", lastAnswer());
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowFingerprintManager) Shadow.extract(application.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        // Hardware without enrolled fingerprints gives the second refusal.
        call("authFinger");
        assertEquals("{\"code\":1,\"msg\":\"设备当前未录入任何指纹\"}", lastAnswer());
    }

    @Test
    public void takePhotoCropsThePhotoAndAnswersItsPath() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, STORAGE, Manifest.permission.CAMERA);
        call("takePhoto");
        ShadowActivity.IntentForResult camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Request code 20 marks the camera result.
        assertEquals(20, camera.requestCode);
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo output goes through the FileProvider authority, not a file uri.
        assertEquals("com.zl.yqzjzs.fileprovider", photo.getAuthority());
        // The camera writes to the output uri, so a null data intent still counts as success.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(10, crop.requestCode);
        // With no picked uri, the crop input is the camera output, the same uri.
        assertEquals(photo, crop.intent.getData());
        // Nothing is answered until the crop returns.
        assertTrue(answers.isEmpty());
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        String path = new File(page.getExternalFilesDir("Pictures"), "crop.jpeg").getAbsolutePath();
        // Success answers the absolute path of crop.jpeg under the Pictures files dir.
        assertEquals("{\"code\":0,\"msg\":\"" + path + "\"}", lastAnswer());
        call("takePhoto");
        // A cancelled camera answers 已取消 and starts no crop.
        shadowOf(page).receiveResult(nextStarted().intent, Activity.RESULT_CANCELED, null);
        assertEquals("{\"code\":1,\"msg\":\"已取消\"}", lastAnswer());
    }

    @Test
    public void selectPhotoCropsThePickedImageOrAnswersAFailedCrop() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        call("selectPhoto");
        ShadowActivity.IntentForResult gallery = nextStarted();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        assertEquals(30, gallery.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked uri travels in the result data and becomes the crop input.
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = nextStarted();
        assertEquals(10, crop.requestCode);
        assertEquals(picked, crop.intent.getData());
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // A cancelled crop answers 裁剪失败, unlike a cancelled source, which answers 已取消.
        assertEquals("{\"code\":1,\"msg\":\"裁剪失败\"}", lastAnswer());
        call("selectPhoto");
        shadowOf(page).receiveResult(nextStarted().intent, Activity.RESULT_CANCELED, null);
        assertEquals("{\"code\":1,\"msg\":\"已取消\"}", lastAnswer());
    }

    @Test
    public void refusedPermissionShowsAToastAndAnswersRefused() throws Exception {
        // No permission is granted, so the method asks for permissions instead of starting the
        // camera.
        call("takePhoto");
        assertEquals("权限被拒绝，审核部分将无法查看", ShadowToast.getTextOfLatestToast());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().intent.getAction());
        assertNull(nextStarted());
        assertEquals("{\"code\":1,\"msg\":\"权限被拒绝\"}", lastAnswer());
    }

    @Test
    public void addCalendarInsertsTheEventAndItsReminder() throws Exception {
        grant(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // One row with id 3 is served for the calendars uri, so getCalendarId returns 3 and
        // inserts no calendar.
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Arrays.asList(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][]{{3L}});
        shadowOf(application.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        // previousDate 2 means a reminder two days early.
        call("addCalendar", "{\"time\":\"1767225600000\",\"title\":\"专家年审\",\"description\":\"提交年审资料\",\"previousDate\":2}");
        assertEquals("{\"code\":0,\"msg\":\"添加日历成功\"}", lastAnswer());

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(application.getContentResolver()).getInsertStatements();
        // The event is the second-to-last insert and the reminder the last; counting from the end
        // ignores any earlier inserts.
        ShadowContentResolver.InsertStatement event = inserts.get(inserts.size() - 2);
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getUri());
        assertEquals(3L, (long) event.getContentValues().getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals("专家年审", event.getContentValues().getAsString(CalendarContract.Events.TITLE));
        assertEquals(1767225600000L, (long) event.getContentValues().getAsLong(CalendarContract.Events.DTSTART));
        ShadowContentResolver.InsertStatement reminder = inserts.get(inserts.size() - 1);
        assertEquals(CalendarContract.Reminders.CONTENT_URI, reminder.getUri());
        // 2 days * 24 * 60 = 2880 minutes.
        assertEquals(2 * 24 * 60, (int) reminder.getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
    }

    @Test
    public void addCalendarRefusesMissingOrBadParameters() throws Exception {
        grant(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // An empty parameter string is refused before any insert.
        call("addCalendar", "");
        assertEquals("{\"code\":1,\"msg\":\"参数为空\"}", lastAnswer());
        // An empty title is refused as a bad parameter.
        call("addCalendar", "{\"time\":\"1767225600000\",\"title\":\"\",\"description\":\"提交年审资料\",\"previousDate\":1}");
        assertEquals("{\"code\":1,\"msg\":\"参数异常\"}", lastAnswer());
        // A missing previousDate gets the same refusal.
        call("addCalendar", "{\"time\":\"1767225600000\",\"title\":\"专家年审\",\"description\":\"提交年审资料\"}");
        assertEquals("{\"code\":1,\"msg\":\"参数异常\"}", lastAnswer());
        // A non-numeric time passes the parameter checks but fails in Long.parseLong, giving
        // 添加日历失败.
        call("addCalendar", "{\"time\":\"明天\",\"title\":\"专家年审\",\"description\":\"提交年审资料\",\"previousDate\":1}");
        assertEquals("{\"code\":1,\"msg\":\"添加日历失败\"}", lastAnswer());
    }

    /** Opens the screen that the method starts, taps its button and hands its result back to the page. */
    private <T extends Activity> T saveScreen(String method, Class<T> screen, String json) throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, STORAGE);
        call(method, json);
        ShadowActivity.IntentForResult started = nextStarted();
        // The started intent names the expected screen class explicitly.
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The screen is built from the started intent so that it reads the JSON passed to it.
        T activity = Robolectric.buildActivity(screen, started.intent).setup().get();
        // Idling lets the screen's posted work finish before the button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping tv_button saves the screen image and finishes the activity.
        activity.findViewById(R.id.tv_button).performClick();
        assertTrue(activity.isFinishing());
        // Hands the screen's code and intent to the page as if the screen had returned.
        shadowOf(page).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return activity;
    }

    @Test
    public void savePictureSavesTheScreenAndAnswersItsPath() throws Exception {
        Activity screen = saveScreen("savePicture", SaveZjsmActivity.class,
                "{\"userName\":\"张三\",\"userSm\":\"属实\",\"userCardNum\":\"110101199001011234\",\"signDate\":\"2026-12-18\","
                        + "\"bankName\":\"示例银行\",\"bankNum\":\"6222000011112222\",\"bankInfo\":\"城东支行\"}");
        // Each field is shown with a label prefix, e.g. "姓名: " before the name.
        assertEquals("姓名: 张三", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("银行卡号: 6222000011112222", ((TextView) screen.findViewById(R.id.tv_bank_num)).getText().toString());
        File saved = new File(screen.getExternalFilesDir("DCIM"), "save.jpeg");
        // A non-zero length shows that the image was really written.
        assertTrue(saved.length() > 0);
        assertEquals("{\"code\":0,\"msg\":\"" + saved.getAbsolutePath() + "\"}", lastAnswer());
        call("savePicture", "{\"userName\":\"张三\"}");
        // A cancelled save screen answers 已取消.
        shadowOf(page).receiveResult(nextStarted().intent, Activity.RESULT_CANCELED, null);
        assertEquals("{\"code\":1,\"msg\":\"已取消\"}", lastAnswer());
    }

    @Test
    public void saveCommitmentSavesTheScreenAndAnswersItsPath() throws Exception {
        Activity screen = saveScreen("saveCommitment", SaveCommitmentActivity.class,
                "{\"commitMentDate\":\"2026\",\"signDate\":\"2026-12-18\"}");
        // The year is shown between full-width spaces inside the statement text.
        assertTrue(((TextView) screen.findViewById(R.id.tv_sm)).getText().toString().contains("　2026　年度"));
        File saved = new File(screen.getExternalFilesDir("DCIM"), "saveCommitment.jpeg");
        assertTrue(saved.length() > 0);
        assertEquals("{\"code\":0,\"msg\":\"" + saved.getAbsolutePath() + "\"}", lastAnswer());
    }

    private void stroke(WriteView pad) {
        // One stroke: down at (10,10), move to (80,60), then up, 10 ms apart on the uptime clock.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80, 60, 0));
    }

    @Test
    public void signWriteSavesTheDrawnSignatureOnly() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, STORAGE);
        call("signWrite");
        ShadowActivity.IntentForResult started = nextStarted();
        ActivityController<SignWriteActivity> controller = Robolectric.buildActivity(SignWriteActivity.class, started.intent).setup();
        SignWriteActivity pad = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        WriteView writeView = pad.findViewById(R.id.writeview);

        // Saving before any stroke toasts 尚未签名 and keeps the pad open.
        pad.findViewById(R.id.btn_save).performClick();
        assertEquals("尚未签名", ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());

        stroke(writeView);
        // Clearing after a stroke counts as unsigned again.
        pad.findViewById(R.id.btn_clear).performClick();
        // Resetting toasts makes sure the next check sees a new toast, not the earlier one.
        ShadowToast.reset();
        pad.findViewById(R.id.btn_save).performClick();
        assertEquals("尚未签名", ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());

        stroke(writeView);
        pad.findViewById(R.id.btn_save).performClick();
        // Only a save after a stroke that is still on the pad finishes the screen.
        assertTrue(pad.isFinishing());
        shadowOf(page).receiveResult(started.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        File sign = new File(pad.getExternalFilesDir("DCIM"), "sign.png");
        // The signature is written as sign.png under the DCIM files dir.
        assertTrue(sign.length() > 0);
        assertEquals("{\"code\":0,\"msg\":\"" + sign.getAbsolutePath() + "\"}", lastAnswer());
        call("signWrite");
        // A cancelled pad answers 已取消.
        shadowOf(page).receiveResult(nextStarted().intent, Activity.RESULT_CANCELED, null);
        assertEquals("{\"code\":1,\"msg\":\"已取消\"}", lastAnswer());
    }

    @Test
    public void netWaitDialogShowsItsLayout() {
        Dialog dialog = NetWaitUtil.createDialog(page).getDialog();
        dialog.show();
        assertTrue(dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        // Finds views whose text matches the wait message; exactly one is expected.
        dialog.getWindow().getDecorView().findViewsWithText(found, "请稍候...", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
