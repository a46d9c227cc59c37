/*
 * Keeps a Lucene full-text index of message records on disk and answers keyword searches over it.
 * The constructor opens the directory, writer, tracking writer and searcher manager together.
 * Every insert, update and delete goes through the tracking writer and is committed in a finally
 * block, and each query method acquires a searcher and releases it in a finally block. Keyword
 * text is split by TextSplitter into phrase or prefix queries on the content field, filtered by
 * type and optionally by session. searchMessages also loads messages from the message database,
 * filters and groups them by conversation, and keeps a searchAfter marker between calls in shared
 * state that the synchronized query methods serialize.
 */
package com.netease.nimlib.lucene.index;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.log.config.LogSwitch;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.report.time.TimeSync;
import com.netease.nimlib.search.key.SessionKeyGenerator;
import com.netease.nimlib.search.split.TextSplitter;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.v2.message.convert.MessageConverter;
import com.netease.nimlib.v2.message.model.V2MessageModel;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TrackingIndexWriter;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.ReferenceManager;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.grouping.GroupDocs;
import org.apache.lucene.search.grouping.GroupingSearch;
import org.apache.lucene.search.grouping.TopGroups;
import org.apache.lucene.search.SearcherFactory;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * Lucene索引管理
 */
public final class LuceneIndexManager {

    /**
     * Log tag passed to every Logger call in this class.
     */
    private final String TAG = "LuceneIndex";
    /**
     * SharedPreferences key under which the sync version is stored, one value per preferences
     * file, that is per account and type.
     */
    private final String KEY_VERSION = "VERSION";

    /**
     * Filesystem directory opened on indexPath; closed by closeIndex after the writer.
     */
    private Directory directory;
    /**
     * The single writer for this index; commitIndex and closeIndex call it directly, while
     * documents are added and deleted through trackingWriter.
     */
    private IndexWriter indexWriter;
    /**
     * Wraps indexWriter; all document additions, updates and deletions in this class go through
     * it.
     */
    private TrackingIndexWriter trackingWriter;
    /**
     * Built as a SearcherManager over indexWriter with applyAllDeletes true, so a refreshed
     * searcher sees changes made through the writer, deletions included. Each acquire must be
     * matched by release.
     */
    private ReferenceManager<IndexSearcher> searcherManager;

    private final Context context;
    private final String indexPath;
    private final boolean cacheEnabled = false;
    private final boolean debugMode = false;

    /** 默认查询数量 */
    private final int DEFAULT_LIMIT = 1000;
    /**
     * Used as the default result limit for querySession, querySessionPage and
     * querySessionNextPage, and as the number of hits fetched by searchMessages when it must
     * filter in memory.
     */
    private final int MAX_PAGE_SIZE = 10000;

    /** searchAfter分页标记：上一页最后一条消息的ID及其对应的ScoreDoc */
    private Pair<Long, ScoreDoc> lastSearchAfter = new Pair<>(-1L, null);

    /**
     * Opens the index at once, so the instance is ready for reads and writes after construction;
     * indexPath is a filesystem directory path.
     */
    public LuceneIndexManager(Context context, String indexPath) {
        this.context = context;
        this.indexPath = indexPath;
        openIndex();
    }

    /**
     * If any step throws, the error is only logged and the fields assigned after that step stay
     * null. The write methods catch Throwable and then report false, and getSearcher returns null.
     */
    private void openIndex() {
        try {
            directory = FSDirectory.open(Paths.get(indexPath));
            // The writer and searchers share the analyzer from createAnalyzer, so indexed content
            // and the single-character phrase terms built by buildPhraseQuery line up.
            indexWriter = new IndexWriter(directory, new IndexWriterConfig(createAnalyzer()));
            trackingWriter = new TrackingIndexWriter(indexWriter);
            // Created last because it needs the open writer; true applies pending deletions to
            // each refreshed searcher.
            searcherManager = new SearcherManager(indexWriter, true, new SearcherFactory());

            Logger.info(TAG, "open lucene index success, path=" + indexPath);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error(TAG, "open lucene index error, e=" + e.getMessage(), e);
        }
    }

    /**
     * The steps run in this order, and each runs even when an earlier one fails; a failure is only logged.
     */
    public void closeIndex() {
        // openIndex is called only from the constructor, so after closing, this instance's writer,
        // directory and searcher manager stay closed.
        try {
            try {
                indexWriter.commit();
            } finally {
                try {
                    indexWriter.close();
                } finally {
                    try {
                        directory.close();
                    } finally {
                        searcherManager.close();
                    }
                }
            }

            Logger.info(TAG, "close lucene index success");
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error(TAG, "close lucene index error, e=" + e.getMessage(), e);
        }
    }

    /**
     * Makes pending writes durable. Every write method calls this in its finally block, so changes
     * made before a failure are committed too. Errors are logged and not rethrown.
     */
    private void commitIndex() {
        try {
            indexWriter.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(TAG, "IndexWriter commit IOException, e=" + e.getMessage(), e);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error(TAG, "IndexWriter commit error, e=" + e.getMessage(), e);
        }
    }

    /**
     * Refreshes the manager before acquiring, so a search sees writes committed or flushed since
     * the last call. Returns null when the manager is missing or throws; callers check for null
     * before searching and release the searcher in their finally block.
     */
    public IndexSearcher getSearcher() {
        IndexSearcher searcher = null;

        try {
            searcherManager.maybeRefresh();
            searcher = searcherManager.acquire();
        } catch (Throwable e) {
            Logger.error(TAG, "getSearcher error, e=" + e.getMessage(), e);
        }

        if (searcher == null) {
            Logger.warn(TAG, "getSearcher return null");
        }

        return searcher;
    }

    // 获得版本号
    public final long getVersion(long type) {
        // Returns 0 when no version has been stored for the current account and type.
        return getLong2(type, KEY_VERSION, 0);
    }

    // 设置版本号
    public final void setVersion(long type, long version) {
        putLong(type, KEY_VERSION, version);
    }

    private long getLong2(long type, String key, long defaultValue) {
        return getPrefs(type).getLong(key, defaultValue);
    }

    private void putLong(long type, String key, long value) {
        SharedPreferences.Editor edit = getPrefs(type).edit();
        edit.putLong(key, value);
        // apply writes asynchronously, so the new value is visible to getVersion at once while the
        // disk write may still be pending.
        edit.apply();
    }

    /**
     * Each account and type gets its own preferences file. For example, account "abc" and type
     * 65536 give "LUCENE_ABC_65536"; with no account the name uses "NULL".
     */
    private SharedPreferences getPrefs(long type) { // 按账号区分
        String accountId = AccountInfo.getAccount() != null ? AccountInfo.getAccount() : "null";
        return context.getSharedPreferences("LUCENE_" + accountId.toUpperCase() + "_" + type, Context.MODE_PRIVATE);
    }

    /**
     * 数据同步
     *
     * @param records 数据
     * @return 是否成功
     */
    public boolean syncIndex(long seqIndex, List<NIMIndexRecord> records) {
        // Nothing to write, so the stored version is left unchanged and the call counts as
        // success.
        if (records == null || records.isEmpty()) {
            return true;
        }

        boolean success = insertRecords(records);
        if (success) {
            // The version for type 65536 advances to seqIndex only after every record was added
            // without error; on failure it keeps its old value.
            setVersion(65536L, seqIndex);
        } else {
            Logger.warn(TAG, "sync to seqId " + seqIndex + " failed");
        }

        return success;
    }

    /**
     * 插入普通索引记录
     *
     * @param records 索引记录
     */
    public final boolean insertRecords(Collection<NIMIndexRecord> records) {
        // A null or empty collection is success without touching the index or committing.
        if (records == null || records.isEmpty()) {
            return true;
        }

        boolean success = true;
        try {
            for (NIMIndexRecord record : records) {
                // Records that are null or have empty content are skipped silently and do not make
                // the result false.
                if (isIndexable(record)) {
                    trackingWriter.addDocument(DocumentConverter.toDocument(record));
                }
            }
        } catch (Throwable e) {
            success = false;
            Logger.error(TAG, "insert index error, e=" + e.getMessage(), e);
        } finally {
            // Runs even after a failure, so documents added before the failing record are
            // committed. For example, if the third record throws, the first two stay in the index
            // and the method returns false.
            commitIndex();
        }

        return success;
    }

    /**
     * 更新普通索引记录, 不存在则插入，存在则更新
     *
     * @param records 索引记录
     */
    public final boolean updateRecords(Collection<NIMIndexRecord> records) {
        // A null or empty collection is success without any commit.
        if (records == null || records.isEmpty()) {
            return true;
        }

        boolean success = true;
        try {
            for (NIMIndexRecord record : records) {
                if (isIndexable(record)) {
                    // Documents are keyed by the decimal string of dataid, the same form used by
                    // deleteByTypeAndDataId.
                    Term key = new Term(IndexFields.DATA_ID, Long.valueOf(record.dataid).toString());
                    Document document = DocumentConverter.toDocument(record);
                    // updateDocument deletes every document whose DATA_ID term matches and then
                    // adds the new one, so this also inserts when nothing matched.
                    trackingWriter.updateDocument(key, document);
                } else {
                    // A record whose content became empty has its documents for that dataid
                    // removed, of any type, since only DATA_ID is matched.
                    if (record != null) {
                        trackingWriter.deleteDocuments(new Term(IndexFields.DATA_ID, Long.valueOf(record.dataid).toString()));
                    }
                }
            }
        } catch (Throwable e) {
            success = false;
            Logger.error(TAG, "update index error, e=" + e.getMessage(), e);
        } finally {
            commitIndex();
        }

        return success;
    }

    private boolean isIndexable(NIMIndexRecord record) {
        if (record == null) {
            return false;
        }

        // Only records with non-empty content are indexed.
        return !TextUtils.isEmpty(record.content);
    }

    /**
     * 根据类型和dataId删除索引
     *
     * @param type   类型
     * @param dataId dataId
     */
    public final boolean deleteByTypeAndDataId(long type, long dataId) {
        boolean success = false;
        try {
            TermQuery query1 = new TermQuery(new Term(IndexFields.DATA_ID, Long.valueOf(dataId).toString()));
            TermQuery query2 = new TermQuery(new Term(IndexFields.TYPE, Long.valueOf(type).toString()));
            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(query1, BooleanClause.Occur.MUST);
            builder.add(query2, BooleanClause.Occur.MUST);
            // Both clauses are MUST, so only documents matching the dataid and the type together
            // are removed.
            trackingWriter.deleteDocuments(builder.build());

            success = true;
        } catch (Throwable e) {
            Logger.error(TAG, "delete (type,dataid) error, e=" + e.getMessage(), e);
        } finally {
            commitIndex();
        }

        if (success) {
            Logger.debug(TAG, "delete (type,dataid) success");
        }

        return success;
    }

    /**
     * 根据类型和ID删除索引
     *
     * @param type 类型
     * @param id   唯一ID
     */
    public final boolean deleteByTypeAndId(long type, final String id) {
        boolean success = false;
        try {
            // The id is matched against the SESSION_ID field, so this removes every document of
            // the type in that session.
            TermQuery query1 = new TermQuery(new Term(IndexFields.SESSION_ID, id));
            TermQuery query2 = new TermQuery(new Term(IndexFields.TYPE, Long.valueOf(type).toString()));
            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(query1, BooleanClause.Occur.MUST);
            builder.add(query2, BooleanClause.Occur.MUST);
            trackingWriter.deleteDocuments(builder.build());

            success = true;
        } catch (Throwable e) {
            Logger.error(TAG, "delete (type,id) error, e=" + e.getMessage(), e);
        } finally {
            commitIndex();
        }

        if (success) {
            Logger.debug(TAG, "delete (type,id) success");
        }

        return success;
    }

    public final boolean deleteByTypeIdAndTime(long type, final String id, long startTime, long endTime) {
        boolean success = false;
        try {
            TermQuery query1 = new TermQuery(new Term(IndexFields.SESSION_ID, id));
            TermQuery query2 = new TermQuery(new Term(IndexFields.TYPE, Long.valueOf(type).toString()));
            // Both bounds are exclusive; with startTime 100 and endTime 200, documents with times
            // 101 to 199 are deleted.
            NumericRangeQuery<Long> query3 = NumericRangeQuery.newLongRange(IndexFields.TIME, startTime, endTime, false, false);
            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(query1, BooleanClause.Occur.MUST);
            builder.add(query2, BooleanClause.Occur.MUST);
            builder.add(query3, BooleanClause.Occur.MUST);
            trackingWriter.deleteDocuments(builder.build());

            success = true;
        } catch (Throwable e) {
            Logger.error(TAG, "delete (type,id) error, e=" + e.getMessage(), e);
        } finally {
            commitIndex();
        }

        if (success) {
            Logger.debug(TAG, "delete (type,id) success");
        }

        return success;
    }

    /**
     * 根据类型删除索引
     *
     * @param type 类型
     */
    public final boolean deleteByType(long type) {
        boolean success = false;
        try {
            // Documents are matched by the type's decimal string, the form used in every type
            // filter here.
            trackingWriter.deleteDocuments(new Term(IndexFields.TYPE, Long.valueOf(type).toString()));

            // Only for type 65536 is the sync version reset to 0. The reset happens after the
            // delete call, so if the delete throws, the version is kept.
            if (65536L == type) {
                setVersion(65536L, 0);
            }

            success = true;
        } catch (Throwable e) {
            Logger.error(TAG, "delete (type) error, e=" + e.getMessage(), e);
        } finally {
            commitIndex();
        }

        if (success) {
            Logger.debug(TAG, "delete (type) success");
        }

        return success;
    }

    /**
     * 删除所有索引
     */
    public final boolean deleteAll() {
        boolean success = false;
        try {
            // Removes every document of every type; the type-65536 version is then reset so a
            // later sync starts from 0.
            trackingWriter.deleteAll();
            setVersion(65536L, 0);

            success = true;
        } catch (Throwable e) {
            Logger.error(TAG, "delete all error, e=" + e.getMessage(), e);
        } finally {
            commitIndex();
        }

        if (success) {
            Logger.debug(TAG, "delete all success");
        }

        return success;
    }


    /**
     * 查询所有匹配的记录(按照sessionId分组)
     *
     * @param type    类型
     * @param keyword 查询关键字
     * @param limit   返回数量限制，0 - 默认限制
     * @return 匹配结果
     */
    public synchronized List<NIMIndexRecord> queryAll(long type, String keyword, int limit) {
        // A limit of zero or less falls back to DEFAULT_LIMIT, which is 1000 groups.
        if (limit <= 0) {
            limit = DEFAULT_LIMIT;
        }

        Sort sort = createSort();

        // 按sessionId分组，组内按消息的时间戳降序排序
        GroupingSearch groupingSearch = new GroupingSearch(IndexFields.SESSION_ID);
        // The same newest-first sort orders both the groups and the documents within each group.
        // With one document per group, each session yields only its newest matching record.
        groupingSearch.setGroupSort(sort);
        groupingSearch.setSortWithinGroup(sort);
        groupingSearch.setGroupDocsLimit(1);
        groupingSearch.setFillSortFields(true);
        // Caches up to 16 MB of collected hits, including scores, so the second grouping pass can
        // reuse them instead of searching again.
        groupingSearch.setCachingInMB(16.0, true);
        groupingSearch.setIncludeScores(false);
        groupingSearch.setIncludeMaxScore(false);

        List<NIMIndexRecord> results = new ArrayList<>();

        IndexSearcher searcher = getSearcher();

        try {
            Logger.info(TAG, "queryAll keyword=" + keyword);

            // Group offset 0 and at most limit groups; the session filter is null, so all sessions
            // of the type are searched.
            TopGroups topGroups = groupingSearch.search(searcher, buildSessionQuery(type, keyword, null), 0, limit);
            for (GroupDocs groupDocs : topGroups.groups) {
                for (ScoreDoc scoreDoc : groupDocs.scoreDocs) {
                    if (searcher != null) {
                        Document doc = searcher.doc(scoreDoc.doc);
                        // groupDocs.totalHits is the number of matches in that session, passed on
                        // as the group's count.
                        NIMIndexRecord record = DocumentConverter.toGroupRecord(doc, groupDocs.totalHits);
                        results.add(record);
                    }
                }
            }
        } catch (ParseException e) {
            Logger.error(TAG, "queryAll parse error, keyword=" + keyword + ", e=" + e.getMessage(), e);
        } catch (IOException e) {
            Logger.error(TAG, "queryAll error, keyword=" + keyword + ", e=" + e.getMessage(), e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                Logger.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        // Empty, never null, when the search fails or finds nothing.
        return results;
    }

    /**
     * 查询会话内所有匹配的记录(按时间排序)
     *
     * @param type      类型
     * @param keyword   查询关键字
     * @param sessionId 唯一ID
     * @param limit     返回数量限制，0 - 默认限制
     * @return 匹配结果
     */
    public synchronized List<NIMIndexRecord> querySession(long type, String keyword, String sessionId, int limit) {
        // Unlike queryAll, the fallback here is MAX_PAGE_SIZE, which is 10000.
        if (limit <= 0) {
            limit = MAX_PAGE_SIZE;
        }

        IndexSearcher searcher = getSearcher();

        List<NIMIndexRecord> results = null;

        try {

            Logger.info(TAG, "querySession keyword=" + keyword);

            BooleanQuery booleanQuery = buildSessionQuery(type, keyword, sessionId);
            Sort sort = createSort();
            if (searcher != null) {
                // Sorted newest first, with no scores computed since sorting is by time only.
                TopDocs topDocs = searcher.search(booleanQuery, limit, sort, false, false);

                // Stays null when no searcher was obtained or the query failed, so callers must
                // accept a null result.
                results = new ArrayList<>(topDocs.totalHits);
                for (ScoreDoc scoreDoc : topDocs.scoreDocs) {
                    Document doc = searcher.doc(scoreDoc.doc);
                    NIMIndexRecord record = DocumentConverter.toRecord(doc, scoreDoc);
                    results.add(record);
                }
            }
        } catch (ParseException e) {
            Logger.error(TAG, "querySession parse error", e);
        } catch (IOException e) {
            Logger.error(TAG, "querySession error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                Logger.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return results;
    }

    /**
     * 按检索参数查询消息，结果按会话分组
     */
    public synchronized SearchResult searchMessages(V2NIMMessageSearchExParams v2Params, long lastMessageId, long endTime) {
        // Stays 0 unless a count query or the in-memory filtering below sets it.
        int totalMatchCount = 0;
        List<SessionGroup> sessionGroupList = new ArrayList<>();
        IndexSearcher searcher = getSearcher();
        try {
            Logger.info(TAG, "querySession params=" + v2Params);
            BooleanQuery booleanQuery = buildMessageQuery(v2Params, endTime);
            Sort sort = createSort();
            if (searcher != null) {
                // A limit of zero or less means 20 messages per page.
                int limit = v2Params.getLimit() <= 0 ? 20 : v2Params.getLimit();
                int searchAfterLimit;
                // With no sender, type or subtype filters, the index alone decides the matches, so
                // the total is counted in Lucene and only one page of hits is fetched. This same
                // condition chooses the branch at each later step.
                if (CollectionUtils.isEmpty(v2Params.getSenderAccountIds()) && CollectionUtils.isEmpty(v2Params.getMessageTypes()) && CollectionUtils.isEmpty(v2Params.getMessageSubtypes())) {
                    BooleanQuery booleanQuery1 = buildMessageQuery(v2Params, endTime);
                    totalMatchCount = searcher.count(booleanQuery1);
                    searchAfterLimit = limit;
                } else {
                    // 有额外过滤条件时多取数据，再按条件过滤
                    searchAfterLimit = MAX_PAGE_SIZE;
                }
                TopDocs topDocs;
                // 与上次分页标记相同时，从上次的位置继续查询
                if (lastMessageId >= 0 && lastSearchAfter.first == lastMessageId) {
                    // Continues after the previous page's last hit only when the caller passes the
                    // marker this instance stored last time. For example, a first call with -1
                    // searches from the top and stores, say, 42; a call with 42 then continues
                    // after that hit. If the stored ScoreDoc is null, searchAfter starts from the
                    // top.
                    topDocs = searcher.searchAfter(lastSearchAfter.second, booleanQuery, searchAfterLimit, sort, false, false);
                } else {
                    topDocs = searcher.search(booleanQuery, searchAfterLimit, sort, false, false);
                }

                // docsById maps each hit's dataid to its ScoreDoc so the last message of the page
                // can be turned back into a searchAfter marker.
                List<NIMIndexRecord> records = new ArrayList<>(topDocs.totalHits);
                Map<Long, ScoreDoc> docsById = new HashMap<>();;
                if(topDocs.scoreDocs!=null){
                    if(topDocs.scoreDocs.length>0){
                        for (ScoreDoc scoreDoc : topDocs.scoreDocs) {
                            Document doc = searcher.doc(scoreDoc.doc);
                            NIMIndexRecord record = DocumentConverter.toRecord(doc, scoreDoc);
                            records.add(record);
                            docsById.put(record.dataid, scoreDoc);
                        }
                    }
                }

                // The list is filled with each record's dataid in hit order, and MsgDBHelper loads
                // the messages by these ids.
                List<Long> sessionIds = new ArrayList<>(records.size());
                for (int i = 0; i < records.size(); ++i) {
                    NIMIndexRecord record = records.get(i);
                    sessionIds.add(record.dataid);
                }
                List<IMMessageImpl> messageList = MsgDBHelper.queryMsgListBySeqId(sessionIds);
                Map<String, List<V2MessageModel>> sessionIdToCount = new HashMap<>();
                // Without extra filters every loaded message is converted and kept. With filters
                // the list starts empty and is filled by the loop below.
                List<V2MessageModel> messages = CollectionUtils.isEmpty(v2Params.getSenderAccountIds()) && CollectionUtils.isEmpty(v2Params.getMessageTypes()) && CollectionUtils.isEmpty(v2Params.getMessageSubtypes()) ?
                        CollectionUtils.transform(messageList, new CollectionUtils.Transformer<IMMessageImpl, V2MessageModel>() {
                            @Override
                            public V2MessageModel transform(IMMessageImpl element) {
                                return MessageConverter.toV2Message(element);
                            }
                        }) : new ArrayList<V2MessageModel>();
                if (!(CollectionUtils.isEmpty(v2Params.getSenderAccountIds()) && CollectionUtils.isEmpty(v2Params.getMessageTypes()) && CollectionUtils.isEmpty(v2Params.getMessageSubtypes()))) {
                    Set<String> querySenderAccountIds = new HashSet<>();
                    if (!CollectionUtils.isEmpty(v2Params.getSenderAccountIds()))
                        querySenderAccountIds.addAll(v2Params.getSenderAccountIds());
                    Set<V2NIMMessageType> queryMessageTypes = new HashSet<>();
                    if (!CollectionUtils.isEmpty(v2Params.getMessageTypes()))
                        queryMessageTypes.addAll(v2Params.getMessageTypes());
                    Set<Integer> queryMessageSubTypes = new HashSet<>();
                    if (!CollectionUtils.isEmpty(v2Params.getMessageSubtypes())) {
                        for (Integer s : v2Params.getMessageSubtypes()) {
                            if (s != null)
                                queryMessageSubTypes.add(s);
                        }

                    }
                    int index = 0;
                    for (IMMessageImpl messageImpl : messageList) {
                        // An empty filter set accepts every value, so only the filters the caller
                        // gave are applied.
                        boolean senderFitCondition = CollectionUtils.isEmpty(querySenderAccountIds) || querySenderAccountIds.contains(messageImpl.getFromAccount());
                        boolean msgTypeFitCondition = CollectionUtils.isEmpty(queryMessageTypes) || queryMessageTypes.contains(V2NIMMessageType.typeOfValue(messageImpl.getMsgTypeInner()));
                        boolean msgSubTypeFitCondition = CollectionUtils.isEmpty(queryMessageSubTypes) || queryMessageSubTypes.contains(messageImpl.getSubtype());
                        if (senderFitCondition && msgTypeFitCondition && msgSubTypeFitCondition) {
                            V2MessageModel messageModel = MessageConverter.toV2Message(messageImpl);
                            // index counts every match, but only the first limit are kept for the
                            // page. Every match still goes into the per-conversation lists used
                            // for counts. For example, with limit 20 and 35 matches, 20 are
                            // returned and 35 are counted.
                            if (++index <= limit)
                                messages.add(messageModel);

                            List<V2MessageModel> tempList = sessionIdToCount.get(messageModel.getConversationId());
                            if (tempList == null) {
                                tempList = new ArrayList<>();
                                sessionIdToCount.put(messageModel.getConversationId(), tempList);
                            }
                            tempList.add(messageModel);
                        }
                    }
                }
                // With no conversation given, results are grouped per conversation; otherwise one
                // group holds all messages.
                if (TextUtils.isEmpty(v2Params.getConversationId())) {
                    // LinkedHashMap keeps the groups in the order their conversations first appear
                    // in the messages list.
                    Map<String, SessionGroup> tempSessionGroupList = new LinkedHashMap();
                    for (V2MessageModel messageModel : messages) {
                        String conversationId = messageModel.getConversationId();
                        SessionGroup sessionGroup = tempSessionGroupList.get(conversationId);
                        if (sessionGroup == null) {
                            sessionGroup = new SessionGroup(conversationId, new ArrayList<V2MessageModel>());
                            tempSessionGroupList.put(conversationId, sessionGroup);
                        }
                        sessionGroup.messages().add(messageModel);
                    }
                    for (String conversationId : tempSessionGroupList.keySet()) {
                        SessionGroup sessionGroup = tempSessionGroupList.get(conversationId);
                        int searchCount = 0;
                        if (sessionGroup != null) {
                            // Without filters, the group count is a separate Lucene count for the
                            // same query restricted to that conversation, so it can exceed the
                            // number of messages in the group.
                            if (CollectionUtils.isEmpty(v2Params.getSenderAccountIds()) && CollectionUtils.isEmpty(v2Params.getMessageTypes()) && CollectionUtils.isEmpty(v2Params.getMessageSubtypes())) {
                                V2NIMMessageSearchExParams params = copyParamsBuilder(v2Params).withConversationId(conversationId).build();
                                BooleanQuery booleanQuery2 = buildMessageQuery(params, endTime);
                                searchCount = searcher.count(booleanQuery2);
                                Logger.debug(TAG, String.format("querySession true true %s count= %s", conversationId, searchCount));
                            } else {
                                // With filters, the count is every in-memory match for that
                                // conversation, beyond the page limit, and these counts add up to
                                // totalMatchCount. Each grouped conversation has an entry, because
                                // a message is only kept after its list is created.
                                searchCount = sessionIdToCount.get(conversationId).size();
                                totalMatchCount += searchCount;
                                Logger.debug(TAG, String.format("querySession true false %s count= %s", conversationId, searchCount));
                            }
                            sessionGroup.setCount(searchCount);
                        }
                    }
                    sessionGroupList.addAll(tempSessionGroupList.values());
                } else {
                    String conversationId = v2Params.getConversationId();
                    int searchCount = 0;
                    if (CollectionUtils.isEmpty(v2Params.getSenderAccountIds()) && CollectionUtils.isEmpty(v2Params.getMessageTypes()) && CollectionUtils.isEmpty(v2Params.getMessageSubtypes())) {
                        V2NIMMessageSearchExParams params = copyParamsBuilder(v2Params).withConversationId(conversationId).build();
                        BooleanQuery booleanQuery2 = buildMessageQuery(params, endTime);
                        searchCount = searcher.count(booleanQuery2);
                        Logger.debug(TAG, String.format("querySession false true %s count= %s", conversationId, searchCount));
                    } else {
                        // The given conversation may have no matches, so a missing list counts as
                        // 0.
                        List<V2MessageModel> countList = sessionIdToCount.get(conversationId);
                        searchCount = countList == null ? 0 : countList.size();
                        totalMatchCount += searchCount;
                        Logger.debug(TAG, String.format("querySession false false %s count= %s", conversationId, searchCount));
                    }
                    Logger.debug(TAG, String.format("querySession %s count= %s", conversationId, searchCount));

                    // The group shares the messages list itself.
                    SessionGroup sessionGroup = new SessionGroup(conversationId, messages);
                    sessionGroup.setCount(searchCount);
                    sessionGroupList.add(sessionGroup);
                }
                // The marker is updated only when the page has messages. Otherwise the previous
                // marker stays and its id is returned again.
                if (messages.size() > 0) {
                    // The page's last message id is looked up in docsById; when no ScoreDoc is
                    // found for it, the stored marker is null and the next continuation starts
                    // from the top.
                    V2MessageModel v2MessageModel = messages.get(messages.size() - 1);
                    // 记录本页最后一条消息作为下次分页标记
                    lastSearchAfter = new Pair(v2MessageModel.getMessageId(), docsById.get(v2MessageModel.getMessageId()));
                }
            }
        } catch (ParseException e) {
            Logger.error(TAG, "querySession ParseException", e);
        } catch (IOException e) {
            Logger.error(TAG, "querySession IOException", e);
        } catch (Throwable e) {
            Logger.error(TAG, "querySession Exception", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (Throwable e) {
                Logger.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        // seqId is the current paging marker id, -1 until a page with messages has been returned
        // by this instance.
        return new SearchResult(totalMatchCount, sessionGroupList, lastSearchAfter.first);
    }

    /**
     * Copies every search parameter into a fresh builder so a caller can override one field, such
     * as the conversation id, and build a new params object.
     */
    private static V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder copyParamsBuilder(V2NIMMessageSearchExParams v2Params) {
        return V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder.builder()
                .withConversationId(v2Params.getConversationId())
                .withKeywordList(v2Params.getKeywordList())
                .withKeywordMatchType(v2Params.getKeywordMatchType())
                .withSenderAccountIds(v2Params.getSenderAccountIds())
                .withMessageTypes(v2Params.getMessageTypes())
                .withMessageSubtypes(v2Params.getMessageSubtypes())
                .withSearchStartTime(v2Params.getSearchStartTime())
                .withSearchTimePeriod(v2Params.getSearchTimePeriod())
                .withLimit(v2Params.getLimit())
                .withPageToken(v2Params.getPageToken());
    }

    /**
     * The conversation id is turned into the same session key used in the SESSION_ID field. The
     * type-65536 clause is a FILTER, so it restricts matches without scoring.
     */
    private BooleanQuery buildMessageQuery(V2NIMMessageSearchExParams v2Params, long endTime) throws ParseException {
        BooleanQuery.Builder builder = new BooleanQuery.Builder();
        if (!TextUtils.isEmpty(v2Params.getConversationId())) {
            V2NIMConversationType conversationType = V2NIMConversationIdUtil.conversationType(v2Params.getConversationId());
            String toAccount = V2NIMConversationIdUtil.conversationTargetId(v2Params.getConversationId());
            String sessionKey = SessionKeyGenerator.buildSessionKey(MessageConverter.toSessionType(conversationType), toAccount);
            builder.add(new TermQuery(new Term(IndexFields.SESSION_ID, sessionKey)), BooleanClause.Occur.FILTER);
        }
        builder.add(new TermQuery(new Term(IndexFields.TYPE, Long.valueOf(65536L).toString())), BooleanClause.Occur.FILTER);
        long searchTimePeriod = v2Params.getSearchTimePeriod();
        Long startTime = null;
        // Time range rules: both values at or below 0 add no time clause. With only a period, the
        // range ends now; for example a period of 3600000 gives now minus 3600000 up to now. With
        // only endTime, the range runs from 0 to endTime. With both, it runs from endTime minus
        // the period to endTime. Bounds are inclusive.
        if (endTime <= 0 && searchTimePeriod <= 0) {
            // 不限制时间范围
        } else if (endTime <= 0) {
            endTime = TimeSync.currentTimeMillis();
            startTime = endTime - searchTimePeriod;
        } else if (searchTimePeriod <= 0) {
            startTime = 0L;
        } else {
            startTime = endTime - searchTimePeriod;
        }

        if (startTime != null) {
            NumericRangeQuery<Long> query3 = NumericRangeQuery.newLongRange(IndexFields.TIME, startTime, endTime, true, true);
            builder.add(query3, BooleanClause.Occur.MUST);
        }
        List<String> keywordList = v2Params.getKeywordList();
        if (keywordList != null && !keywordList.isEmpty()) {
            BooleanQuery.Builder builder1 = new BooleanQuery.Builder();
            // One keyword must match. With several keywords, the ADD match type requires all of
            // them, and any other type requires at least one.
            BooleanClause.Occur occur = keywordList.size() == 1 ? BooleanClause.Occur.MUST : v2Params.getKeywordMatchType() == V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_ADD ? BooleanClause.Occur.MUST : BooleanClause.Occur.SHOULD;
            for (String keyword : keywordList) {
                BooleanQuery.Builder builder2 = new BooleanQuery.Builder();
                // Within a keyword every token is MUST: tokens flagged true become exact phrases
                // of single characters, and the others become prefix matches on the content field.
                List<Pair<String, Boolean>> tokens = TextSplitter.getInstance().split(keyword);
                for (Pair<String, Boolean> pair : tokens) {
                    if (pair.second) {
                        PhraseQuery query2 = buildPhraseQuery(pair.first);
                        builder2.add(query2, BooleanClause.Occur.MUST);
                    } else {
                        PrefixQuery query2 = new PrefixQuery(new Term(IndexFields.CONTENT, pair.first));
                        builder2.add(query2, BooleanClause.Occur.MUST);
                    }
                }
                builder1.add(builder2.build(), occur);
            }
            // The keyword group as a whole is required, so documents must satisfy the keyword rule
            // as well as the filters.
            builder.add(builder1.build(), BooleanClause.Occur.MUST);
        }

        return builder.build();
    }

    /**
     * 分页查询匹配的记录(按时间排序)
     *
     * @param type      类型
     * @param keyword   查询关键字
     * @param sessionId 唯一ID
     * @param pageIndex 页索引，从1开始
     * @param pageSize  页大小，小于等于0 - 默认大小
     * @return 匹配结果
     */
    public synchronized List<NIMIndexRecord> querySessionPage(long type, String keyword, String sessionId, int pageIndex, int pageSize) {
        // Pages are numbered from 1; zero or negative values mean the first page.
        if (pageIndex <= 0) {
            pageIndex = 1;
        }
        if (pageSize <= 0) {
            pageSize = MAX_PAGE_SIZE;
        }

        Sort sort = createSort();

        IndexSearcher searcher = getSearcher();

        List<NIMIndexRecord> results = null;

        try {
            Logger.info(TAG, "querySessionPage keyword=" + keyword + ", pageIndex=" + pageIndex + ", pageSize=" + pageSize);

            BooleanQuery booleanQuery = buildSessionQuery(type, keyword, sessionId);
            // Finds the last hit of the previous page, or null for page 1, so searchAfter returns
            // exactly the requested page.
            ScoreDoc lastScoreDoc = getSearchAfterDoc(pageIndex, pageSize, booleanQuery, sort, searcher);
            // With no searcher, topDocs is null and toRecords returns null.
            TopDocs topDocs = searcher != null ? searcher.searchAfter(lastScoreDoc, booleanQuery, pageSize, sort, false, false) : null;
            results = toRecords(topDocs, searcher);
        } catch (ParseException e) {
            Logger.error(TAG, "querySessionPage parse error", e);
        } catch (IOException e) {
            Logger.error(TAG, "querySessionPage error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                Logger.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return results;
    }

    /**
     * 分页查询匹配的下一页记录(按时间排序)
     *
     * @param type      类型
     * @param keyword   查询关键字
     * @param sessionId 唯一ID
     * @param lastDoc   最后的纪录
     * @return 匹配结果
     */
    public synchronized List<NIMIndexRecord> querySessionNextPage(long type, String keyword, String sessionId, NIMIndexRecord lastDoc, int limit) {
        // A limit of zero or less means MAX_PAGE_SIZE hits.
        if (limit <= 0) {
            limit = MAX_PAGE_SIZE;
        }

        Sort sort = createSort();

        // lastDoc.doc must hold the ScoreDoc of a hit from an earlier query. A null record or doc
        // starts from the first result.
        ScoreDoc lastScoreDoc = lastDoc == null || lastDoc.doc == null ? null : (ScoreDoc) lastDoc.doc;

        IndexSearcher searcher = getSearcher();

        List<NIMIndexRecord> results = null;

        try {
            Logger.info(TAG, "querySessionNextPage keyword=" + keyword);

            BooleanQuery booleanQuery = buildSessionQuery(type, keyword, sessionId);
            // searchAfter continues directly after lastScoreDoc, so each call costs one search
            // whatever the page depth.
            TopDocs topDocs = searcher != null ? searcher.searchAfter(lastScoreDoc, booleanQuery, limit, sort, false, false) : null;
            results = toRecords(topDocs, searcher);
        } catch (ParseException e) {
            e.printStackTrace();
            Logger.error(TAG, "querySessionNextPage parse error", e);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(TAG, "querySessionNextPage error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                Logger.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return results;
    }

    /**
     * 查询匹配的总条数，用于分页查询的分页数预估
     *
     * @param type      类型
     * @param keyword   查询关键字
     * @param sessionId 唯一ID
     * @return 匹配总条数
     */
    public synchronized int querySessionMatchCount(long type, String keyword, String sessionId) {
        // Returns 0 when no searcher is available or the query fails.
        int count = 0;

        IndexSearcher searcher = getSearcher();

        try {
            BooleanQuery booleanQuery = buildSessionQuery(type, keyword, sessionId);

            if (searcher != null) {
                // Only totalHits is used, so the requested number of top hits just has to be large
                // enough not to cut off the count.
                TopDocs topDocs = searcher.search(booleanQuery, Integer.MAX_VALUE);
                int totalHits = topDocs.totalHits;
                count = totalHits;

                if (LogSwitch.isEnabled()) {
                    Log.i(TAG, "total match count=" + totalHits);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            if (LogSwitch.isEnabled()) {
                Logger.error(TAG, "querySessionMatchCount parse error", e);
            }
        } catch (IOException e) {
            if (LogSwitch.isEnabled()) {
                Logger.error(TAG, "querySessionMatchCount error", e);
            }
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                if (LogSwitch.isEnabled()) {
                    Logger.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
                }
            }
        }

        return count;
    }

    /**
     * 查询匹配的分页总数
     *
     * @param type      类型
     * @param keyword   查询关键字
     * @param sessionId 唯一ID
     * @param pageSize  页大小
     * @return 分页总数
     */
    public synchronized int querySessionPageCount(long type, String keyword, String sessionId, int pageSize) {
        int count = 0;

        // A page size of zero or less means a single page for any non-zero match count.
        if (pageSize <= 0) {
            pageSize = Integer.MAX_VALUE;
        }

        // Runs a full count query; this method is synchronized as well, and the lock is reentrant,
        // so this nested call is allowed.
        int totalHits = querySessionMatchCount(type, keyword, sessionId);

        // 向上取整
        if (totalHits % pageSize == 0) {
            // Exact division, including 0 hits, which gives 0 pages.
            count = totalHits / pageSize;
        } else {
            // Rounds up, for example 25 hits with page size 10 gives 2 + 1 = 3 pages.
            count = (totalHits / pageSize) + 1;
        }

        return count;
    }

    /**
     * Re-runs the query to find the last hit before the requested page; the cost grows with page
     * depth.
     */
    private ScoreDoc getSearchAfterDoc(int pageIndex, int pageSize, BooleanQuery booleanQuery, Sort sort, IndexSearcher searcher) throws IOException {
        if (pageIndex == 1) {
            return null;
        }
        // For example, page 3 with page size 10 gives prevIndex 20, the number of hits on earlier
        // pages.
        int prevIndex = pageSize * (pageIndex - 1);
        TopDocs topDocs = searcher.search(booleanQuery, prevIndex, sort, false, false);
        int topHits = topDocs.totalHits;
        // If fewer hits exist than earlier pages would hold, the last existing hit is used. With
        // 15 hits and prevIndex 20, scoreDocs[14] is returned and the requested page comes back
        // empty.
        int finalTopHits = prevIndex > topHits ? topHits : prevIndex;
        // 无匹配记录时从头查询
        if (finalTopHits <= 0) {
            return null;
        }
        ScoreDoc lastDoc = topDocs.scoreDocs[finalTopHits - 1];
        return lastDoc;
    }

    /**
     * keyword must not be null, since it is trimmed first. A null sessionId searches across all
     * sessions of the type.
     */
    private BooleanQuery buildSessionQuery(long type, String keyword, String sessionId) throws ParseException {
        keyword = keyword.trim();
        BooleanQuery.Builder builder = new BooleanQuery.Builder();
        // 限定会话
        if (sessionId != null) {
            TermQuery query2 = new TermQuery(new Term(IndexFields.SESSION_ID, sessionId));
            builder.add(query2, BooleanClause.Occur.FILTER);
        }

        // 设置查询类型
        TermQuery query2 = new TermQuery(new Term(IndexFields.TYPE, Long.valueOf(type).toString()));
        // FILTER clauses restrict matches without scoring, and sorting here is by time anyway.
        builder.add(query2, BooleanClause.Occur.FILTER);

        // 关键字查询
        List<Pair<String, Boolean>> tokens = TextSplitter.getInstance().split(keyword);
        // Every token is required. If the splitter returns no tokens, only the filters remain, so
        // every document of the type (and session) matches.
        for (Pair<String, Boolean> pair : tokens) {
            if (pair.second) {
                PhraseQuery query = buildPhraseQuery(pair.first);
                builder.add(query, BooleanClause.Occur.MUST);
            } else {
                PrefixQuery query = new PrefixQuery(new Term(IndexFields.CONTENT, pair.first));
                builder.add(query, BooleanClause.Occur.MUST);
            }
        }

        BooleanQuery booleanQuery = builder.build();
        return booleanQuery;
    }

    /**
     * 按时间从大到小排序
     *
     * @return Sort对象
     */
    private Sort createSort() {
        // true reverses the natural long order, so the newest time comes first.
        Sort sort = new Sort(
                new SortField(IndexFields.TIME, SortField.Type.LONG, true)
        );

        return sort;
    }

    /**
     * Returns null when topDocs is null, so a missing searcher shows up as a null result to the
     * caller.
     */
    private List<NIMIndexRecord> toRecords(TopDocs topDocs, IndexSearcher searcher) throws IOException {
        if (topDocs == null) {
            return null;
        }
        List<NIMIndexRecord> results = new ArrayList<>(topDocs.scoreDocs.length);
        for (ScoreDoc scoreDoc : topDocs.scoreDocs) {
            Document doc = searcher.doc(scoreDoc.doc);
            NIMIndexRecord record = DocumentConverter.toRecord(doc, scoreDoc);
            results.add(record);
        }

        return results;
    }

    /**
     * Builds an exact phrase from one term per character, so "ab" matches only where "a" is
     * directly followed by "b" in the content.
     */
    private PhraseQuery buildPhraseQuery(String text) {
        PhraseQuery.Builder builder = new PhraseQuery.Builder();
        builder.setSlop(0); // 接近度
        for (int i = 0; i < text.length(); ++i) {
            builder.add(new Term(IndexFields.CONTENT, "" + text.charAt(i)));
        }

        return builder.build();
    }

    private Analyzer createAnalyzer() {
        // CJK text becomes one term per character, which buildPhraseQuery relies on; no stop words,
        // so every word can be found.
        return new StandardAnalyzer(CharArraySet.EMPTY_SET);
    }

    /**
     * Always returns true.
     */
    public static boolean isAvailable() {
        return true;
    }

    /**
     * Messages of one conversation returned by searchMessages. The list is held as passed, and
     * count may exceed its size because it can include matches outside the current page.
     */
    public static class SessionGroup {
        private final String conversationId;
        private final List<V2MessageModel> messages;
        /**
         * Stays 0 until setCount is called.
         */
        private int count;

        public SessionGroup(String conversationId, List<V2MessageModel> messages) {
            this.conversationId = conversationId;
            this.messages = messages;
        }

        public String getConversationId() {
            return conversationId;
        }

        public List<V2MessageModel> messages() {
            return messages;
        }


        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Result of one searchMessages call: the total match count, the conversation groups and the
     * paging marker id.
     */
    public static class SearchResult {
        private final int count;
        private final List<SessionGroup> sessions;
        /**
         * The message id to pass back as lastMessageId to continue after this page; -1 when no
         * marker has been stored yet.
         */
        private final long seqId;

        public SearchResult(int count, List<SessionGroup> sessions, long seqId) {
            this.count = count;
            this.sessions = sessions;
            this.seqId = seqId;
        }

        public int getCount() {
            return count;
        }

        public List<SessionGroup> getSessions() {
            return sessions;
        }

        public long getSeqId() {
            return seqId;
        }
    }
}
