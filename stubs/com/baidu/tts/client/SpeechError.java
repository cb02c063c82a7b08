// Stand-in for Baidu TTS's SpeechError (com.baidu.tts.client): an error of synthesis or playback.
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
