/*
 * Describes one prop entry with a record id, a prop id, a type code with description, an image
 * URL, an amount, a validity type and a source code. Each value has its own getter and setter.
 */
package com.selritia.virtualcharacter.vchar_common.network.bean;

/**
 * 道具信息
 */
public class PropsInfo {
    private String id;
    /**
     * A second string id. Nothing in this class links it to id.
     */
    private String propsId;
    private String propsTypeDesc;
    /**
     * The only field with package access; all the others are private.
     */
    int source;
    private String propsUrl;
    private int propsType;
    /**
     * Plain int with no range check, so setAmount accepts zero or negative values.
     */
    private int amount;

    private int validType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPropsId() {
        return propsId;
    }

    public void setPropsId(String propsId) {
        this.propsId = propsId;
    }

    public String getPropsTypeDesc() {
        return propsTypeDesc;
    }

    public void setPropsTypeDesc(String propsTypeDesc) {
        this.propsTypeDesc = propsTypeDesc;
    }

    public int getPropsType() {
        return propsType;
    }

    public void setPropsType(int propsType) {
        this.propsType = propsType;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getValidType() {
        return validType;
    }

    public void setValidType(int validType) {
        this.validType = validType;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getPropsUrl() {
        return propsUrl;
    }

    public void setPropsUrl(String propsUrl) {
        this.propsUrl = propsUrl;
    }
}
