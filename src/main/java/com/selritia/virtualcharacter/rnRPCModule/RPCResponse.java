/*
 * Holds the numeric error codes that the bridge handlers send back, plus a builder that assembles
 * reply JSON. The reply may carry the optional keys `api`, `apiCode`, `tag` and `response`.
 * `build` returns only the JSON; the `RPCResponse` instance made inside it serves as a holder and
 * is not returned.
 */
package com.selritia.virtualcharacter.rnRPCModule;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RPCResponse {
    public final static int UNKNOWN_ERR_CODE = 1009;
    /**
     * 参数错误
     */
    public final static int PARAM_INVALID_ERR_CODE = 1099;
    /**
     * 未登录
     */
    public final static int NOT_LOGLIN_ERR_CODE = 401;
    /**
     * 未安装
     */
    public final static int NOT_INSTALLED_ERR_CODE = 1019;

    public final static int NOT_MORE_CODE = 1010;

    private JSONObject retJson;

    public JSONObject getRetJson() {
        return retJson;
    }

    /**
     * Private, so instances are created only by `Builder.build`.
     */
    private RPCResponse() {}

    public static class Builder {
        private String api;

        /**
         * An unset `apiCode` is 0, not the -1 that `build` skips. A builder given only a response
         * therefore still writes `"apiCode":0`; only `apiCode(-1)` leaves the key out.
         */
        private int apiCode;

        private String tag;

        private JSONObject response;

        public Builder api(String api) {
            this.api = api;
            return this;
        }

        public Builder apiCode(int apiCode) {
            this.apiCode = apiCode;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder response(JSONObject response) {
            this.response = response;
            return this;
        }

        public JSONObject build() {
            RPCResponse rpcResponse = new RPCResponse();
            rpcResponse.retJson = new JSONObject();
            try {
                // `TextUtils.isEmpty` drops both a null and an empty `api` or `tag`, so neither
                // key is ever written as "".
                if (!TextUtils.isEmpty(api)) {
                    rpcResponse.retJson.put("api", api);
                }

                if (apiCode != -1) {
                    rpcResponse.retJson.put("apiCode", apiCode);
                }

                if (!TextUtils.isEmpty(tag)) {
                    rpcResponse.retJson.put("tag", tag);
                }

                if (null != response) {
                    rpcResponse.retJson.put("response", response);
                }
            } catch (JSONException e) {
                // Wrapped as unchecked so that callers of `build` need no `JSONException`
                // handling.
                throw new RuntimeException(e);
            }
            return rpcResponse.retJson;
        }

    }
}
