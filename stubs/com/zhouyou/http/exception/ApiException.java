// Replacement for RxEasyHttp (not served): a request that failed.
package com.zhouyou.http.exception;

public class ApiException extends Exception {

    public ApiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
