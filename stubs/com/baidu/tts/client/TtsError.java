// Stand-in for Baidu TTS's TtsError (com.baidu.tts.client): why the licence check failed.
package com.baidu.tts.client;

public class TtsError {
    private final int code;
    private final String detailMessage;

    public TtsError(int code, String detailMessage) {
        this.code = code;
        this.detailMessage = detailMessage;
    }

    public int getCode() {
        return code;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
