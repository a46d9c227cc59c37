package com.selritia.virtualcharacter.vchar_common.network.bean;

/**
 * One prop of a character's input bar: what it is, how many the user holds and what it costs.
 */
public class DialogInputSettingBean {
    private String id;
    private String name;
    private String icon;
    private int assets;
    /**
     * Props needed to clear the whole history.
     */
    private int clearAllAmount;
    /**
     * Sentences that one prop covers.
     */
    private int sentenceAmount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getAssets() {
        return assets;
    }

    public void setAssets(int assets) {
        this.assets = assets;
    }

    public int getClearAllAmount() {
        return clearAllAmount;
    }

    public int getSentenceAmount() {
        return sentenceAmount;
    }
}
