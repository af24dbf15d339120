package com.branoro.client.helper;

/**
 * 聊天界面的定制（由CustomUISampleHelper绑定）；沿用IM的默认界面
 */
public class ChattingCustomAdviceSample {
}
