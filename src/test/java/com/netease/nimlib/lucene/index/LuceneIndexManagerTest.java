/*
 * Indexes three message records in a fresh LuceneIndexManager over a temporary folder and searches
 * them by keyword. message builds each NIMIndexRecord with the shared type, a session id, a data
 * id, a time and its content. syncIndex receives version 3 together with the records; querySession
 * searches one session, or every session when given null, and queryAll groups the hits by session.
 * The index is closed at the end, before the rule removes the folder.
 */
package com.netease.nimlib.lucene.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.nimlib.search.model.NIMIndexRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LuceneIndexManagerTest {
    private static final long MESSAGES = 65536L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static NIMIndexRecord message(long dataid, String session, long time, String content) {
        NIMIndexRecord record = new NIMIndexRecord();
        record.type = MESSAGES;
        record.id = session;
        record.dataid = dataid;
        record.time = time;
        record.content = content;
        return record;
    }

    @Test
    public void indexedMessagesAreFoundByKeyword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LuceneIndexManager index = new LuceneIndexManager(app, folder.newFolder().getPath());
        assertTrue(index.syncIndex(3, Arrays.asList(
                message(1, "1_bob", 1000, "明天一起去看电影吧"),
                message(2, "1_bob", 2000, "Hello World again"),
                message(3, "1_amy", 3000, "我们去看海"))));

        // Unspaced Chinese text: 电影 is matched inside a longer sentence and only in 1_bob, so
        // exactly data id 1 comes back.
        List<NIMIndexRecord> hits = index.querySession(MESSAGES, "电影", "1_bob", 0);
        assertEquals(1, hits.size());
        assertEquals(1, hits.get(0).dataid);
        // A partial upper-case term, HEL, finds Hello in data id 2 when searching all sessions.
        assertEquals(2, index.querySession(MESSAGES, "HEL", null, 0).get(0).dataid);

        // one row per session, newest first, with the session's hit count
        List<NIMIndexRecord> sessions = index.queryAll(MESSAGES, "去看", 0);
        // 去看 occurs in data ids 1 and 3, giving two session rows; 1_amy comes first because its
        // hit has time 3000 against 1000 for 1_bob, and 1_bob holds one hit.
        assertEquals(2, sessions.size());
        assertEquals("1_amy", sessions.get(0).id);
        assertEquals(1, sessions.get(1).count);
        // The version is the 3 that was passed to syncIndex.
        assertEquals(3, index.getVersion(MESSAGES));
        index.closeIndex();
    }
}
