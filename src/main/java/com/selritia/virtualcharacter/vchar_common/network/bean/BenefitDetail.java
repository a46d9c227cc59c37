package com.selritia.virtualcharacter.vchar_common.network.bean;

/**
 * One user benefit (api/benefit/...). No code reads its fields yet.
 */
public class BenefitDetail {
}
