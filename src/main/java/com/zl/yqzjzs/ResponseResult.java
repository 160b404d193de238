package com.zl.yqzjzs;

import com.google.gson.Gson;

/**
 * @desc 回调给 JS 的结果，code 0 成功，1 失败
 **/
public class ResponseResult {

    private int code;
    private String msg;

    public ResponseResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * The JSON that the JS callback receives, e.g. {"code":0,"msg":"..."}.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
