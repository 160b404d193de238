/*
 * Static settings shared by the plugin: the face SDK license values, the request signing
 * credentials, and the verification service's base URL and route path.
 */
package com.zl.yztfaceplugin;

public class Constant {
    public static String licenseID = "YOUR_LICENSE_ID";
    public static String licenseFileName = "idl-license.face-android";
    public static final String appSecret="YOUR_APP_SECRET";
    public static final String appKey="YOUR_APP_KEY";
    public static String FACE_URL = "http://iv.unitid.cn";
    public static final String LINK_FACE = "/api/router/rest";
}
