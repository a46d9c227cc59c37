// Stand-in for the maker's one-pass sign-in SDK (not served): the masked number of the SIM, under the
// China Mobile field or the field of the other carriers.
package com.netease.urs.android.sfl;

public class URSPhoneNumber {
    private final String quickSharePhone;
    private final String ydOnePassPhone;

    URSPhoneNumber(String quickSharePhone, String ydOnePassPhone) {
        this.quickSharePhone = quickSharePhone;
        this.ydOnePassPhone = ydOnePassPhone;
    }

    public String getQuickSharePhone() {
        return quickSharePhone;
    }

    public String getYdOnePassPhone() {
        return ydOnePassPhone;
    }
}
