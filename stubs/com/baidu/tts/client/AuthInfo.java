// Stand-in for Baidu TTS's AuthInfo (com.baidu.tts.client): the answer of the licence check.
package com.baidu.tts.client;

public class AuthInfo {
    private final TtsError ttsError;

    public AuthInfo(TtsError ttsError) {
        this.ttsError = ttsError;
    }

    public boolean isSuccess() {
        return ttsError == null;
    }

    public TtsError getTtsError() {
        return ttsError;
    }
}
