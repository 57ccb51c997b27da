// Stand-in for the WeChat OpenSDK, written for this project with only the members the app calls.
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

/**
 * Makes IWXAPI handles that behave like an installed WeChat: each request is kept and answered
 * by starting the calling app's wxapi.WXEntryActivity (login, share) or wxapi.WXPayEntryActivity
 * (pay) with the answer in the intent's extras, which handleIntent turns back into a response.
 */
public final class WXAPIFactory {
    public static final String EXTRA_TYPE = "wxapi_resp_type";
    public static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";
    public static final String EXTRA_TRANSACTION = "wxapi_resp_transaction";
    public static final String EXTRA_CODE = "wxapi_resp_code";
    public static final String EXTRA_STATE = "wxapi_resp_state";
    public static final String EXTRA_PREPAY_ID = "wxapi_resp_prepay_id";

    private static volatile BaseReq lastRequest;
    private static volatile int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalWXAPI(context);
    }

    /** The last request any handle sent, or null. */
    public static BaseReq getLastRequest() {
        return lastRequest;
    }

    /** Test hook: the errCode that pay requests are answered with from now on (default -2, cancelled). */
    public static void setPayErrCode(int errCode) {
        payErrCode = errCode;
    }

    private static final class LocalWXAPI implements IWXAPI {
        private final Context context;

        LocalWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        /**
         * Always true in this stub, unlike the real SDK, which reports false when WeChat is not
         * installed on the device.
         */
        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        /**
         * Unlike the real SDK, which hands the request to the WeChat app, this one answers it at
         * once by starting the calling app's own entry activity. Login always succeeds, with a
         * code made from the wechat.account system property and a random UUID. Sharing always
         * succeeds. Pay answers with payErrCode, which means cancelled unless setPayErrCode
         * changed it.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null) return false;
            lastRequest = req;
            Bundle answer = new Bundle();
            answer.putInt(EXTRA_TYPE, req.getType());
            answer.putString(EXTRA_TRANSACTION, req.transaction);
            String activity = ".wxapi.WXEntryActivity";
            if (req instanceof SendAuth.Req) {
                String account = System.getProperty("wechat.account", "wxid_local");
                answer.putInt(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                answer.putString(EXTRA_CODE, account + ":" + UUID.randomUUID());
                answer.putString(EXTRA_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof SendMessageToWX.Req) {
                answer.putInt(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            } else if (req instanceof PayReq) {
                answer.putInt(EXTRA_ERR_CODE, payErrCode);
                answer.putString(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
                activity = ".wxapi.WXPayEntryActivity";
            } else {
                return false;
            }
            String pkg = context.getPackageName();
            Intent intent = new Intent()
                    .setComponent(new ComponentName(pkg, pkg + activity))
                    .putExtras(answer)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey(EXTRA_TYPE)) return false;
            BaseResp resp;
            switch (extras.getInt(EXTRA_TYPE)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = extras.getString(EXTRA_CODE);
                    auth.state = extras.getString(EXTRA_STATE);
                    resp = auth;
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp();
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    PayResp pay = new PayResp();
                    pay.prepayId = extras.getString(EXTRA_PREPAY_ID);
                    resp = pay;
                    break;
                default:
                    return false;
            }
            resp.errCode = extras.getInt(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.transaction = extras.getString(EXTRA_TRANSACTION);
            if (handler != null) handler.onResp(resp);
            return true;
        }
    }
}
