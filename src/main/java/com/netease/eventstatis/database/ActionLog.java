/*
 * Carries one recorded event (id, category, JSON attribute text, time, client and OS versions,
 * user id) between the database, Android parcels and JSON. Setters return this, so a row can be
 * filled in one chain. writeToParcel and the Parcel constructor move the seven fields in one fixed
 * order, and toJson builds the JSON form used for upload.
 */
package com.netease.eventstatis.database;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionLog implements Parcelable{

	/**
	 * 事件id
	 */
	private String eventId;
	/**
	 * 事件标签
	 */
	private String category;
	/**
	 * 事件携带的属性
	 */
	private String attributes;
	/**
	 * 事件发生的时间
	 */
	private long time;
	private String clientVersion;
	private String osVersion;
	private String userId;
	
	public ActionLog(){
		
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing either order
	 * without the other shifts every later value into the wrong field.
	 */
	public ActionLog(Parcel src) {
		eventId = src.readString();
		category = src.readString();
		attributes = src.readString();
		time = src.readLong();
		clientVersion = src.readString();
		osVersion = src.readString();
		userId = src.readString();
	}

	/**
	 * JSONObject.put removes the key when given a null value, so null fields are absent from the
	 * result rather than written as null.
	 */
	public JSONObject toJson(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("eventId", eventId);
			obj.put("category", category);
			// Attributes are embedded as a nested object, not a string; if the text is not valid
			// JSON, only this key is left out and the rest of the object is still built.
			if(attributes != null){
			try {
				obj.put("attributes", new JSONObject(attributes));
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			obj.put("time", time);
			obj.put("clientVersion", clientVersion);
			obj.put("osVersion", osVersion);
			obj.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public String getEventId() {
		return eventId;
	}

	public ActionLog setEventId(String eventId) {
		this.eventId = eventId;
		return this;
	}

	public String getCategory() {
		return category;
	}

	public ActionLog setCategory(String category) {
		this.category = category;
		return this;
	}

	public String getAttributes() {
		return attributes;
	}

	public ActionLog setAttributes(String attributes) {
		this.attributes = attributes;
		return this;
	}

	public long getTime() {
		return time;
	}

	public ActionLog setTime(long time) {
		this.time = time;
		return this;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public ActionLog setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
		return this;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public ActionLog setOsVersion(String osVersion) {
		this.osVersion = osVersion;
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public ActionLog setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	/**
	 * No file descriptors are written, so the content flags are zero.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventId);
        dest.writeString(category);
        dest.writeString(attributes);
        dest.writeLong(time);
        dest.writeString(clientVersion);
        dest.writeString(osVersion);
        dest.writeString(userId);
    }

    /**
     * Android looks up this field by the name CREATOR when it rebuilds an ActionLog from a parcel.
     */
    public static final Parcelable.Creator<ActionLog> CREATOR = new ActionLogCreator();

	@Override
	public String toString() {
		return "ActionLog{" +
				"eventId='" + eventId + '\'' +
				", category='" + category + '\'' +
				", attributes='" + attributes + '\'' +
				", time=" + time +
				", clientVersion='" + clientVersion + '\'' +
				", osVersion='" + osVersion + '\'' +
				", userId='" + userId + '\'' +
				'}';
	}
}
