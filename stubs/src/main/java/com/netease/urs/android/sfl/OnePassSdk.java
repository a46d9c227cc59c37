// Stand-in for the maker's one-pass sign-in service (not served; sign-in is not rebuilt): the carrier
// gateway is played by the SIM itself. A prefetch answers the SIM's masked number when its carrier is
// known and its number readable; a ticket is issued only for a number that is still the one
// prefetched, and a ticket signs that number in once.
package com.netease.urs.android.sfl;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.OnePassLoginTicket;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.urs.android.sfl.callback.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OnePassSdk {
    // error codes of this stand-in
    public static final int ERR_NO_CARRIER = 1001;
    public static final int ERR_NO_NUMBER = 1002;
    public static final int ERR_NO_PREFETCH = 1003;
    public static final int ERR_BAD_TICKET = 1004;

    private final String product;
    private final Map<String, String> tickets = new HashMap<>();
    private String prefetched;

    OnePassSdk(String product) {
        this.product = product;
    }

    public void prefetchPhoneNumbers(Callback<URSPhoneNumber> callback) {
        Context context = context();
        SdkHelper.OperatorType type = SdkHelper.getOperatorType(context);
        if (type == SdkHelper.OperatorType.UNKNOWN) {
            callback.onError(ERR_NO_CARRIER, "不支持的运营商");
            return;
        }
        String number = simNumber(context);
        if (number == null) {
            callback.onError(ERR_NO_NUMBER, "无法获取本机号码");
            return;
        }
        prefetched = number;
        String masked = number.substring(0, 3) + "****" + number.substring(7);
        callback.onSuccess(type == SdkHelper.OperatorType.CM ? new URSPhoneNumber(null, masked) : new URSPhoneNumber(masked, null));
    }

    public void getOnePassLoginTicket(Callback<OnePassLoginTicket> callback) {
        String number = simNumber(context());
        if (prefetched == null || !prefetched.equals(number)) {
            callback.onError(ERR_NO_PREFETCH, "请先预取号");
            return;
        }
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, number);
        callback.onSuccess(new OnePassLoginTicket(ticket));
    }

    public void doTicketLogin(String ticket, LoginOptions options, Callback<URSAccount> callback) {
        String number = tickets.remove(ticket);
        if (number == null) {
            callback.onError(ERR_BAD_TICKET, "ticket无效");
            return;
        }
        callback.onSuccess(URSdk.signIn(product, number));
    }

    /** The SIM's own number without country code, or null. */
    private static String simNumber(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number;
        try {
            number = manager == null ? null : manager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
        if (number == null) {
            return null;
        }
        number = number.replaceAll("\\D", "");
        if (number.startsWith("86") && number.length() == 13) {
            number = number.substring(2);
        }
        return number.matches("1\\d{10}") ? number : null;
    }

    private static Context context() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
