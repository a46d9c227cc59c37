/*
 * Holds source filter settings as plain bean state: a map of allowed sources, a list of blocked
 * sources, and per-key Node entries of extra names, all reached through getters and setters with
 * no logic of their own.
 */
package com.netease.eventstatis.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SourceConfig {
	private Map<String, String> whitesourcelist;

	private ArrayList<String> blacksourcelist;

	/**
	 * Starts as an empty map, so callers can add entries without calling the setter first; the two
	 * lists above stay null until they are set.
	 */
	private Map<String, Node> extramap = new HashMap<String, Node>();

	public Map<String, String> getWhitesourcelist() {
		return whitesourcelist;
	}

	public void setWhitesourcelist(Map<String, String> whitesourcelist) {
		this.whitesourcelist = whitesourcelist;
	}

	public ArrayList<String> getBlacksourcelist() {
		return blacksourcelist;
	}

	public void setBlacksourcelist(ArrayList<String> blacksourcelist) {
		this.blacksourcelist = blacksourcelist;
	}

	public Map<String, Node> getExtramap() {
		return extramap;
	}

	public void setExtramap(Map<String, Node> extramap) {
		this.extramap = extramap;
	}

	/**
	 * Extra page names of one package: source entry -> page name.
	 */
	public static class Node {
		public Map<String, String> node = new HashMap<String, String>();
	}

}
