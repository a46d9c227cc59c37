// Stand-in for the analytics SDK's A/B test part (com.cydanex.mobidroid.abtest, not served): lists
// the versions the visual editor offers; picking one applies it, the last row disconnects.
package com.cydanex.mobidroid.abtest;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydanex.mobidroid.DAConfig;
import com.cydanex.mobidroid.DATracker;
import com.cydanex.mobidroid.Dialogs;
import com.cydanex.mobidroid.visualization.VTrack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExperimentVarListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final JSONArray versions = DAConfig.getInstance().getCurrentVarVersionList();
        final int count = versions == null ? 0 : versions.length();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            JSONObject version = versions.optJSONObject(i);
            rows.add(version == null ? "" : version.optString("name"));
        }
        rows.add("断开连接");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position == count) {
                Dialogs.showExitConfirmDialog(this);
                return;
            }
            VTrack vTrack = DATracker.getInstance().getVTrack();
            if (vTrack != null) {
                vTrack.updateVarVersion(versions.optJSONObject(position));
            }
            finish();
        });
        setContentView(list);
    }
}
