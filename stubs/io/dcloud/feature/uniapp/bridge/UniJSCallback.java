// Stand-in for the uni-app host (not served): the JS function that a module answers through.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {

    void invoke(Object data);
}
