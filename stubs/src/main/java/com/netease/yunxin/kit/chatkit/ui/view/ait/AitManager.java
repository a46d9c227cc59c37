// Stand-in for the maker's chat kit (not served): which members the @-mention list of a chat offers
// (everyone, AI users, team members).
package com.netease.yunxin.kit.chatkit.ui.view.ait;

import android.content.Context;

public class AitManager {
    private final Context context;
    private final String conversationTargetId;
    private boolean showAll = true;
    private boolean showAIUser = true;
    private boolean showTeamMember = true;

    public AitManager(Context context, String conversationTargetId) {
        this.context = context;
        this.conversationTargetId = conversationTargetId;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setShowAIUser(boolean showAIUser) {
        this.showAIUser = showAIUser;
    }

    public void setShowTeamMember(boolean showTeamMember) {
        this.showTeamMember = showTeamMember;
    }
}
