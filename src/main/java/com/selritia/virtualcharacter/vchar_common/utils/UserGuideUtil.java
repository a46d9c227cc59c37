/*
 * Fetches the new-user guide card from the server until a configured number of attempts has been
 * made, counting attempts in MMKV under REQUEST_USER_GUIDE_TIME. A non-null card is serialised to
 * JSON and shown as the "clientModalNewcomerGuidance" React Native dialog through
 * GlobalDialogManager. Successful responses and network errors both add one attempt, so the
 * request stops once the count reaches the configured maximum.
 */
package com.selritia.virtualcharacter.vchar_common.utils;

import com.selritia.virtualcharacter.vchar_common.GlobalDialogManager;
import com.selritia.virtualcharacter.vchar_common.network.NetworkCallback;
import com.selritia.virtualcharacter.vchar_common.network.NetworkException;
import com.selritia.virtualcharacter.vchar_common.network.NetworkManager;
import com.selritia.virtualcharacter.vchar_common.network.bean.UserGuideCard;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import org.json.JSONObject;

public class UserGuideUtil {

    public static void loadNewUserCard(){
        if (!needRequestUserCard()){
            return ;
        }
        NetworkManager.getInstance().loadNewUserCard(new NetworkCallback<UserGuideCard>() {
            @Override
            public void onSuccess(UserGuideCard data) {
                try {
                    if (data != null){
                        JSONObject param = new JSONObject();
                        param.put("vcCharacterInfo", GsonUtils.toJson(data));
                        GlobalDialogManager.getInstance().showRnCommonDialog("", "clientModalNewcomerGuidance", param);
                    }
                    // Counts the attempt even when data is null. If building or showing the dialog
                    // throws, the catch skips this increment.
                    addRequestNum();
                }catch (Exception e){
                    VCLogUtil.e("UserGuideUtil", "loadNewUserCard: "+e.getMessage());
                }
            }

            @Override
            public void onError(NetworkException exception) {
                addRequestNum();
            }
        });
    }

    private static void addRequestNum(){
        // Read-then-write of the stored counter. An absent key starts at 0, so the first response
        // stores 1.
        int num = StorageUtil.getInt(StorageUtil.REQUEST_USER_GUIDE_TIME);
        StorageUtil.putInt(StorageUtil.REQUEST_USER_GUIDE_TIME, num+1);
    }

    private static boolean needRequestUserCard(){
        try {
            int maxCount = ConfigUtil.getMaxRequestGuideCard();
            int num = StorageUtil.getInt(StorageUtil.REQUEST_USER_GUIDE_TIME);
            // For example, with a maximum of 3 and a stored count of 2, a request is made. At a
            // count of 3 it is not. If reading the config throws, this returns false and nothing
            // is requested.
            return  (maxCount > num);
        }catch (Exception e){
            VCLogUtil.e("UserGuideUtil", "needRequestUserCard: "+e.getMessage());
        }
        return false;
    }
}
