// Stand-in for the app's backend server (not reachable here): an HTTP server on this machine's
// loopback (OkHttp's MockWebServer) that answers every path of ApiService with a
// {"code","msg","data"} reply built from the request, keeping in memory what paired calls share
// (users, characters, messages, blocks, benefits, plots, config). Point the app at it with the
// "vchar.host" system property (read by EnvUtil.initEnv when the app starts).
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class BackendServer extends Dispatcher {
    public static final int CODE_OK = 200;
    public static final int CODE_BLOCKED = 403;
    public static final int CODE_NOT_FOUND = 404;

    private static BackendServer sInstance;

    private final MockWebServer mServer = new MockWebServer();
    private final Gson mGson = new Gson();
    private final List<RecordedRequest> mReceived = new ArrayList<>();

    private final Map<String, Map<String, Object>> mUsers = new HashMap<>();           // by token
    private final Map<String, Map<String, Object>> mGuests = new HashMap<>();          // by deviceId
    private final Map<String, Map<String, Object>> mCharacters = new LinkedHashMap<>(); // by id
    private final Map<String, List<Map<String, Object>>> mMessages = new HashMap<>();   // by conversation
    private final Set<String> mBlocked = new HashSet<>();
    private final Set<String> mMuted = new HashSet<>();
    private final List<Map<String, Object>> mBenefits = new ArrayList<>();
    private final Map<String, Map<String, Object>> mPlots = new HashMap<>();           // by character
    private final Map<String, Object> mConfig = new LinkedHashMap<>();
    private final List<Map<String, Object>> mReports = new ArrayList<>();

    /**
     * The running server, started on a free loopback port at the first call.
     */
    public static synchronized BackendServer get() throws IOException {
        if (sInstance == null) {
            sInstance = new BackendServer();
        }
        return sInstance;
    }

    private BackendServer() throws IOException {
        mServer.setDispatcher(this);
        mServer.start(InetAddress.getLoopbackAddress(), 0);
    }

    /**
     * Base URL, for the "vchar.host" setting.
     */
    public String url() {
        return "http://127.0.0.1:" + mServer.getPort() + "/";
    }

    /**
     * What the app configuration call (api/basic/appinfo) hands out from now on.
     */
    public synchronized void putConfig(String key, Object value) {
        mConfig.put(key, value);
    }

    /**
     * The first request received whose path starts with the prefix, waiting up to the timeout;
     * null if none came. It is removed, so the next call finds a later one.
     */
    public synchronized RecordedRequest await(String pathPrefix, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (RecordedRequest request : mReceived) {
                if (request.getPath().startsWith(pathPrefix)) {
                    mReceived.remove(request);
                    return request;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    /**
     * The JSON body of a request as a map (numbers as Double, as Gson reads them).
     */
    public static Map<String, Object> bodyOf(RecordedRequest request) {
        Map<String, Object> body = new Gson().fromJson(request.getBody().clone().readUtf8(),
                new TypeToken<Map<String, Object>>() {}.getType());
        return body != null ? body : new HashMap<>();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        mReceived.add(request);
        notifyAll();
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        boolean json = request.getBodySize() > 0 && String.valueOf(request.getHeader("Content-Type")).contains("json");
        Map<String, Object> body = json ? bodyOf(request) : new HashMap<>();
        switch (path) {
            case "/api/user/login":
                return ok(newUser(false));
            case "/api/anonymous/login": {
                // a device keeps its anonymous account; logout only drops the token's session
                Map<String, Object> guest = mGuests.computeIfAbsent(request.getHeader("deviceId"), device -> newUser(true));
                mUsers.put((String) guest.get("token"), guest);
                return ok(guest);
            }
            case "/api/user/logout":
                return ok(mUsers.remove(String.valueOf(request.getHeader("Authorization"))) != null);
            case "/api/im/disturbmessage":
                return ok(mark(mMuted, body));
            case "/api/im/blockmessage":
                return ok(mark(mBlocked, body));
            case "/api/im/useImTool":
                return ok(useTool(body));
            case "/api/im/queryHistoryMsg":
                return ok(history(body));
            case "/api/im/openDialogWindows": {
                Map<String, Object> character = new LinkedHashMap<>(character(text(body.get("characterId"))));
                Map<String, Object> user = mUsers.get(String.valueOf(request.getHeader("Authorization")));
                if (user != null) {
                    // the IM account is the user code; 1 is a P2P conversation
                    character.put("conversationId", user.get("userCode") + "|1|" + character.get("characterId"));
                }
                return ok(character);
            }
            case "/api/messageList/queryListByConversationIds":
                return ok(charactersOf(body));
            case "/api/props/queryAmountByPropsId":
                // No props are sold or granted here.
                return ok(0);
            case "/api/user/homePage/home":
                return ok(route(body));
            case "/api/im/beforeSendUserMsg":
                return isBlocked(body) ? error(CODE_BLOCKED, "blocked") : ok(echo(body, "pass", true));
            case "/api/im/sendUserMsgV2":
                return isBlocked(body) ? error(CODE_BLOCKED, "blocked") : ok(send(body));
            case "/api/im/inspirationTipsV2":
                return ok(tips(body));
            case "/api/im/getImBannerConfig":
                // No system conversations are set up here.
                return ok(new ArrayList<>());
            case "/api/user/guide/card":
                return ok(echo(new HashMap<>(), "characterId", url.queryParameter("characterId")));
            case "/api/audio/asr":
                return ok(request.getBody().size() + " bytes heard");
            case "/api/audio/tts":
                return ok(url() + "audio/" + text(body.get("messageId")));
            case "/api/user/gift/detail":
                return ok(echo(echo(new HashMap<>(), "id", url.queryParameter("id")),
                        "characterId", url.queryParameter("characterId")));
            case "/api/event/userTriggerEvent":
            case "/api/eventPlot/option":
            case "/api/eventPlot/taskClose":
            case "/api/im/sendEventCard":
            case "/api/im/syncMessageFromLofter":
            case "/api/im/completeMessagePull":
                return ok(body);
            case "/api/benefit/queryUserBenefitList":
                return ok(echo(new HashMap<>(), "benefitDetailVOList", new ArrayList<>(mBenefits)));
            case "/api/benefit/receiveUserBenefitList":
                mBenefits.add(body);
                return ok(body);
            case "/api/basic/appinfo":
                return ok(new LinkedHashMap<>(mConfig));
            case "/api/fetter/fetterCharacter":
                return ok(searchResult(fetterCharacters()));
            case "/api/character/searchByName":
                return ok(searchResult(byName(url.queryParameter("keyword"))));
            case "/api/basic/report":
            case "/api/event/appReport":
                mReports.add(body);
                return ok(String.valueOf(mReports.size()));
            case "/api/eventPlot/opening":
                return ok(openPlot(url.queryParameter("characterId")));
            case "/api/eventPlot/close":
                return ok(mPlots.remove(text(body.get("characterId"))) != null);
            case "/api/eventPlot/convert":
                return ok(echo(echo(new HashMap<>(), "characterId", url.queryParameter("characterId")),
                        "eventId", url.queryParameter("eventId")));
            case "/api/im/cleanMsg":
                List<Map<String, Object>> removed = mMessages.remove(text(body.get("characterId")));
                return ok(String.valueOf(removed == null ? 0 : removed.size()));
            case "/api/basic/submitAudit":
                return ok(echo(body, "pass", true));
            case "/api/basic/genToken":
                return ok(uploadToken(text(body.get("fileName"))));
            case "/api/urlSource/getSourceContentByCode":
                // No share codes are ever issued here.
                return error(CODE_NOT_FOUND, "unknown code");
            default:
                return new MockResponse().setResponseCode(404)
                        .setBody(mGson.toJson(envelope(CODE_NOT_FOUND, "no such path: " + path, null)));
        }
    }

    private MockResponse ok(Object data) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(mGson.toJson(envelope(CODE_OK, "success", data)));
    }

    private MockResponse error(int code, String msg) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(mGson.toJson(envelope(code, msg, null)));
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> echo(Map<String, Object> map, String key, Object value) {
        Map<String, Object> copy = new LinkedHashMap<>(map);
        copy.put(key, value);
        return copy;
    }

    /**
     * A JSON value as text; whole numbers lose Gson's ".0".
     */
    private static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The character part of "userCode|1|characterId", or the id itself.
     */
    private static String characterIdOf(String conversationId) {
        return conversationId == null ? null : conversationId.substring(conversationId.lastIndexOf('|') + 1);
    }

    private Map<String, Object> newUser(boolean anonymous) {
        int userId = mUsers.size() + 1;
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("token", UUID.randomUUID().toString());
        user.put("userCode", (anonymous ? "guest" : "user") + userId);
        user.put("userId", userId);
        user.put("anonymousAccount", anonymous);
        user.put("canRegisterAnonymousAccount", anonymous);
        mUsers.put((String) user.get("token"), user);
        return user;
    }

    /**
     * operationType 1 adds the conversation to the set, any other value takes it out.
     */
    private static boolean mark(Set<String> set, Map<String, Object> body) {
        String conversationId = text(body.get("conversationId"));
        return "1".equals(text(body.get("operationType"))) ? set.add(conversationId) : set.remove(conversationId);
    }

    private boolean isBlocked(Map<String, Object> body) {
        return mBlocked.contains(text(body.get("conversationId")));
    }

    private Map<String, Object> character(String characterId) {
        return mCharacters.computeIfAbsent(characterId, id -> {
            Map<String, Object> character = new LinkedHashMap<>();
            character.put("characterId", id);
            character.put("characterName", "character " + id);
            character.put("dialogInputs", new ArrayList<>());
            return character;
        });
    }

    private Map<String, Object> charactersOf(Map<String, Object> body) {
        Map<String, Object> result = new LinkedHashMap<>();
        Object ids = body.get("conversationIds");
        if (ids instanceof List) {
            for (Object id : (List<?>) ids) {
                String conversationId = text(id);
                Map<String, Object> character = new LinkedHashMap<>(character(characterIdOf(conversationId)));
                character.put("conversationId", conversationId);
                List<Map<String, Object>> messages = mMessages.get(conversationId);
                if (messages != null && !messages.isEmpty()) {
                    character.put("lastContent", messages.get(messages.size() - 1).get("content"));
                }
                result.put(conversationId, character);
            }
        }
        return result;
    }

    private Map<String, Object> send(Map<String, Object> body) {
        String conversationId = text(body.get("conversationId"));
        character(text(body.get("characterId")));
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("messageId", text(body.get("msgId")));
        message.put("conversationId", conversationId);
        message.put("characterId", text(body.get("characterId")));
        message.put("content", body.get("content"));
        message.put("time", System.currentTimeMillis());
        List<Map<String, Object>> messages = mMessages.computeIfAbsent(conversationId, id -> new ArrayList<>());
        messages.add(message);
        return echo(new HashMap<>(), "currentFetterValue", messages.size());
    }

    /**
     * Messages after startTime, or before endTime when that is given instead.
     */
    private List<Map<String, Object>> history(Map<String, Object> body) {
        List<Map<String, Object>> result = new ArrayList<>();
        Object end = body.get("endTime");
        double bound = ((Number) (end != null ? end : body.getOrDefault("startTime", 0.0))).doubleValue();
        for (Map<String, Object> message : mMessages.getOrDefault(text(body.get("conversationId")), new ArrayList<>())) {
            long time = (Long) message.get("time");
            if (end != null ? time < bound : time > bound) {
                result.add(message);
            }
        }
        return result;
    }

    /**
     * The "forget" props: opType 2 clears the conversation's history, else the listed messages go.
     */
    private boolean useTool(Map<String, Object> body) {
        List<Map<String, Object>> messages = mMessages.getOrDefault(text(body.get("conversationId")), new ArrayList<>());
        if ("2".equals(text(body.get("opType")))) {
            messages.clear();
        } else if (body.get("messageIds") instanceof List) {
            Set<String> chosen = new HashSet<>();
            for (Object id : (List<?>) body.get("messageIds")) {
                chosen.add(text(id));
            }
            messages.removeIf(message -> chosen.contains(message.get("messageId")));
        }
        return true;
    }

    /**
     * The main page is the current one; a restart also lists it as the page to open.
     */
    private Map<String, Object> route(Map<String, Object> body) {
        String main = "vcharacter://native?route=main";
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("curPageUrl", main);
        route.put("toPageUrlList", Boolean.TRUE.equals(body.get("restartApp")) ? List.of(main) : List.of());
        return route;
    }

    /**
     * Suggests answering the message the tips were asked for.
     */
    private Map<String, Object> tips(Map<String, Object> body) {
        String lastMsgId = text(body.get("lastMsgId"));
        List<String> tips = new ArrayList<>();
        for (List<Map<String, Object>> messages : mMessages.values()) {
            for (Map<String, Object> message : messages) {
                if (message.get("messageId") != null && message.get("messageId").equals(lastMsgId)) {
                    tips.add("re: " + message.get("content"));
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("lastMsgId", lastMsgId);
        result.put("inspirationTips", tips);
        return result;
    }

    private List<Map<String, Object>> fetterCharacters() {
        List<Map<String, Object>> result = new ArrayList<>();
        for (List<Map<String, Object>> messages : mMessages.values()) {
            if (!messages.isEmpty()) {
                result.add(character(text(messages.get(0).get("characterId"))));
            }
        }
        return result;
    }

    private List<Map<String, Object>> byName(String keyword) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> character : mCharacters.values()) {
            if (keyword == null || String.valueOf(character.get("characterName")).contains(keyword)) {
                result.add(character);
            }
        }
        return result;
    }

    private static Map<String, Object> searchResult(List<Map<String, Object>> characters) {
        List<Map<String, Object>> infos = new ArrayList<>();
        for (Map<String, Object> character : characters) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", character.get("characterId"));
            info.put("characterName", character.get("characterName"));
            infos.add(info);
        }
        return echo(new HashMap<>(), "characterInfos", infos);
    }

    private Map<String, Object> openPlot(String characterId) {
        return mPlots.computeIfAbsent(characterId, id -> {
            Map<String, Object> plot = new LinkedHashMap<>();
            plot.put("eventId", id + "-" + (mPlots.size() + 1));
            plot.put("type", 1);
            return plot;
        });
    }

    private Map<String, Object> uploadToken(String fileName) {
        String stored = UUID.randomUUID() + "-" + fileName;
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("uploadToken", UUID.randomUUID().toString());
        token.put("bucketName", "standin");
        token.put("fileName", stored);
        token.put("cdnUrl", url() + "nos/" + stored);
        return token;
    }
}
