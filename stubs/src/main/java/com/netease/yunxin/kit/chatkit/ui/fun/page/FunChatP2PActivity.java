// Stand-in for the maker's chat kit (not served): the screen of a P2P chat. It shows the project's
// FunChatP2PFragment, or MinorChatP2PFragment while the app is in teenager mode, with the intent's
// extras as its arguments, and hands it later intents.
package com.netease.yunxin.kit.chatkit.ui.fun.page;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.netease.yunxin.kit.chatkit.ui.fun.page.fragment.FunChatP2PFragment;
import com.netease.yunxin.kit.chatkit.ui.minor_model.MinorChatP2PFragment;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;

public class FunChatP2PActivity extends AppCompatActivity {
    private Fragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // the fragment manager brought the page back
            chatFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        chatFragment = UserInfoUtil.isTeenagerModel() ? new MinorChatP2PFragment() : new FunChatP2PFragment();
        chatFragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, chatFragment).commitNow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (chatFragment instanceof FunChatP2PFragment) {
            ((FunChatP2PFragment) chatFragment).onNewIntent(intent);
        } else if (chatFragment instanceof MinorChatP2PFragment) {
            ((MinorChatP2PFragment) chatFragment).onNewIntent(intent);
        }
    }
}
