// Stand-in for the maker's IM SDK (not served): how several search keywords combine (ADD: all must
// match, OR: any one).
package com.netease.nimlib.sdk.v2.message.enums;

public enum V2NIMSearchKeywordMathType {
    V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR,
    V2NIM_SEARCH_KEYWORD_MATH_TYPE_ADD
}
