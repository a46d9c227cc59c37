package com.selritia.virtualcharacter.vchar_common.input;

/**
 * 聊天界面输入状态
 */
public enum CommonInputState {
    /**
     * Constant names stay lowercase; renaming them changes name() and valueOf() results.
     */
    none,         // 收起所有键盘
    voice,   // 显示语音输入组件
    input,   // 键盘模式
    emoji,  // 表情键盘
    image,  // 图片选择
    more,   // 更多功能
}
