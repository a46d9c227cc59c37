/*
 * Checks that every generated view binding listed below inflates under Robolectric, with the app
 * theme applied, and returns a root view. The generated inflate methods look up each view they
 * bind, so a missing id fails the test. Reflection picks each class's inflate overload: the
 * three-argument form when the class has it, else the two-argument form that merge-rooted layouts
 * get. Two layouts are then inflated directly by resource id and checked for a returned view, one
 * of them also for a particular child.
 */
package com.selritia.virtualcharacter.databinding;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewbinding.ViewBinding;

import com.selritia.virtualcharacter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** Each view binding in the build inflates its layout and finds every view it binds. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {
    /**
     * Nothing finds binding classes automatically, so a new layout is covered only once its
     * binding is added here. Classes from other packages are written fully qualified. Two of them
     * share the simple name AdapterPropsBinding, so the simple name used as the failure message
     * alone does not tell which one failed.
     */
    private static final Class<?>[] BINDINGS = {
            ActivityAppEntryBinding.class, ActivityMainBinding.class, DialogPrivacyBinding.class,
            FloatCircleWindowBinding.class, FragmentRnCommonBinding.class, LinearlayoutTabHomeBinding.class,
            WebviewBrowseNavBarBinding.class, WidgetSnapshot4028286094Binding.class,
            ActivityVcharWebviewBinding.class,
            com.selritia.virtualcharacter.vchar_common.databinding.ActivityInputBinding.class,
            com.selritia.virtualcharacter.vchar_common.databinding.ActivityRnCommonBinding.class,
            com.selritia.virtualcharacter.vchar_common.databinding.AdapterCharacterBinding.class,
            com.selritia.virtualcharacter.vchar_common.databinding.AdapterPropsBinding.class,
            com.selritia.virtualcharacter.vchar_common.databinding.DialogErrorAccountBinding.class,
            com.selritia.virtualcharacter.vchar_common.databinding.EmojiPopLayoutBinding.class,
            com.netease.yunxin.kit.common.ui.databinding.ViewEmotionStateBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.AdapterEventActionBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.AdapterGuideActionBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.AdapterInspirationBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.AdapterPropsBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.ChatAdapterHeaderLayoutBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.ChatCollectionActivityBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.ChatForwardBaseActBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.ChatPinActivityBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.ChatTriggerMessageViewHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.DialogBaseBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.DialogChatFetterBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.DialogFreeCheckBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.DialogMsgSyncBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.DialogPropsCheckBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.EmptyControlVideoBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FlEventProgressBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FlLevelUpBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatEventStartViewHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatEventViewHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatGuideMultiViewHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageCharacterDiaryInfoHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageCharacterGiftInfoHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageCharacterImpressionInfoHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageCharacterInfoViewHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageCharacterMoreInfoHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageCharacterNewEventHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageCharacterSecretInfoHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageEventEndHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageForwardViewHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageFreeTipsViewHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageGuideHeartHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageGuideSingleHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageHeartBeatViewHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageLoadingViewHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageNormalHeartViewHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageTextAudioViewHolderBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatReaderActivityBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.FunChatSettingActivityBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.LayoutMessageBubbleBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.LayoutNewUserTaskBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.MinorChatReportSheetBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.PopupShareSelectBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.TestChatBinding.class,
            com.netease.yunxin.kit.chatkit.ui.databinding.ViewMediaDisplayBinding.class,
            com.netease.yunxin.kit.conversationkit.ui.databinding.FunConversationFragmentBinding.class,
            com.netease.yunxin.kit.conversationkit.ui.databinding.FunConversationTopSystemViewHolderBinding.class,
            com.netease.yunxin.kit.conversationkit.ui.databinding.FunConversationViewHolderBinding.class,
    };

    /**
     * All bindings share one test method, so the first failure stops the loop and hides any later
     * failing binding.
     */
    @Test
    public void everyBindingInflates() throws Exception {
        // The application context is wrapped in the app's base theme, so theme attributes the
        // layouts refer to resolve while they are inflated.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.Base_Theme_VirtualCharacterApp));
        for (Class<?> c : BINDINGS) {
            // A new FrameLayout for each binding keeps the parent empty: merge layouts add their
            // children straight to it, and the three-argument form still takes its layout params
            // from it.
            ViewGroup parent = new FrameLayout(inflater.getContext());
            ViewBinding binding;
            // A binding that throws while inflating surfaces here as an InvocationTargetException
            // from invoke, which fails the test with that class's cause.
            try {
                // getMethod throws NoSuchMethodException when a class lacks the three-argument
                // overload; that exception is what chooses the merge branch below.
                Method m = c.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
                // The receiver is null because inflate is static, and false builds the view with
                // the parent's layout params without attaching it to the parent.
                binding = (ViewBinding) m.invoke(null, inflater, parent, false);
            } catch (NoSuchMethodException e) {
                // merge layouts inflate straight into their parent
                binding = (ViewBinding) c.getMethod("inflate", LayoutInflater.class, ViewGroup.class)
                        .invoke(null, inflater, parent);
            }
            // The simple class name is the assertion message, so a null root names the binding
            // that produced it.
            assertNotNull(c.getSimpleName(), binding.getRoot());
        }
        // This layout comes from a library with no binding in the list, so the test inflates it by
        // id and looks up one child. findViewById returns null when the id is absent, which makes
        // assertNotNull fail.
        assertNotNull(inflater.inflate(com.netease.cloudmusic.reactnative.R.layout.layout_rn_fab_debug,
                new FrameLayout(inflater.getContext()), false)
                .findViewById(com.netease.cloudmusic.reactnative.R.id.debug_info_view));
        // Inflated with a null parent, so layout params on the XML root are dropped; the check is
        // only that inflation returns a view without throwing.
        assertNotNull(inflater.inflate(com.selritia.virtualcharacter.vchar_common.R.layout.fragment_rn_dialog, null));
    }
}
