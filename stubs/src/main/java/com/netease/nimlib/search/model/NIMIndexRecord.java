// Stand-in for the maker's IM SDK (not served): one entry of the local full-text index: its type,
// session key, data id (the message), time, text, the hit count of its session group, and the
// Lucene ScoreDoc it came from.
package com.netease.nimlib.search.model;

public class NIMIndexRecord {
    public long type;
    public String id;
    public long dataid;
    public long time;
    public String content;
    public int count;
    public Object doc;
}
