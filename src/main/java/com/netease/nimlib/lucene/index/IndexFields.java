package com.netease.nimlib.lucene.index;

/**
 * Field names of an index document. DATA_ID, TYPE and SESSION_ID are exact terms, TIME is a long
 * for range queries and sorting, CONTENT is analysed text.
 */
final class IndexFields {
    static final String DATA_ID = "dataid";
    static final String TYPE = "type";
    static final String SESSION_ID = "id";
    static final String TIME = "time";
    static final String CONTENT = "content";

    private IndexFields() {
    }
}
