/*
 * Turns a raw Kalle HTTP response into a SimpleResponse in two stages: first by HTTP status, then,
 * for 2xx, by the integer "code" field in the JSON body. A response counts as success only when
 * both the status is 2xx and the body code is 200. In that case the whole raw body string becomes
 * the success value. Every failure becomes a JSON string of the form {"code":…, "data":…}. Both
 * generic types are filled by unchecked casts from String, so callers must declare S and F as
 * String, or they will hit a ClassCastException where they read the value.
 */
package com.solnevik.cn.core.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.simple.Converter;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.solnevik.cn.core.utils.LogUtils;

import java.lang.reflect.Type;

public class JsonConverter implements Converter {

    private Context mContext;

    public JsonConverter(Context context) {
        this.mContext = context;
    }

    @Override
    public <S, F> SimpleResponse<S, F> convert(Type succeed, Type failed, Response response, boolean fromCache) throws Exception {
        S succeedData = null;
        F failedData = null;
        int code = response.code();
        // The body is read here a single time, and every branch below reuses this string.
        String serverJson = response.body().string();
        // The full body is logged at error level for every status, including successful ones.
        LogUtils.e(serverJson);
        if (code >= 200 && code < 300) {
            // A 2xx body that is not JSON makes fastjson throw, and convert passes that exception
            // on to its caller.
            JSONObject jsonObject = JSON.parseObject(serverJson);
            // getIntValue yields 0 when "code" is absent, so such a body falls through to the
            // final generic-error branch.
            int mCode = jsonObject.getIntValue("code");
            JSONObject errorJson = new JSONObject();
            if (mCode == 200) {
                // The success value is the entire body, including its code field, not just a data
                // part.
                succeedData = (S) serverJson;
            } else {
                //服务器访问成功 返回异常数据
                if (mCode == 4001) {
                    // Codes 4001 to 4007 each map to a fixed Chinese message. For example, a body
                    // {"code":4003} becomes {"code":4003,"data":"错误的签名"}.
                    errorJson.put("code", mCode);
                    errorJson.put("data", "错误的随机数");
                    failedData = (F) errorJson.toJSONString();
                } else if (mCode == 4002) {
                    errorJson.put("code", mCode);
                    errorJson.put("data", "错误的时间");
                    failedData = (F) errorJson.toJSONString();
                } else if (mCode == 4003) {
                    errorJson.put("code", mCode);
                    errorJson.put("data", "错误的签名");
                    failedData = (F) errorJson.toJSONString();
                } else if (mCode == 4004) {
                    errorJson.put("code", mCode);
                    errorJson.put("data", "错误的游戏");
                    failedData = (F) errorJson.toJSONString();
                } else if (mCode == 4005) {
                    errorJson.put("code", mCode);
                    errorJson.put("data", "错误的授权");
                    failedData = (F) errorJson.toJSONString();
                } else if (mCode == 4006) {
                    errorJson.put("code", mCode);
                    errorJson.put("data", "错误的订单");
                    failedData = (F) errorJson.toJSONString();
                } else if (mCode == 4007) {
                    errorJson.put("code", mCode);
                    errorJson.put("data", " 错误的标识");
                    failedData = (F) errorJson.toJSONString();
                } else {
                    // Any other non-200 code, including 0 for a missing field, gets the generic
                    // message "server reached, returned data abnormal".
                    errorJson.put("code", mCode);
                    errorJson.put("data", "服务器访问成功，返回数据异常");
                    failedData = (F) errorJson.toJSONString();
                }
            }
        } else if (code >= 400 && code < 500) {
            // For 4xx responses the body is not parsed. The HTTP status and the raw body text are
            // wrapped as-is, e.g. {"code":404,"data":"<body>"}.
            JSONObject errorJson = new JSONObject();
            errorJson.put("code", code);
            errorJson.put("data", serverJson);
            failedData = (F) errorJson.toJSONString();
        } else if (code >= 500) {
            // 5xx responses take the same shape as 4xx.
            JSONObject errorJson = new JSONObject();
            errorJson.put("code", code);
            errorJson.put("data", serverJson);
            failedData = (F) errorJson.toJSONString();
        }
        // Statuses from 300 to 399, and any below 200, match no branch, so both succeed and failed
        // stay null.
        return SimpleResponse.<S, F>newBuilder()
                .code(response.code())
                .headers(response.headers())
                .fromCache(fromCache)
                .succeed(succeedData)
                .failed(failedData)
                .build();
    }

}
