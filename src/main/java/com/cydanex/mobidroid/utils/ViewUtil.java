/*
 * Builds a slash-separated path that locates a view in the window and derives page and view
 * identifiers from it. getViewPath climbs from the view through its ViewGroup parents and prepends
 * one node per level, so the string reads from the window root down to the view. Each node's index
 * comes from an AdapterView, RecyclerView or ViewPager position, or else from getChildIndex.
 * Fragment roots get their own node name from the per-activity fragment map that getAliveFragments
 * returns and getViewPagerItemIndex adds to. getViewId and getPageId pass the activity class name,
 * with or without the path, to StringEncrypt.Encrypt.
 */
package com.cydanex.mobidroid.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydanex.mobidroid.autotrack.ResourceReader;
import com.cydanex.mobidroid.pageview.ScreenLifecycleCallbacks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewUtil {

    /**
     * Same value as View.NO_ID, which getResName also treats as "no id".
     */
    private static final int NO_POSITION = -1;
    public static final String EXCEPTION = "DA.Exception";
    private static final int MAX_CLASS_NAME_CACHE_SIZE = 255;
    /**
     * Shared by every caller of getChildIndex; holds at most 255 class entries.
     */
    public static final ClassNameCache sClassnameCache = new ClassNameCache(MAX_CLASS_NAME_CACHE_SIZE);

    //    判断 View 的可见区域是否完全位于根 View 的范围内
    public static boolean isViewRectInPhoneWindow(View view, View rootView) {
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible, so a fully
        // hidden view is never reported as inside the window.
        if (view.getGlobalVisibleRect(rect)) {
            return rect.left >= 0 && rect.right <= rootView.getWidth() && rect.top >= 0 && rect.bottom <= rootView.getHeight();
        }
        return false;
    }

    /** @noinspection unchecked*/
    public static String getViewPath(View view) {
        // When the current activity has a stored map, this is that same map object, so fragment
        // entries put by getViewPagerItemIndex stay in it after this call.
        HashMap<Integer, Pair<Integer, String>> fragmentHashMap = getAliveFragments();

        Map<Integer, Integer> indices = new HashMap<>();
        StringBuilder address = new StringBuilder();
        // parentView is the child being named at this level and group is its parent; both move up
        // one level at the end of each pass.
        View parentView = view;
        ViewParent parent = view.getParent();
        // Stops at the first parent that is not a ViewGroup, so the topmost ViewGroup itself gets
        // no node of its own.
        while ((null != parent) && (parent instanceof ViewGroup)) {
            final ViewGroup group = (ViewGroup) parent;
            final int index;
            boolean exListMatch = false;
            String exListIndicator = "";
            boolean fragmentMatch = false;

            if (group instanceof android.widget.AdapterView) {
                android.widget.AdapterView<android.widget.Adapter> adapterView = (android.widget.AdapterView<android.widget.Adapter>) group;
                final int adapterIndex = adapterView.getPositionForView(parentView);
                index = adapterIndex;

                // For an ExpandableListView the flat adapter position is replaced by a group/child
                // indicator, and that indicator is used instead of the bracketed index.
                if (group instanceof android.widget.ExpandableListView) {
                    exListMatch = true;
                    android.widget.ExpandableListView exListView = (android.widget.ExpandableListView) group;
                    long packedPos = exListView.getExpandableListPosition(adapterIndex);

                    if (ExpandableListView.getPackedPositionType(packedPos) == ExpandableListView.PACKED_POSITION_TYPE_NULL) {
                        if (adapterIndex < exListView.getHeaderViewsCount()) {
                            exListIndicator = "[header:" + adapterIndex + "]";
                        } else {
                            // Footers are numbered from the first footer: with 10 rows, 2 footers
                            // and adapterIndex 9, this gives "[footer:1]".
                            exListIndicator = "[footer:" + (adapterIndex - (exListView.getCount() - exListView.getFooterViewsCount())) + "]";
                        }
                    } else {
                        int groupPos = ExpandableListView.getPackedPositionGroup(packedPos);
                        int childPos = ExpandableListView.getPackedPositionChild(packedPos);
                        if (childPos != -1) {
                            exListIndicator = "[group:" + groupPos + ",child:" + childPos + "]";
                        } else {
                            exListIndicator = "[group:" + groupPos + "]";
                        }
                    }
                    LogUtil.d("DA.ExpandableListViewItem", "@index = " + adapterIndex + ", @exListIndicator = " + exListIndicator);
                }
            } else if (ReflectorUtil.isInstanceOfV7RecyclerView(group)) {
                index = getChildPositionForRecyclerView(parentView, group);
            } else if (ReflectorUtil.isInstanceOfV4ViewPager(group)){
                // Runs before the fragment lookup below, so a fragment page found here can already
                // match parentView in this same pass.
                index = getViewPagerItemIndex(fragmentHashMap, indices, parentView, group);
            } else {
                index = -1;
            }

            int realIndex;
            if (index == -1) {
                // Used only when no container-specific position was found.
                realIndex = getChildIndex(group, parentView);
            } else {
                realIndex = index;
            }

            StringBuilder nodeString = new StringBuilder();
            if (fragmentHashMap != null) {
                for (Map.Entry<Integer, Pair<Integer, String>> entry : fragmentHashMap.entrySet()) {
                    final int fragmentHash = entry.getKey();
                    Pair<Integer, String> pair = entry.getValue();
                    final int viewHash = (int) pair.first;
                    final String fragmentName = pair.second;
                    // Fragments are matched by the hash code of their root view, not by identity.
                    if (viewHash == parentView.hashCode()) {
                        fragmentMatch = true;
                        int innerIndex = -1;
                        if (indices.containsKey(fragmentHash)) {
                            innerIndex = indices.get(fragmentHash);
                        }
                        // The index is printed only for fragments that getViewPagerItemIndex
                        // recorded; other fragment roots show "-".
                        nodeString.append("/").append(fragmentName).append("[").append(innerIndex != -1 ? realIndex : "-").append("]");
                        LogUtil.d(fragmentName, "@fragIndex = " + innerIndex + "@view = " + parentView + ", @fragment = " + fragmentName);
                        break;
                    }
                }
            }

            if (!fragmentMatch) {
                nodeString.append("/").append(parentView.getClass().getSimpleName());
                if (exListMatch) {
                    nodeString.append(exListIndicator);
                } else {
                    nodeString.append("[").append(realIndex != -1 ? realIndex : "-").append("]");
                }

                String resName = getResName(group.getContext().getApplicationContext(), parentView);
                if (resName != null) {
                    nodeString.append("#").append(resName);
                }
            }

            // Prepending keeps the outermost level first. For example, an unnamed LinearLayout at
            // sibling index 1 holding a TextView with id "title" yields
            // "/MainWindow/LinearLayout[1]/TextView[0]#title".
            address.insert(0, nodeString.toString());
            parentView = group;
            parent = group.getParent();
        }

        address.insert(0, getMainWindowType());

        return address.toString();
    }

    /**
     * Reads the pager's internal item list through reflection and checks only the item at the
     * current page. When that item owns the view, the current page number is returned; when the
     * item is also a framework or AndroidX fragment, it is recorded in fragmentHashMap and indices
     * so getViewPath can name it. Any reflection or lookup exception is logged, and the index set
     * so far is returned.
     */
    private static int getViewPagerItemIndex(HashMap<Integer, Pair<Integer, String>> fragmentHashMap, Map<Integer, Integer> indices, View view, ViewGroup group) {
        ViewPager viewPager = (ViewPager) group;
        int index = -1;
        Object viewPagerItem;
        try {
            // Reflection handles are looked up once; if the lookup fails, the flag stays false and
            // this returns -1.
            if ( !ReflectorUtil.isV4ViewPagerCached ) {
                ReflectorUtil.cacheV4ViewPager();
            }

            if (ReflectorUtil.isV4ViewPagerCached) {
                List mItems = (List) ReflectorUtil.fieldmItems.get(viewPager);
                int currentItem = viewPager.getCurrentItem();
                for (int i = 0; mItems != null && i < mItems.size(); i++) {
                    Object itemInfo = mItems.get(i);
                    int position = (int) ReflectorUtil.fieldPosition.get(itemInfo);
                    if (position == currentItem) {
                        viewPagerItem = ReflectorUtil.fieldObject.get(itemInfo);
                        boolean isFromObject = viewPager.getAdapter().isViewFromObject(view, viewPagerItem);
                        LogUtil.d("DA.ViewPagerItemView", "@items.size = " + mItems.size() + ", @isViewFromObject = " + isFromObject + ", @position = " + currentItem + ", @child = " + view.getClass().getSimpleName());
                        if (isFromObject) {
                            index = currentItem;
                            if (viewPagerItem instanceof Fragment || ReflectorUtil.isInstanceOfV4Fragment(viewPagerItem)) {
                                View fragmentView = viewPagerItem instanceof Fragment ? ((Fragment) viewPagerItem).getView() : ((androidx.fragment.app.Fragment) viewPagerItem).getView();
                                int viewHash = fragmentView.hashCode();
                                fragmentHashMap.put(viewPagerItem.hashCode(), new Pair<Integer, String>(viewHash, viewPagerItem.getClass().getSimpleName()));
                                indices.put(viewPagerItem.hashCode(), index);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(EXCEPTION, e.getLocalizedMessage());
        }
        return index;
    }

    /** @noinspection unchecked*/
    public static int getChildPositionForRecyclerView(View view, ViewGroup group) {
        int index;
        if (ReflectorUtil.isV7RecyclerViewLoaded && group instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) group;
            // The flag chooses between getChildAdapterPosition and the older getChildPosition.
            if (ReflectorUtil.hasChildAdapterPosition) {
                index = recyclerView.getChildAdapterPosition(view);
            } else {
                index = recyclerView.getChildPosition(view);
            }
        } else if (ReflectorUtil.isV7RecyclerViewCached && group.getClass().equals(ReflectorUtil.sClassRecyclerView)) {
            try {
                index = (int) ReflectorUtil.methodItemPosition.invoke(group, view);
            } catch (Exception e) {
                LogUtil.e(EXCEPTION, e.getLocalizedMessage());
                index = -1;
            }
        } else {
            index = -1;
        }
        return index;
    }

    /**
     * Returns the fragment map stored for the activity that ScreenLifecycleCallbacks currently
     * holds, or a new empty map when there is no instance, no live activity or no entry.
     */
    private static HashMap<Integer, Pair<Integer, String>> getAliveFragments() {
        HashMap<Integer, Pair<Integer, String>> fragMentMaps = new HashMap<>();
        if (null != ScreenLifecycleCallbacks.sInstance) {
            android.app.Activity activity = ScreenLifecycleCallbacks.sInstance.getActivityWeakRefer();
            if (null != activity) {
                int activityHashCode = activity.hashCode();
                HashMap<Integer, Pair<Integer, String>> maps = ScreenLifecycleCallbacks.sActivityFragmentMaps.get(activityHashCode);
                if (null != maps) {
                    fragMentMaps = maps;
                }
            }
        }
        return fragMentMaps;
    }

    /**
     * Gives a sibling index that counts only siblings of the same class and, when the child has a
     * resource name, the same name. For example, with three Buttons that have no id, the third one
     * gets 2.
     */
    private static int getChildIndex(ViewGroup parent, View child) {
        if (null == parent) {
            return NO_POSITION;
        }

        // A child whose id resolves to a non-empty name is identified by that name in the path, so
        // its index is fixed at 0.
        if (!TextUtils.isEmpty(getResName(parent.getContext().getApplicationContext(), child))) {
            return 0;
        }

        int index = 0;
        final String childClassName = ViewUtil.sClassnameCache.get(child.getClass());
        final View currentChild = child;
        // Past the check above, this is null or empty; when null, every sibling of a matching
        // class is counted.
        final String resName = getResName(parent.getContext().getApplicationContext(), child);
        for (int i = 0; i < parent.getChildCount(); i++) {
            child = parent.getChildAt(i);
            // A sibling matches when its class or any superclass has the child's cached class
            // name.
            if (ViewUtil.hasClassName(child, childClassName)) {
                String childResName = getResName(parent.getContext().getApplicationContext(), child);
                if (resName == null || resName.equals(childResName)) {
                    if (child == currentChild) {
                        return index;
                    }

                    ++index;
                }
            }
        }

        return NO_POSITION;
    }

    /**
     * Walks up the class chain comparing canonical names. The walk ends early at any class with no
     * canonical name, such as an anonymous class, and then returns false even if a superclass
     * would match.
     */
    public static boolean hasClassName(Object view, String className) {
        Class<?> viewClass = view.getClass();
        while (viewClass.getCanonicalName() != null) {
            if (viewClass.getCanonicalName().equals(className)) {
                return true;
            }
            if (viewClass == Object.class) {
                break;
            }
            viewClass = viewClass.getSuperclass();
        }
        return false;
    }

    /**
     * Views without an id (-1) have no name; otherwise the name comes from the app's resource id
     * table.
     */
    public static String getResName(Context context, View view) {
        final int id = view.getId();
        if (-1 == id) {
            return null;
        } else {
            return ResourceReader.Ids.getInstance(context).nameForId(id);
        }
    }

    public static String getResName(Context context, int id) {
        if (-1 == id) {
            return null;
        } else {
            return ResourceReader.Ids.getInstance(context).nameForId(id);
        }
    }

    /**
     * A row inside an AbsListView that has an item click listener counts as clickable even when
     * the row itself is neither clickable nor listening.
     */
    public static boolean isViewClickable(View view) {
        if (view == null) {
            return false;
        } else {
            ViewParent viewParent = view.getParent();
            if (viewParent != null && viewParent instanceof android.widget.AbsListView && ((android.widget.AbsListView) viewParent).getOnItemClickListener() != null) {
                return true;
            } else if (view.hasOnClickListeners()) {
                return true;
            } else {
                return view.isClickable();
            }
        }
    }

    public static String getViewId(Activity activity, View view) {
        return StringEncrypt.Encrypt(ViewUtil.getViewPath(activity, view), "SHA-256");
    }

    public static String getPageId(Activity activity) {
        return StringEncrypt.Encrypt(ViewUtil.getPageName(activity), "SHA-256");
    }

    public static String getPageIdMD5(Activity activity) {
        String sha256Value = StringEncrypt.Encrypt(ViewUtil.getPageId(activity), "MD5");
        // Keeps the 16 characters from index 8 up to 24 of the result.
        return sha256Value.substring(0 + 8, 16 + 8);
    }

    public static boolean isTheSamePage(String pageId, Activity activity) {
        return pageId.equals(ViewUtil.getPageId(activity));
    }

    /**
     * A null activity yields an empty page name instead of throwing.
     */
    private static String getPageName(Activity activity) {
        String classCanonicalName;
        if (activity != null) {
            classCanonicalName = activity.getClass().getCanonicalName();
        } else {
            classCanonicalName = "";
        }
        return classCanonicalName;
    }

    private static String getViewPath(Activity activity, View view) {
        // The activity class name and the view path are joined with ":" so the same path in
        // different activities gives a different id.
        return ViewUtil.getPageName(activity) + ":" + ViewUtil.getViewPath(view);
    }

    public static String getMainWindowType() {
        return "/MainWindow";
    }
}
