/*
 * Wraps a list of BenefitDetail entries. The field is public, so callers can read or replace it
 * without the getter and setter.
 */
package com.selritia.virtualcharacter.vchar_common.network.bean;

import java.util.List;

public class BenefitDetailList {
    public List<BenefitDetail> benefitDetailVOList;

    public List<BenefitDetail> getBenefitDetailVOList() {
        return benefitDetailVOList;
    }

    public void setBenefitDetailVOList(List<BenefitDetail> benefitDetailVOList) {
        this.benefitDetailVOList = benefitDetailVOList;
    }
}
