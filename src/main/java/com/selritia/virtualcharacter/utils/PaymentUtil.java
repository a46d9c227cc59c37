/*
 * Wraps the payment SDK reached through SdkMgr. The initUniSDK overloads start the SDK with an
 * activity or fragment, run initNt to finish payment initialisation with a bounded retry, and tie
 * the SDK's resume, pause, stop, destroy and activity-result handling to that host. After
 * initialisation, initPayLoginParams stores the user's ids and cashier host as SDK properties.
 * goPay then builds an OrderInfo and submits it with ntCheckOrder, reporting the checked order
 * through a BaseCallBack. State lives in the SDK singletons plus the static retry counter, and
 * destroying the host tears the SDK instance down again.
 */
package com.selritia.virtualcharacter.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.react.bridge.ActivityEventListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SDKPharos;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.modules.api.ModulesManager;
import com.netease.pharos.PharosProxy;
import com.selritia.virtualcharacter.vchar_common.base.BaseCallBack;
import com.selritia.virtualcharacter.vchar_common.base.IVcRNContext;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONObject;

public class PaymentUtil {
    /**
     * The fully qualified class name is the log tag for every message in this class.
     */
    private static final String TAG = PaymentUtil.class.getName();
    /**
     * Remaining payment-init attempts. The count is static, so every initUniSDK call in the
     * process shares it, and initNt only ever decreases it and never resets it.
     */
    private static int maxRetryCount = 3;

    /**
     * UniSDK初始化方法
     *
     * @param context  activity
     * @param fragment maybeNull fragment
     * @param callback 回调
     */
    public static void initUniSDK(AppCompatActivity context, Fragment fragment, BaseCallBack<Boolean> callback) {
        // SdkMgr is initialised with the activity before initNt reads SdkMgr.getInst(). Unlike the
        // IVcRNContext overload, this one also initialises ModulesManager.
        SdkMgr.init(context);
        ModulesManager.getInst().init(context);
        initNt(callback);
        registerLifeCycle(context, fragment);
    }

    /**
     * UniSDK初始化方法
     *
     * @param context rn上下文
     * @param callback 回调
     */
    public static void initUniSDK(IVcRNContext context, BaseCallBack<Boolean> callback) {
        // An activity host uses itself for everything. A fragment host uses its hosting activity
        // for SDK init and its own lifecycle for the observer. Any other context only logs an
        // error, and the callback is never invoked.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;

            SdkMgr.init(activity);
            initNt(callback);
            registerLifeCycle(activity, null);

        } else if (context instanceof Fragment) {
            Fragment fragment = (Fragment) context;

            SdkMgr.init(fragment.getActivity());
            initNt(callback);
            // The hosting activity is cast to AppCompatActivity. Passing the fragment makes
            // registerLifeCycle observe the fragment's lifecycle and lets the fragment receive the
            // activity-result listener.
            registerLifeCycle((AppCompatActivity) fragment.getActivity(), fragment);

        } else {
            VCLogUtil.e(TAG, "context must be AppCompatActivity or Fragment");
        }
    }


    /**
     * sdk 付费sdk初始化，失败时重试，直到重试次数用完
     */
    private static void initNt(BaseCallBack<Boolean> callback) {
        try {
            // A property value of 1 means payment init has already finished, so success is
            // reported with no ntInit call. A missing property yields the default -1 and starts
            // initialisation.
            boolean isInit = SdkMgr.getInst().getPropInt("AppPayFinishInit", -1) == 1;
            if (!isInit) {
                // With the starting count of 3, attempts run at counts 3, 2 and 1. A third failure
                // drops the count to 0, and the next pass reports onError(1009) instead of calling
                // ntInit.
                if (maxRetryCount > 0) {
                    VCLogUtil.i(TAG, "initNtUniSDK: retry " + maxRetryCount);
                    SdkMgr.getInst().ntInit(new OnFinishInitListener() {
                        @Override
                        public void finishInit(int i) {
                            // A finishInit code of 0 is success. Any other code uses up one retry
                            // and re-enters initNt, which checks the finished-init property again
                            // before trying again.
                            if (i == 0) {
                                callback.onSuccess(true);
                            } else {
                                maxRetryCount--;
                                initNt(callback);
                            }
                        }
                    });
                } else {
                    callback.onError(1009, "err: initNt is timeout");
                }
            } else {
                callback.onSuccess(true);
            }

        } catch (Exception e) {
            // An exception from the SDK is reported with the same 1009 code and message as
            // exhausted retries, so the caller sees both cases alike.
            VCLogUtil.i(TAG, "initNtUniSDK: error " + e.getMessage());
            callback.onError(1009, "err: initNt is timeout");
        }
    }

    /**
     * 生命周期注册回调
     *
     * @param context  activity
     * @param fragment fragment
     */

    private static void registerLifeCycle(AppCompatActivity context, Fragment fragment) {
        // The observer follows the fragment's lifecycle when a fragment is given, otherwise the
        // activity's.
        androidx.lifecycle.Lifecycle lifecycle = fragment != null ? fragment.getLifecycle() : context.getLifecycle();
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(LifecycleOwner owner) {
                // Each handler runs the default behaviour, then forwards to SdkMgr. Exceptions are
                // logged so a failing SDK call never leaves the lifecycle callback.
                DefaultLifecycleObserver.super.onResume(owner);
                try {
                    SdkMgr.getInst().handleOnResume();
                } catch (Exception e) {
                    VCLogUtil.e(TAG, "onResume error: " + e.getMessage());
                }
            }

            @Override
            public void onPause(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onPause(owner);
                try {
                    SdkMgr.getInst().handleOnPause();
                } catch (Exception e) {
                    VCLogUtil.e(TAG, "onPause error: " + e.getMessage());
                }
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStop(owner);
                try {
                    SdkMgr.getInst().handleOnStop();
                } catch (Exception e) {
                    VCLogUtil.e(TAG, "onStop error: " + e.getMessage());
                }
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Teardown runs from Pharos, through ModulesManager, to the SdkMgr instance. The
                // observer removes itself last, but only if every earlier step succeeded, because
                // any exception jumps straight to the log.
                try {
                    // 调用Pharos的销毁方法
                    PharosProxy.getInstance().onDestory();
                    // 将SDKPharos的上下文设置为null
                    SDKPharos.getInstance().setContext(null);
                    // 调用ModulesManager的onDestroy方法
                    ModulesManager.getInst().onDestroy();
                    // 移除模块的回调，防止在销毁后继续接收回调
                    removeModulesCb();
                    // 以null参数重新初始化ModulesManager
                    ModulesManager.getInst().reInit(null);
                    // 调用unInit方法
                    ModulesManager.getInst().unInit();
                    // 调用SdkMgr的destroyInst方法，销毁SDK实例
                    SdkMgr.destroyInst();
                    // 移除当前生命周期观察者，确保在销毁后不再接收生命周期事件
                    owner.getLifecycle().removeObserver(this);
                } catch (Exception e) {
                    // 捕获异常并记录错误信息
                    VCLogUtil.e(TAG, "onDestroy error: " + e.getMessage());
                }
            }
        });

        // At most one listener is registered, and the activity takes precedence over the fragment.
        // If neither implements IVcRNContext, activity results are not forwarded to SdkMgr.
        if (context instanceof IVcRNContext) {
            ((IVcRNContext) context).registerActivityEventListener(
                    new ActivityEventListener() {
                        @Override
                        public void onActivityResult(Activity activity, int i, int i1, Intent intent) {
                            try {
                                // The request code i, result code i1 and intent are passed to
                                // SdkMgr unchanged.
                                SdkMgr.getInst().handleOnActivityResult(i, i1, intent);
                            } catch (Exception e) {
                                VCLogUtil.e(TAG, "handleOnActivityResult error: " + e.getMessage());
                            }
                        }

                        // New intents are ignored.
                        @Override
                        public void onNewIntent(Intent intent) {
                        }
                    }
            );
        } else if (fragment instanceof IVcRNContext) {
            ((IVcRNContext) fragment).registerActivityEventListener(
                    new ActivityEventListener() {
                        @Override
                        public void onActivityResult(Activity activity, int i, int i1, Intent intent) {
                            // This is the same forwarding as the activity branch, registered on
                            // the fragment instead.
                            try {
                                SdkMgr.getInst().handleOnActivityResult(i, i1, intent);
                            } catch (Exception e) {
                                VCLogUtil.e(TAG, "handleOnActivityResult error: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onNewIntent(Intent intent) {
                        }
                    }
            );
        }
    }



    /**
     * 使用反射的方式将ModulesManager内部私有Map清空
     * 此方法存在一定风险，因为它绕过了访问修饰符
     * 如果这个私有Map是SDK内部关键数据结构，清空可能导致未预期行为
     */
    private static void removeModulesCb() {
        // Both private HashMap fields are looked up by name and fetched before either is cleared.
        // A failure on either lookup, such as a renamed field, a different type or a null map, is
        // logged and leaves both maps unchanged.
        try {
            // 获取 ModulesManager 类
            Class<?> modulesManagerClass = ModulesManager.getInst().getClass();
            // 获取 ModulesManager 的实例
            Object modulesManagerInstance = ModulesManager.getInst();

            // 获取 sourceCallbackMap 字段
            Field sourceCallbackMapField = modulesManagerClass.getDeclaredField("sourceCallbackMap");
            // 设置字段可访问，以访问私有字段
            sourceCallbackMapField.setAccessible(true);
            // 获取 sourceCallbackMap 的实例
            HashMap<?, ?> sourceCallbackMap = (HashMap<?, ?>) sourceCallbackMapField.get(modulesManagerInstance);

            // 获取 callbackMap 字段
            Field callbackMapField = modulesManagerClass.getDeclaredField("callbackMap");
            // 设置字段可访问，以访问私有字段
            callbackMapField.setAccessible(true);
            // 获取 callbackMap 的实例
            HashMap<?, ?> callbackMap = (HashMap<?, ?>) callbackMapField.get(modulesManagerInstance);

            // 清空 sourceCallbackMap
            int sourceCallbackMapSize = sourceCallbackMap.size();
            // Sizes are read before clearing so the log can show how many entries were dropped.
            sourceCallbackMap.clear();

            // 清空 callbackMap
            int callbackMapSize = callbackMap.size();
            callbackMap.clear();

            // 记录日志，表明成功清空两个 map 及其原始大小
            Log.d(TAG, "已清空 sourceCallbackMap，原大小: " + sourceCallbackMapSize);
            Log.d(TAG, "已清空 callbackMap，原大小: " + callbackMapSize);
        } catch (Exception e) {
            VCLogUtil.e(TAG, "清空回调映射失败: " + e.getMessage());
        }
    }

    /**
     * 一些支付的参数初始化
     *
     * @param aid         int 用户数据aid
     * @param fullUin     String 用户数据fullUin
     * @param uin         String 用户数据uin
     */
    public static void initPayLoginParams(int aid, String fullUin, String uin) {
        // These are written as SDK properties for the payment flow. The host id is always 0, and
        // the uid comes from UserInfoUtil rather than the parameters. Any failure is logged and
        // swallowed, so the caller gets no signal.
        try {
            //初始化用户数据
            SdkMgr.getInst().setPropInt("USERINFO_AID", aid);
            SdkMgr.getInst().setPropStr("FULL_UIN", fullUin);
            SdkMgr.getInst().setPropStr("UIN", uin);
            SdkMgr.getInst().setPropInt("USERINFO_HOSTID", 0);
            SdkMgr.getInst().setPropStr("USERINFO_UID", UserInfoUtil.getUserCode());
            //支付的url
            SdkMgr.getInst().setPropStr("CASHIER_PRO_URL", EnvUtil.getUniSDKPayHost());
        } catch (Exception e) {
            VCLogUtil.e(TAG, "initPayLoginParams: " + e.getMessage());
        }
    }


    /**
     * 支付方法
     * @param productId 商品id
     * @param currentPrice 商品价格
     * @param count 商品数量
     * @param productIcon 商品图标
     * @param productName 商品名称
     * @param productExtra 透传服务端参数
     * @param callBack 结果回调
     */
    public static void goPay(String productId,float currentPrice,  int count, String productIcon, String productName, JSONObject productExtra, BaseCallBack<OrderInfo> callBack) {
        // A fresh listener is registered on every goPay call before ntCheckOrder, so the check
        // result arrives through this call's callBack.
        try {
            //创建订单
            SdkMgr.getInst().setOrderListener(new OnOrderCheckListener() {
                @Override
                public void orderCheckDone(OrderInfo orderInfo) {
                    Log.d(TAG, "orderCheckDone, OrderInfo:" + orderInfo);
                    // Only orderCheckDone completes callBack. A consume result is only logged.
                    callBack.onSuccess(orderInfo);
                }

                @Override
                public void orderConsumeDone(OrderInfo orderInfo) {
                    Log.d(TAG, "orderConsumeDone, OrderInfo:" + orderInfo);
                }
            }, 1);
            OrderInfo orderInfo = new OrderInfo(productId);
            // extendObj becomes the order's extend JSON. gas3ExtInfoObj wraps the server
            // pass-through data.
            JSONObject extendObj = new JSONObject();
            JSONObject gas3ExtInfoObj = new JSONObject();
            orderInfo.setProductCurrentPrice(currentPrice);
            orderInfo.setCount(count);
            //extendJson 需要传递的参数
            extendObj.put("orientation", 1);
            extendObj.put("backgroundColor", "#1E1D39,1");
            extendObj.put("productIcon", productIcon);
            extendObj.put("productName", productName);
            extendObj.put("platform", "ad");
            // The device id is read using the context held by ContextManager.
            extendObj.put("deviceId", AppInfoUtil.getDeviceId(ContextManager.getInstance().getContext()));
            //透传服务端的参数
            if (productExtra == null) {
                productExtra = new JSONObject();
            }
            // For example, productId "p1", count 2 and price 6.0 give vcOrderInfo {…, productId:
            // "p1", productCount: 2, currentPrice: 6.0} under gas3ExtInfo.
            productExtra.put("productId",productId);
            productExtra.put("productCount", count);
            productExtra.put("currentPrice", currentPrice);
            gas3ExtInfoObj.put("vcOrderInfo", productExtra);
            // gas3ExtInfoObj is never null, so putOpt always adds the key.
            extendObj.putOpt("gas3ExtInfo", gas3ExtInfoObj);
            orderInfo.setExtendJson(extendObj.toString());
            // The order is submitted here, and its result arrives asynchronously through the
            // listener set above.
            SdkMgr.getInst().ntCheckOrder(orderInfo);
        } catch (Exception e) {
            // A NaN or infinite price makes JSONObject.put throw. That failure, like any other,
            // ends in onError(1009, message) without an order check.
            VCLogUtil.e(TAG, "goPay: " + e);
            callBack.onError(1009, e.getMessage());
        }
    }

}
