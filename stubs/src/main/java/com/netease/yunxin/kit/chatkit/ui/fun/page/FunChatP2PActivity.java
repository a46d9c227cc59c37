// Stand-in for the maker's chat kit (not served): the screen of a P2P chat. It shows the project's
// FunChatP2PFragment with the intent's extras as its arguments and hands it later intents.
package com.netease.yunxin.kit.chatkit.ui.fun.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.yunxin.kit.chatkit.ui.fun.page.fragment.FunChatP2PFragment;

public class FunChatP2PActivity extends AppCompatActivity {
    private FunChatP2PFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        chatFragment = new FunChatP2PFragment();
        chatFragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(container.getId(), chatFragment).commitNow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (chatFragment != null) {
            chatFragment.onNewIntent(intent);
        }
    }
}
