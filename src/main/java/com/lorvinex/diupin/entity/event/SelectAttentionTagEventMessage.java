package com.lorvinex.diupin.entity.event;

/**
 * 选择标签通知事件
 */
public class SelectAttentionTagEventMessage {
}
