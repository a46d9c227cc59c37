/*
 * Collects a page's event attributes in a raw HashMap whose keys are Strings and whose values are
 * Strings or Integers, alongside a page name and a close status. The key constants name common
 * attributes; addKey stores values, the copy constructor duplicates entries, and
 * clearStringEmptyValue prunes null and empty string values.
 */
package com.netease.eventstatis;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PageEvent extends HashMap {

    /**
     * 手动关闭
     */
    public static final int MANUALKILL = 1;
    /**
     * 非手动关闭
     */
    public static final int UNMANUALKILL = 0;
    public static final String PAGEUID = "pageuid";
    public static final String SCENE = "scene";
    public static final String MODULE = "module";
    public static final String PERMALINK = "permalink";
    public static final String ITEMID = "itemId";
    public static final String RECID = "recId";
    public static final String ITEMTYPE = "itemType";
    public static final String ALGINFO = "algInfo";
    public static final String PAGESOURCESTATUS = "pagesourcestatus";
    private String pageName;
    private String activityID;
    /**
     * Set only by this initializer, so getEventStatus returns UNMANUALKILL.
     */
    private Integer manualKillStatus = UNMANUALKILL;

    public PageEvent(String name){
        this.pageName = name;
    }

    /**
     * Copies only String and Integer values and skips other value types; pageName is not copied,
     * so the copy's getPageName returns null. A non-String key throws ClassCastException.
     */
    public PageEvent(PageEvent event) {
        Iterator iterator = event.entrySet().iterator();
        while (iterator != null && iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if(entry.getValue() instanceof Integer){
                addKey((String) entry.getKey(), (Integer) entry.getValue());
            }else if(entry.getValue() instanceof String){
                addKey((String) entry.getKey(), (String) entry.getValue());
            }
        }
    }

    public void addKey(String key, String value){
        put(key, value);
    }

    /**
     * Boxes to Integer, the type the copy constructor recognizes.
     */
    public void addKey(String key, int value){
        put(key, value);
    }

    public String getPageName(){
        return pageName;
    }

    public Integer getEventStatus(){
        return manualKillStatus;
    }

    /**
     * 清除所有String类型的空字段
     */
    public void clearStringEmptyValue(){
        Iterator iterator = entrySet().iterator();
        while (iterator != null && iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Removing through the iterator avoids a ConcurrentModificationException; Integer
            // values, even zero, are kept.
            if (entry.getValue() == null || (entry.getValue() instanceof String && TextUtils.isEmpty((String) entry.getValue()))) {
                iterator.remove();
            }
        }
    }
}
