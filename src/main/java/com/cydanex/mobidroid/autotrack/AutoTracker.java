/*
 * Instruments an activity's view tree so that user interactions are reported to a
 * DynamicEventTracker. A depth-first walk from the decor view's root gives each view to at most
 * one visitor. AutoCompleteTextViews get a text watcher, AbsListViews that already have an
 * item-click listener get a wrapping listener, and other clickable views get a wrapping
 * accessibility delegate that catches click events. Each wrapper reports through OnEventListener
 * and still calls the app's original handler. The walk runs again on every global layout so that
 * new views get hooked, and kill detaches the layout listener and puts the original handlers back.
 */
package com.cydanex.mobidroid.autotrack;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.AccessibilityDelegate;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Checkable;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydanex.mobidroid.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;

public class AutoTracker implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String LOGTAG = "DA.AutoTracker";

    /**
     * Base for the three visitors: accumulate hooks one view, and cleanup undoes every hook it
     * made. mViewType is the event type used by the one-argument fireEvent.
     */
    private static abstract class EventTriggeringVisitor {
        public EventTriggeringVisitor(OnEventListener listener, int viewType) {
            mListener = listener;
            mViewType = viewType;
        }

        /**
         * Called again for the same view on every layout pass, so implementations must not stack
         * hooks on a view they already handle.
         */
        public abstract void accumulate(ViewNode viewNode);

        /**
         * Must undo every hook recorded by accumulate and forget the views, leaving them with the
         * handlers they had before.
         */
        public abstract void cleanup();

        protected void fireEvent(ViewNode sendTo, int eventType) {
            mListener.OnEvent(sendTo, eventType);
        }

        protected void fireEvent(ViewNode sendTo) {
            mListener.OnEvent(sendTo, mViewType);
        }

        private final OnEventListener mListener;
        private final int mViewType;
    }

    public static interface OnEventListener {
        public void OnEvent(ViewNode v, int eventType);
    }

    /**
     * Reports text edits as TYPE_SEARCH events.
     */
    private static class AddTextChangeListener extends EventTriggeringVisitor {

        public AddTextChangeListener(OnEventListener listener) {
            super(listener, DynamicEventTracker.TYPE_SEARCH);
            // A strong HashMap, unlike the other visitors' WeakHashMaps, so watched TextViews stay
            // referenced until cleanup runs.
            mWatching = new HashMap<TextView, TextWatcher>();
        }

        @Override
        public void accumulate(ViewNode viewNode) {
            final View v = viewNode.getView();
            if (v instanceof TextView) {
                final TextView tv = (TextView) v;
                final TrackingTextWatcher watcher = new TrackingTextWatcher(
                        viewNode);

                // Each layout pass makes a new watcher for the same TextView; removing the
                // previous one first keeps a single watcher per view, otherwise one keystroke
                // would fire once for every past pass.
                final TextWatcher oldWatcher = mWatching.get(tv);
                if (null != oldWatcher) {
                    tv.removeTextChangedListener(oldWatcher);
                }
                tv.addTextChangedListener(watcher);
                mWatching.put(tv, watcher);
            }
        }

        @Override
        public void cleanup() {
            // Detaches every watcher this visitor added, then forgets the views.
            for (Entry<TextView, TextWatcher> entry : mWatching.entrySet()) {
                final TextView view = entry.getKey();
                final TextWatcher listener = entry.getValue();
                view.removeTextChangedListener(listener);
            }
            mWatching.clear();
        }

        private class TrackingTextWatcher implements TextWatcher {
            public TrackingTextWatcher(ViewNode boundTo) {
                mBoundTo = boundTo;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change with the whole current text under searchTextEdit; it
                // overwrites the node's properties each time, and DynamicEventTracker debounces
                // these events so that only the settled text is sent.
                final Map<String, String> properties = new HashMap<String, String>();
                properties.put("searchTextEdit", s.toString());
                mBoundTo.setProperties(properties);
                fireEvent(mBoundTo);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            private final ViewNode mBoundTo;
        }

        private final Map<TextView, TextWatcher> mWatching;
    } // AddTextChangeListener

    /**
     * Reports item clicks as TYPE_ITEM_CLICK by wrapping an AdapterView's existing
     * OnItemClickListener.
     */
    private static class AddOnItemClickListener extends
            EventTriggeringVisitor {
        public AddOnItemClickListener(OnEventListener listener) {
            super(listener, DynamicEventTracker.TYPE_ITEM_CLICK);
            mWatching = new WeakHashMap<View, OnItemClickListenerDelegate>();
        }

        @Override
        public void accumulate(ViewNode viewNode) {
            final View v = viewNode.getView();
            // If our own delegate is already installed, return early so repeated traversals never
            // wrap a wrapper.
            final OnItemClickListener currentListener = getOldDelegate(v);
            if (currentListener instanceof OnItemClickListenerDelegate) {
                return;
            }

            final OnItemClickListenerDelegate newDelegate = new OnItemClickListenerDelegate(
                    viewNode, currentListener);
            // The cast relies on traverseView passing only AbsListView instances here.
            final AdapterView<?> list = (AdapterView<?>) v;
            list.setOnItemClickListener(newDelegate);
            mWatching.put(v, newDelegate);
        }

        @Override
        public void cleanup() {
            // The original listener is restored only if our delegate is still the current one; if
            // the app has set another listener since, that one is left in place.
            for (Entry<View, OnItemClickListenerDelegate> entry : mWatching
                    .entrySet()) {
                final View k = entry.getKey();
                final OnItemClickListenerDelegate v = entry.getValue();
                final OnItemClickListener current = getOldDelegate(k);
                if (current == v) {
                    final AdapterView<?> list = (AdapterView<?>) k;
                    list.setOnItemClickListener(v.getRealDelegate());
                }
            }

            mWatching.clear();
        }

        /**
         * Looks up a public getOnItemClickListener on the view's runtime class by reflection. A
         * missing or inaccessible method gives null silently, and an exception thrown by the
         * getter is logged and also gives null, so null means either "no listener" or "could not
         * tell".
         */
        private OnItemClickListener getOldDelegate(View v) {
            OnItemClickListener retval = null;
            try {
                final Method getter = v.getClass().getMethod(
                        "getOnItemClickListener");
                retval = (OnItemClickListener) getter.invoke(v);
            } catch (final NoSuchMethodException e) {
            } catch (final IllegalAccessException e) {
            } catch (final InvocationTargetException e) {
                LogUtil
                        .w(LOGTAG,
                                "getOnItemClickListener threw an exception when called.",
                                e);
            }
            return retval;
        }

        private class OnItemClickListenerDelegate implements
                OnItemClickListener {
            public OnItemClickListenerDelegate(ViewNode boundTo,
                    OnItemClickListener realListener) {
                mViewNode = boundTo;
                mRealDelegate = realListener;
            }

            public OnItemClickListener getRealDelegate() {
                return mRealDelegate;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
                try {
                    final ViewNode newNode = new ViewNode(v, mViewNode
                            .getPageName());
                    final Map<String, String> properties = new HashMap<String, String>();
                    properties.put("position", String.valueOf(position));
                    properties.put("id", String.valueOf(id));
                    newNode.setProperties(properties);
                    fireEvent(newNode);
                } catch (Exception e) {
                    LogUtil.e("DA.Exception",
                            "Exception happens when performing ItemClick: "
                                    + e.getLocalizedMessage());
                }
                if (null != mRealDelegate) {
                    mRealDelegate.onItemClick(parent, v, position, id);
                }
            }

            /**
             * The app's listener that was in place before wrapping; it may be null.
             */
            private final OnItemClickListener mRealDelegate;
            private ViewNode mViewNode;
        }

        private final WeakHashMap<View, OnItemClickListenerDelegate> mWatching;
    }

    /**
     * Reports views whose accessibility delegate sends an event of mEventType, by default as
     * TYPE_CLICK.
     */
    private static class AddAccessibilityEventVisitor extends
            EventTriggeringVisitor {
        public AddAccessibilityEventVisitor(int eventType,
                OnEventListener listener) {
            super(listener, DynamicEventTracker.TYPE_CLICK);
            mEventType = eventType;
            mWatching = new WeakHashMap<View, TrackingAccessibilityDelegate>();
        }

        /**
         * Wraps whatever delegate the view already had. Every override passes the call to that
         * delegate, or to the default AccessibilityDelegate behaviour when there was none, so the
         * view's accessibility behaviour is unchanged.
         */
        private class TrackingAccessibilityDelegate extends
                AccessibilityDelegate {

            public TrackingAccessibilityDelegate(ViewNode boundTo,
                    AccessibilityDelegate realDelegate) {
                mViewNode = boundTo;
                mRealDelegate = realDelegate;
            }

            public AccessibilityDelegate getRealDelegate() {
                return mRealDelegate;
            }

            @Override
            public void sendAccessibilityEvent(View v, int eventType) {
                // Reports only the configured event type, and only when it is sent for the bound
                // view itself, not some other host.
                if (eventType == mEventType && v == mViewNode.getView()) {
                    final Map<String, String> properties = new HashMap<String, String>();
                    int eventViewType = DynamicEventTracker.TYPE_CLICK;
                    // Checkable is tested before RatingBar. A checked CheckBox, for example,
                    // reports switchState "YES" as TYPE_SWITCH, and a RatingBar at 3.5 reports
                    // ratingValue "3.5" as TYPE_RATING. Any other view reports empty properties as
                    // TYPE_CLICK.
                    if (v instanceof Checkable) {
                        final boolean checked = ((Checkable) v).isChecked();
                        String switchState = "";
                        if (checked) {
                            switchState = "YES";
                        } else {
                            switchState = "NO";
                        }
                        properties.put("switchState", switchState);
                        eventViewType = DynamicEventTracker.TYPE_SWITCH;
                    } else if (v instanceof RatingBar) {
                        final RatingBar rb = (RatingBar) v;
                        final float rating = rb.getRating();
                        properties.put("ratingValue", String.valueOf(rating));
                        eventViewType = DynamicEventTracker.TYPE_RATING;
                    }
                    mViewNode.setProperties(properties);
                    fireEvent(mViewNode, eventViewType);
                }
                // Runs whether or not the event was reported, so the view's normal accessibility
                // handling always happens.
                if (null != mRealDelegate) {
                    mRealDelegate.sendAccessibilityEvent(v, eventType);
                } else {
                    super.sendAccessibilityEvent(v, eventType);
                }
            }

            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                if (null != mRealDelegate) {
                    mRealDelegate.sendAccessibilityEventUnchecked(host, event);
                } else {
                    super.sendAccessibilityEventUnchecked(host, event);
                }
            }

            @Override
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                if (null != mRealDelegate) {
                    return mRealDelegate.dispatchPopulateAccessibilityEvent(host, event);
                }
                return super.dispatchPopulateAccessibilityEvent(host, event);
            }

            @Override
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                if (null != mRealDelegate) {
                    mRealDelegate.onPopulateAccessibilityEvent(host, event);
                } else {
                    super.onPopulateAccessibilityEvent(host, event);
                }
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                if (null != mRealDelegate) {
                    mRealDelegate.onInitializeAccessibilityEvent(host, event);
                } else {
                    super.onInitializeAccessibilityEvent(host, event);
                }
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                if (null != mRealDelegate) {
                    mRealDelegate.onInitializeAccessibilityNodeInfo(host, info);
                } else {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                }
            }

            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
                    AccessibilityEvent event) {
                if (null != mRealDelegate) {
                    return mRealDelegate.onRequestSendAccessibilityEvent(host, child, event);
                }
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }

            @Override
            public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
                if (null != mRealDelegate) {
                    return mRealDelegate.getAccessibilityNodeProvider(host);
                }
                return super.getAccessibilityNodeProvider(host);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (null != mRealDelegate) {
                    return mRealDelegate.performAccessibilityAction(host, action, args);
                }
                return super.performAccessibilityAction(host, action, args);
            }

            private final AccessibilityDelegate mRealDelegate;
            private ViewNode mViewNode;
        }

        @Override
        public void accumulate(ViewNode viewNode) {
            final View v = viewNode.getView();
            // Same guard as the item-click visitor: a view that already holds our delegate is
            // skipped, so repeated layout passes wrap each view once.
            final AccessibilityDelegate currentDelegate = getOldDelegate(v);
            if (currentDelegate instanceof TrackingAccessibilityDelegate) {
                return;
            }
            final TrackingAccessibilityDelegate newDelegate = new TrackingAccessibilityDelegate(
                    viewNode, currentDelegate);
            v.setAccessibilityDelegate(newDelegate);
            mWatching.put(v, newDelegate);
        }

        @Override
        public void cleanup() {
            // The original delegate, possibly null, is restored only where our wrapper is still
            // the view's delegate.
            for (Entry<View, TrackingAccessibilityDelegate> entry : mWatching
                    .entrySet()) {
                final View k = entry.getKey();
                final TrackingAccessibilityDelegate v = entry.getValue();
                final AccessibilityDelegate current = getOldDelegate(k);
                if (current == v) {
                    k.setAccessibilityDelegate(v.getRealDelegate());
                }
            }

            mWatching.clear();
        }

        /**
         * Finds a public getAccessibilityDelegate on the view's runtime class by reflection. A
         * missing method or an access failure gives null silently, and an exception thrown by the
         * getter is logged and gives null; accumulate then treats the view as not wrapped and uses
         * null as the real delegate.
         */
        private AccessibilityDelegate getOldDelegate(View v) {
            AccessibilityDelegate retval = null;
            try {
                final Method getter = v.getClass().getMethod(
                        "getAccessibilityDelegate");
                retval = (AccessibilityDelegate) getter.invoke(v);
            } catch (final NoSuchMethodException e) {
            } catch (final IllegalAccessException e) {
            } catch (final InvocationTargetException e) {
                LogUtil.w(LOGTAG,
                        "getAccessibilityDelegate threw an exception when called.",
                        e);
            }
            return retval;
        }

        private final WeakHashMap<View, TrackingAccessibilityDelegate> mWatching;
        /**
         * The AccessibilityEvent type to react to; the constructor in this file passes
         * TYPE_VIEW_CLICKED.
         */
        private final int mEventType;
    }

    public AutoTracker(Activity activity) {
        mActivity = activity;
        // Uses the root of the window's decor view, so the walk covers the whole window content.
        mViewRoot = activity.getWindow().getDecorView().getRootView();

        DynamicEventTracker eventTracker = DynamicEventTracker.sInstance;
        // If DynamicEventTracker has not been initialised, the constructor stops here: no visitors
        // are made, no layout listener is added and no walk happens.
        if (eventTracker == null) {
            return;
        }
        mAccessVisitor = new AddAccessibilityEventVisitor(
                AccessibilityEvent.TYPE_VIEW_CLICKED, eventTracker);
        mItemClickListener = new AddOnItemClickListener(eventTracker);
        mTextChangeListener = new AddTextChangeListener(eventTracker);
        final ViewTreeObserver observer = mViewRoot.getViewTreeObserver();
        // Adding a listener to a ViewTreeObserver that is no longer alive throws
        // IllegalStateException, so it is checked first.
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(this);
        }
        traverseViewHierarchy(mViewRoot);
    }

    public void traverseViewHierarchy(View rootView) {
        // Every node in one walk gets the activity's canonical class name as its page name;
        // Class.getCanonicalName returns null for anonymous or local classes.
        final ViewNode rootNode = new ViewNode(rootView, mActivity.getClass()
                .getCanonicalName());
        traverseView(rootNode);
    }

    public void kill() {
        // Removes the listener from the root's current observer, so onGlobalLayout stops walking
        // the tree.
        final ViewTreeObserver observer = mViewRoot.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
        }
        // The visitors can be null when the constructor returned early, so each one is checked.
        if (mAccessVisitor != null) {
            mAccessVisitor.cleanup();
        }
        if (mItemClickListener != null) {
            mItemClickListener.cleanup();
        }
        if (mTextChangeListener != null) {
            mTextChangeListener.cleanup();
        }
    }

    /**
     * Depth-first walk. A view gets at most one visitor, tried in this order:
     * AutoCompleteTextView, then AbsListView with an item-click listener, then clickable or
     * click-listening views. A clickable AutoCompleteTextView therefore gets only the text
     * watcher, while an AbsListView with no listener falls through to the click check.
     */
    private void traverseView(ViewNode pathwayToHere) {
        final View pathEnd = pathwayToHere.getView();

        if (pathEnd instanceof AutoCompleteTextView) {
            mTextChangeListener.accumulate(pathwayToHere);
        } else if (pathEnd instanceof AbsListView
                && ((AbsListView) pathEnd).getOnItemClickListener() != null) {
            mItemClickListener.accumulate(pathwayToHere);
        } else if (pathEnd.isClickable() || pathEnd.hasOnClickListeners()) {
            mAccessVisitor.accumulate(pathwayToHere);
        }
        // Children are walked whether or not the parent was hooked, so a clickable container and
        // its clickable children are each tracked.
        if (pathEnd instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) pathEnd;
            final int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = group.getChildAt(i);
                if (child == null) {
                    continue;
                }
                // Child nodes carry only the child view and the same page name.
                final ViewNode grandchildPath = new ViewNode(child,
                        pathwayToHere.getPageName());
                traverseView(grandchildPath);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        traverseViewHierarchy(mViewRoot);
        LogUtil.e(LOGTAG, "onGlobalLayout is called.");
    }

    private View mViewRoot;
    private EventTriggeringVisitor mItemClickListener;
    private EventTriggeringVisitor mTextChangeListener;
    private EventTriggeringVisitor mAccessVisitor;
    private Activity mActivity;
}
