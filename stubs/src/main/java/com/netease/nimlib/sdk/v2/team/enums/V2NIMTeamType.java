// Stand-in for the maker's IM SDK (not served): team kinds.
package com.netease.nimlib.sdk.v2.team.enums;

public enum V2NIMTeamType {
    V2NIM_TEAM_TYPE_NORMAL
}
