/*
 * Serializable bag of a promotion's display and speech settings, so it can travel in an Intent or
 * Bundle along with the rest of a promotion. Each field is read and written only through its plain
 * getter and setter.
 */
package com.bellalia.promotionsdk.bean;

import java.io.Serializable;

/**
 * How a promotion is shown: type 1 plays a character (a zip of frames), type 2 the new-year
 * background picture; the voice settings for speech (0 means the default).
 */
public class PromotionTemplate implements Serializable {
    /**
     * Selects the display mode described above; values other than 1 and 2 are not given a meaning
     * here.
     */
    private int type;
    private String backgroundPicUrl;
    /**
     * Location of the character's frame archive, used when type is 1.
     */
    private String charactorPicUrl;
    private String voiceType;
    /**
     * The int voice settings stay 0 until set, which means the default, so a reply that leaves
     * them out keeps default speech.
     */
    private int speed;
    private int tone;
    private int volume;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBackgroundPicUrl() {
        return backgroundPicUrl;
    }

    public void setBackgroundPicUrl(String backgroundPicUrl) {
        this.backgroundPicUrl = backgroundPicUrl;
    }

    public String getCharactorPicUrl() {
        return charactorPicUrl;
    }

    public void setCharactorPicUrl(String charactorPicUrl) {
        this.charactorPicUrl = charactorPicUrl;
    }

    public String getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(String voiceType) {
        this.voiceType = voiceType;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
