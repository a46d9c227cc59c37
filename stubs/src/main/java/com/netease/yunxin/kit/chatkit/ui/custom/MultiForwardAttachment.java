// Stand-in for the maker's chat kit (not served): the attachment of a merged-forward record: the
// conversation it came from and a short line per forwarded message. Read from the raw JSON
// {"sessionName": ..., "abstracts": [{"senderNick": ..., "content": ...}]}.
package com.netease.yunxin.kit.chatkit.ui.custom;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiForwardAttachment implements V2NIMMessageAttachment {
    private static final long serialVersionUID = 1L;

    public String sessionName;
    public List<Abstract> abstractsList;
    private final String raw;

    public static class Abstract implements Serializable {
        private static final long serialVersionUID = 1L;
        public String senderNick;
        public String content;
    }

    private MultiForwardAttachment(String raw) {
        this.raw = raw;
    }

    /** null when raw is no merged-forward record. */
    public static MultiForwardAttachment parse(String raw) {
        try {
            JSONObject json = new JSONObject(raw);
            if (!json.has("sessionName")) {
                return null;
            }
            MultiForwardAttachment attachment = new MultiForwardAttachment(raw);
            attachment.sessionName = json.optString("sessionName");
            JSONArray abstracts = json.optJSONArray("abstracts");
            if (abstracts != null) {
                attachment.abstractsList = new ArrayList<>();
                for (int i = 0; i < abstracts.length(); i++) {
                    JSONObject item = abstracts.getJSONObject(i);
                    Abstract line = new Abstract();
                    line.senderNick = item.optString("senderNick");
                    line.content = item.optString("content");
                    attachment.abstractsList.add(line);
                }
            }
            return attachment;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getRaw() {
        return raw;
    }
}
