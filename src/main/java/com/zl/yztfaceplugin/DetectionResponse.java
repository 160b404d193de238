/*
 * Mirrors the comparison reply's JSON: an outer object whose data member carries the valid flag
 * and the score.
 */
package com.zl.yztfaceplugin;

/**
 * 人脸比对接口的返回，e.g. {"data":{"valid":true,"score":0.93}}
 */
public class DetectionResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean valid;
        private double score;

        public boolean isValid() {
            return valid;
        }

        public double getScore() {
            return score;
        }
    }
}
