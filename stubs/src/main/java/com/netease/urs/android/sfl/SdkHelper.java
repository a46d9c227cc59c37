// Stand-in for the maker's one-pass sign-in SDK (not served): the carrier of the SIM, from its
// operator code (MCC+MNC).
package com.netease.urs.android.sfl;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SdkHelper {
    public enum OperatorType {
        CM,
        CU,
        CT,
        UNKNOWN
    }

    public static OperatorType getOperatorType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator == null) {
            return OperatorType.UNKNOWN;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OperatorType.CM;
            case "46001":
            case "46006":
            case "46009":
                return OperatorType.CU;
            case "46003":
            case "46005":
            case "46011":
                return OperatorType.CT;
            default:
                return OperatorType.UNKNOWN;
        }
    }
}
