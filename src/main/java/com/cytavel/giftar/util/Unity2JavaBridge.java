/*
 * Static entry points that Unity calls into Java. getConfig serialises an ARConfig with Gson into
 * JSON for Unity, filling in the current time and the shared keyOcrText. sendMessage and
 * sendEmptyMessage forward Unity's callbacks to subscribers as EventMessage posts on the default
 * greenrobot EventBus.
 */
package com.cytavel.giftar.util;

import com.google.gson.Gson;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.netservice.util.TimeUtil;
import de.greenrobot.event.EventBus;

/**
 * Unity OCR分支工程回调Java代码
 *
 */
public class Unity2JavaBridge {
    /**
     * Shared static state read on every getConfig call; it must be set before Unity asks for its
     * config and is not synchronised.
     */
    public static String keyOcrText;

    /**
     * 返回给unity的配置JSON
     */
    public static String getConfig() {
        ARConfig arConfig = new ARConfig(0, "", "", TimeUtil.now(), 0, keyOcrText, 0);
        // Gson uses the field names as JSON keys, so renaming any ARConfig field changes the JSON
        // that Unity receives.
        String config = new Gson().toJson(arConfig);
        return config;
    }

    /**
     * unity识别成功回调方法
     */
    public static void sendMessage(String okText) {
        EventMessage eventMessage = new EventMessage(7, okText);
        // The event is delivered to every subscriber registered on the default bus for
        // EventMessage.
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * unity发送空消息回调方法
     */
    public static void sendEmptyMessage() {
        EventMessage eventMessage = new EventMessage(0);
        EventBus.getDefault().post(eventMessage);
    }

    public static void sendImage(String imageName, final int width, final int height, byte[] rgb) {
        new Thread(new Runnable() {
            @Override
            public void run() {

            }
        }).start();
    }

    public static class ARConfig {
        int key_gender;
        String key_nickname;
        String key_birthday;
        long key_timestamp;
        int key_type;
        String key_ocr_text;
        int key_xingzuo_index;

        public ARConfig(int key_gender, String key_nickname, String key_birthday, long key_timestamp, int key_type, String key_ocr_text, int key_xingzuo_index) {
            this.key_gender = key_gender;
            this.key_nickname = key_nickname;
            this.key_birthday = key_birthday;
            this.key_timestamp = key_timestamp;
            this.key_type = key_type;
            this.key_ocr_text = key_ocr_text;
            this.key_xingzuo_index = key_xingzuo_index;
        }
    }
}
