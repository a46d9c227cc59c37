// Stand-in for the maker's IM SDK (not served): listener type; the stand-in keeps registered ones, but without an IM server nothing changes that they would hear of
package com.netease.nimlib.sdk.v2.team;

public interface V2NIMTeamListener {
}
