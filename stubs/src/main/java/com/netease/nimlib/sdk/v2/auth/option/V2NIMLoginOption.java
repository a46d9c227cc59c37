// Stand-in for the maker's IM SDK (not served): login options; the local sign-in uses none.
package com.netease.nimlib.sdk.v2.auth.option;

public class V2NIMLoginOption {
}
