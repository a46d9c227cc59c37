// Stand-in for the maker's chat kit (not served): common look options of message rows; the app sets
// none, so the rows keep their layouts' look.
package com.netease.yunxin.kit.chatkit.ui.view.message.viewholder.options;

public class CommonUIOption {
}
