package net.duohuo.magappx.live;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.magapp.R;
import net.duohuo.magappx.API;
import net.duohuo.magappx.common.base.MagBaseActivity;
import net.duohuo.magappx.live.dataview.LiveInteractRedpackDataView;
import net.duohuo.magappx.main.login.model.UserPreference;

/**
 * The live room: the room's interaction messages (red packets) in a list. The room is the intent
 * extra "id" ("1" when absent).
 */
public class LiveDetailActivity extends MagBaseActivity {

    ListView listView;
    DataPageAdapter adapter;
    String liveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);
        liveId = getIntent().getStringExtra("id");
        if (liveId == null) {
            liveId = "1";
        }
        listView = findViewById(R.id.live_list);
        adapter = new DataPageAdapter(this, API.Live.interactList, JSONObject.class, LiveInteractRedpackDataView.class);
        // The room id goes with every page request, so the list holds only this room's messages.
        adapter.param("live_id", liveId);
        listView.setAdapter(adapter);
        // The first page loads as soon as the list has its adapter.
        adapter.refresh();
    }

    /**
     * Sends the text as the signed-in user's comment in this room; once the server takes it, the
     * messages load again so it shows. A failure is shown as a toast.
     */
    public void addComment(String text) {
        Net net = Net.url(API.Live.comment);
        net.param("live_id", liveId);
        // The id is read when the comment is sent. It is "" when nobody is signed in (see
        // UserPreference).
        net.param("user_id", Ioc.get(UserPreference.class).userId);
        net.param("content", text);
        // The comment is sent without a progress dialog.
        net.showProgress(false);
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    // Reloads from the first page so the new comment appears in the list.
                    adapter.refresh();
                } else {
                    // On failure the list is left as it is.
                    Toast.makeText(LiveDetailActivity.this, result.msg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
