// Stand-in for the maker's IM SDK (not served): teams live on the IM server, which this build lacks.
// The account has joined no team here: the lists are empty, a team asked for by id is not found, and
// every change fails with V2NIMError.NO_SERVER.
package com.netease.nimlib.sdk.v2.team;

import com.netease.nimlib.sdk.v2.LocalCallbacks;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamJoinActionInfoQueryOption;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamMemberQueryOption;
import com.netease.nimlib.sdk.v2.team.params.V2NIMCreateTeamParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateSelfMemberInfoParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateTeamInfoParams;
import com.netease.nimlib.sdk.v2.team.result.V2NIMCreateTeamResult;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamJoinActionInfoResult;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamMemberListResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers every team call without the IM server, which the IM SDK's calls reach. Each change, and
 * getTeamJoinActionInfoList, fails through LocalCallbacks.noServer. The lookups by one team id
 * fail as not found. getJoinedTeamList and getTeamInfoByIds succeed with a new empty list, and the
 * count is fixed at 0. Callers therefore always see an account that is in no team.
 */
public class V2NIMTeamService {
    /**
     * Listeners are stored but never called here, so no team event ever reaches them, unlike the
     * IM SDK, which tells its listeners of team changes.
     */
    private final List<V2NIMTeamListener> listeners = new CopyOnWriteArrayList<>();

    private static void teamNotFound(V2NIMFailureCallback failure) {
        LocalCallbacks.fail(failure, V2NIMError.NOT_FOUND, "team not found");
    }

    public void createTeam(V2NIMCreateTeamParams params, List<String> inviteeAccountIds, String postscript,
                           V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<V2NIMCreateTeamResult> success,
                           V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void updateTeamInfo(String teamId, V2NIMTeamType teamType, V2NIMUpdateTeamInfoParams params,
                               V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<Void> success,
                               V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void kickMember(String teamId, V2NIMTeamType teamType, List<String> memberAccountIds,
                           V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void leaveTeam(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<Void> success,
                          V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void dismissTeam(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<Void> success,
                            V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void inviteMember(String teamId, V2NIMTeamType teamType, List<String> inviteeAccountIds, String postscript,
                             V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void acceptInvitation(V2NIMTeamJoinActionInfo invitationInfo, V2NIMSuccessCallback<V2NIMTeam> success,
                                 V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void rejectInvitation(V2NIMTeamJoinActionInfo invitationInfo, String postscript,
                                 V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void applyJoinTeam(String teamId, V2NIMTeamType teamType, String postscript,
                              V2NIMSuccessCallback<V2NIMTeam> success, V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void acceptJoinApplication(V2NIMTeamJoinActionInfo applicationInfo, V2NIMSuccessCallback<Void> success,
                                      V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void rejectJoinApplication(V2NIMTeamJoinActionInfo applicationInfo, String postscript,
                                      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void updateTeamMemberRole(String teamId, V2NIMTeamType teamType, List<String> memberAccountIds,
                                     V2NIMTeamMemberRole memberRole, V2NIMSuccessCallback<Void> success,
                                     V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void transferTeamOwner(String teamId, V2NIMTeamType teamType, String accountId, boolean leave,
                                  V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void updateSelfTeamMemberInfo(String teamId, V2NIMTeamType teamType, V2NIMUpdateSelfMemberInfoParams params,
                                         V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void updateTeamMemberNick(String teamId, V2NIMTeamType teamType, String accountId, String teamNick,
                                     V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void setTeamChatBannedMode(String teamId, V2NIMTeamType teamType, V2NIMTeamChatBannedMode chatBannedMode,
                                      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void setTeamMemberChatBannedStatus(String teamId, V2NIMTeamType teamType, String accountId,
                                              boolean chatBanned, V2NIMSuccessCallback<Void> success,
                                              V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void getJoinedTeamList(List<V2NIMTeamType> teamTypes, V2NIMSuccessCallback<List<V2NIMTeam>> success,
                                  V2NIMFailureCallback failure) {
        LocalCallbacks.succeed(success, new ArrayList<>());
    }

    public int getJoinedTeamCount(List<V2NIMTeamType> teamTypes) {
        return 0;
    }

    public void getTeamInfo(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<V2NIMTeam> success,
                            V2NIMFailureCallback failure) {
        teamNotFound(failure);
    }

    public void getTeamInfoByIds(List<String> teamIds, V2NIMTeamType teamType,
                                 V2NIMSuccessCallback<List<V2NIMTeam>> success, V2NIMFailureCallback failure) {
        // Empty for any ids, where the IM SDK hands back the teams it knows among them.
        LocalCallbacks.succeed(success, new ArrayList<>());
    }

    public void getTeamMemberListByIds(String teamId, V2NIMTeamType teamType, List<String> accountIds,
                                       V2NIMSuccessCallback<List<V2NIMTeamMember>> success,
                                       V2NIMFailureCallback failure) {
        teamNotFound(failure);
    }

    public void getTeamMemberList(String teamId, V2NIMTeamType teamType, V2NIMTeamMemberQueryOption option,
                                  V2NIMSuccessCallback<V2NIMTeamMemberListResult> success,
                                  V2NIMFailureCallback failure) {
        teamNotFound(failure);
    }

    public void getTeamJoinActionInfoList(V2NIMTeamJoinActionInfoQueryOption option,
                                          V2NIMSuccessCallback<V2NIMTeamJoinActionInfoResult> success,
                                          V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void addTeamListener(V2NIMTeamListener listener) {
        listeners.add(listener);
    }

    public void removeTeamListener(V2NIMTeamListener listener) {
        listeners.remove(listener);
    }
}
