package com.netease.nimlib.lucene.index;

import com.netease.nimlib.search.model.NIMIndexRecord;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.util.BytesRef;

/**
 * Turns index records into Lucene documents and back. SESSION_ID also carries sorted doc values
 * for grouping by session, and TIME numeric doc values for the newest-first sort.
 */
final class DocumentConverter {
    private DocumentConverter() {
    }

    static Document toDocument(NIMIndexRecord record) {
        String sessionId = record.id == null ? "" : record.id;
        Document document = new Document();
        document.add(new StringField(IndexFields.DATA_ID, Long.toString(record.dataid), Field.Store.YES));
        document.add(new StringField(IndexFields.TYPE, Long.toString(record.type), Field.Store.YES));
        document.add(new StringField(IndexFields.SESSION_ID, sessionId, Field.Store.YES));
        document.add(new SortedDocValuesField(IndexFields.SESSION_ID, new BytesRef(sessionId)));
        document.add(new LongField(IndexFields.TIME, record.time, Field.Store.YES));
        document.add(new NumericDocValuesField(IndexFields.TIME, record.time));
        document.add(new TextField(IndexFields.CONTENT, record.content, Field.Store.YES));
        return document;
    }

    /** The record stored in document; doc keeps scoreDoc as the anchor for the next page. */
    static NIMIndexRecord toRecord(Document document, ScoreDoc scoreDoc) {
        NIMIndexRecord record = new NIMIndexRecord();
        record.type = Long.parseLong(document.get(IndexFields.TYPE));
        record.id = document.get(IndexFields.SESSION_ID);
        record.dataid = Long.parseLong(document.get(IndexFields.DATA_ID));
        record.time = Long.parseLong(document.get(IndexFields.TIME));
        record.content = document.get(IndexFields.CONTENT);
        record.doc = scoreDoc;
        return record;
    }

    /** The newest record of a session group, with the group's hit count. */
    static NIMIndexRecord toGroupRecord(Document document, int count) {
        NIMIndexRecord record = toRecord(document, null);
        record.count = count;
        return record;
    }
}
