// Stand-in for the uni-app host (not served): the base of a module that a page calls from JS.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {

    /** Set by the host; its context is the page's Activity. */
    public UniSDKInstance mUniSDKInstance;

    /** The page's activity results, handed on by the host. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
