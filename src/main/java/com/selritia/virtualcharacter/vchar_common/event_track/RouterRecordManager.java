/*
 * Singleton that keeps a bounded stack of RouteRecords mirroring page navigation across native,
 * web and RN pages. push and replace turn a URL into a path through its "route=" query value.
 * Every pop sends a per-record pop callback and a stack-change callback, and every push sends a
 * push callback and a stack-change callback, each with a fresh snapshot. getSource joins the paths
 * for event tracking. Only getInstance uses a lock; the stack and the listener list are used
 * without one.
 */
package com.selritia.virtualcharacter.vchar_common.event_track;

import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouterRecordManager {

    private final String TAG = "RouterRecordManager";

    private static final int DEFAULT_MAX_DEPTH = 20;
    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile RouterRecordManager instance;
    private final Stack<RouteRecord> routeStack;
    private final List<RouteChangeListener> routeChangeListeners;
    /**
     * Lowering this does not trim the stack right away; the excess is removed on the next push.
     */
    private int maxStackDepth;

    private RouterRecordManager() {
        this.routeStack = new Stack<>();
        this.routeChangeListeners = new ArrayList<>();
        this.maxStackDepth = DEFAULT_MAX_DEPTH;
    }

    /**
     * 获取单例实例
     */
    public static RouterRecordManager getInstance() {
        if (instance == null) {
            synchronized (RouterRecordManager.class) {
                if (instance == null) {
                    instance = new RouterRecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置最大栈深度
     *
     * @param depth 最大深度值
     */
    public void setMaxStackDepth(int depth) {
        // Zero or negative depths throw, so the eviction loop in push always leaves room for one
        // record.
        if (depth <= 0) {
            throw new IllegalArgumentException("Stack depth must be positive");
        }
        this.maxStackDepth = depth;
    }

    /**
     * 添加路由变化监听器
     */
    public void addRouteChangeListener(RouteChangeListener listener) {
        // Listeners are matched with equals, so adding the same listener twice registers it once.
        if (!routeChangeListeners.contains(listener)) {
            routeChangeListeners.add(listener);
        }
    }

    /**
     * 移除路由变化监听器
     */
    public void removeRouteChangeListener(RouteChangeListener listener) {
        routeChangeListeners.remove(listener);
    }

    /**
     * 添加新的路由记录
     */
    public void push(String url, ActivityType type) {
        // The URL is reduced to its route value before storing, e.g. "page?route=chat&id=1" is
        // stored as path "chat".
        push(getRouteFromUrl(url), type, null);
    }

    public void replace(String url, ActivityType type) {
        // On an empty stack the pop is a no-op and the push still happens. Otherwise listeners see
        // pop, stack-change, push, stack-change in that order.
        pop();
        push(getRouteFromUrl(url), type, null);
    }

    /**
     * 添加新的路由记录
     *
     * @param path   路由路径
     * @param params 路由参数(可选)
     */
    private void push(String path, ActivityType type, Map<String, Object> params) {
        // 创建路由记录
        RouteRecord record = new RouteRecord(path, type, params);
        VCLogUtil.i(TAG,  "push" +  " path=" + path +"type=" + type + "routeSize=" + routeStack.size());
        // 如果达到最大深度,移除最旧的记录
        while (routeStack.size() >= maxStackDepth) {
            // Evicts from the bottom, the oldest entry. With a depth of 20 and 20 records, one is
            // removed and the push brings the size back to 20. Evicted records send no pop
            // callback.
            routeStack.remove(0);
        }
        // 添加新记录
        routeStack.push(record);
        // 通知监听器
        notifyRoutePush(record);
        notifyStackChanged();
    }

    /**
     * 移除路由记录，未指定路由时移除栈顶，否则弹出到指定路由（包括它）
     *
     * @return 被移除的路由记录,如果栈为空或未找到则返回null
     */
    public RouteRecord pop(String routeName) {
        VCLogUtil.i(TAG,  "pop" + " path=" + routeName +"routeSize=" + routeStack.size());
        if (routeStack.isEmpty()) {
            return null;
        }

        // A null name pops only the top record.
        if (routeName == null) {
            // 如果没有指定路由，直接弹出栈顶
            RouteRecord record = routeStack.pop();
            notifyRoutePop(record);
            notifyStackChanged();
            return record;
        }

        // 有指定路由时，找到对应路由并弹出到它（包括它）
        String routeFromUrl = getRouteFromUrl(routeName);
        List<RouteRecord> poppedRecords = new ArrayList<>();
        // The search runs from the top down, so with duplicate paths the one nearest the top is
        // the target.
        for (int i = routeStack.size() - 1; i >= 0; i--) {
            RouteRecord record = routeStack.get(i);
            if (record.getPath().equals(routeFromUrl)) {
                // 弹出所有记录直到指定路由
                while (routeStack.size() > i) {
                    // Pops from the top down through index i inclusive. For the stack [a,b,c,d]
                    // with target b at index 1, this pops d, c, b, and b is the last element
                    // returned below.
                    poppedRecords.add(routeStack.pop());
                }
                // 通知所有被弹出的记录
                for (RouteRecord poppedRecord : poppedRecords) {
                    // Pop callbacks fire top-down, once per removed record, followed by a single
                    // stack-change callback.
                    notifyRoutePop(poppedRecord);
                }
                notifyStackChanged();
                // 返回指定的路由记录
                return poppedRecords.get(poppedRecords.size() - 1);
            }
        }
        // No match leaves the stack unchanged and sends no callbacks.
        return null;
    }


    /**
     * 移除最顶层的路由记录
     *
     * @return 被移除的路由记录,如果栈为空则返回null
     */
    public RouteRecord pop() {
        return pop(null);
    }

    /**
     * 移除直到指定路由之上的所有记录
     *
     * @param path 目标路由路径
     * @return 是否找到并成功移除到该路由
     */
    public boolean popTo(String path) {
        // 找到目标路由的索引
        int targetIndex = -1;
        // Unlike pop(String), the path is compared as given, with no "route=" extraction.
        for (int i = routeStack.size() - 1; i >= 0; i--) {
            if (routeStack.get(i).getPath().equals(path)) {
                targetIndex = i;
                break;
            }
        }

        if (targetIndex == -1) {
            return false;
        }

        // 移除目标路由之上的所有记录
        while (routeStack.size() > targetIndex + 1) {
            // Keeps the target itself. For a target at index 1 in a stack of 4, two single pops
            // run, each sending its own pop and stack-change callbacks.
            pop();
        }

        return true;
    }

    /**
     * 移除指定数量的路由记录
     *
     * @param count 要移除的数量
     */
    public void popCount(int count) {
        // A count of zero or less does nothing, and a count larger than the stack stops once it is
        // empty.
        while (count > 0 && !routeStack.isEmpty()) {
            pop();
            count--;
        }
    }

    /**
     * 清空路由栈
     */
    public void clear() {
        while (!routeStack.isEmpty()) {
            pop();
        }
    }

    /**
     * 获取当前路由栈的副本
     */
    public List<RouteRecord> getCurrentStack() {
        // A copy, so callers and listeners cannot change the real stack through it.
        return new ArrayList<>(routeStack);
    }

    /**
     * 获取当前顶层路由记录
     */
    public RouteRecord getCurrentRoute() {
        return routeStack.isEmpty() ? null : routeStack.peek();
    }

    public String getCurrentScene() {
        RouteRecord currentRoute = routeStack.isEmpty() ? null : routeStack.peek();
        // Returns "" instead of null when no route is recorded.
        return currentRoute != null ? currentRoute.getPath() : "";
    }

    /**
     * 获取当前栈深度
     */
    public int getStackDepth() {
        return routeStack.size();
    }

    /**
     * 检查指定路由是否在栈中
     *
     * @param path 路由路径
     */
    public boolean containsPath(String path) {
        for (RouteRecord record : routeStack) {
            if (record.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通知路由入栈
     */
    private void notifyRoutePush(RouteRecord record) {
        // The listener list is iterated directly, so listeners must not add or remove listeners
        // from inside a callback.
        for (RouteChangeListener listener : routeChangeListeners) {
            listener.onRoutePush(record);
        }
    }

    /**
     * 通知路由出栈
     */
    private void notifyRoutePop(RouteRecord record) {
        for (RouteChangeListener listener : routeChangeListeners) {
            listener.onRoutePop(record);
        }
    }

    /**
     * 通知栈变化
     */
    private void notifyStackChanged() {
        // One snapshot is taken and shared by every listener for this change.
        List<RouteRecord> stack = getCurrentStack();
        for (RouteChangeListener listener : routeChangeListeners) {
            listener.onRouteStackChanged(stack);
        }
    }

    /**
     * Joins the paths from bottom to top, e.g. a stack [home, chat] gives "home|chat". An empty
     * stack gives "".
     */
    public String getSource() {
        List<RouteRecord> stack = getCurrentStack();
        if (!stack.isEmpty()) {
            StringJoiner pathJoiner = new StringJoiner("|");
            stack.forEach(record -> pathJoiner.add(record.getPath()));
            return pathJoiner.toString();
        }
        return "";
    }

    public String getRouteFromUrl(String path) {
        try {
            // 使用正则表达式提取route值
            Pattern pattern = Pattern.compile("route=([^&]*)");
            Matcher matcher = pattern.matcher(path);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 如果没有route参数，返回原url链接
        return path;
    }

    /**
     * True when any record in the stack, not only the top one, is a Web route.
     */
    public boolean hasMoreWebView() {
        if (!getCurrentStack().isEmpty()) {
            for (RouteRecord record : getCurrentStack()) {
                if (record.getType() == ActivityType.Web) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Iterates from the bottom, so this is the path of the oldest Native record, or "" if there is
     * none.
     */
    public String getMainTabRouterName() {
        if (!getCurrentStack().isEmpty()) {
            for (RouteRecord record : getCurrentStack()) {
                if (record.getType() == ActivityType.Native) {
                    return record.getPath();
                }
            }
        }
        return "";
    }

    public boolean isRoot() {
        // An empty stack also counts as root.
        return routeStack.size() <= 1;
    }
}
