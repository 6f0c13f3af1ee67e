/*
 * Two three-column grids share one screen. The Online grid gets every catalogue row once, in
 * onCreate. The Offline grid gets the downloaded records (isdownload = 1) and is rebuilt each time
 * refreshOfflineTab runs. The grids use PhotoFrameManagerAdapter through two different
 * constructors, and showTab swaps their visibility so only one is shown at a time.
 */
package sollebex.nikunj.nikssmanager2.ui.photoframe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import sollebex.nikunj.nikssmanager2.R;
import sollebex.nikunj.nikssmanager2.adapter.framenew.frame.PhotoFrameManagerAdapter;
import sollebex.nikunj.nikssmanager2.model.BaseNewFrameModel;
import sollebex.nikunj.nikssmanager2.model.BaseNewFrameModel_Table;
import sollebex.nikunj.nikssmanager2.model.FramesResponse;

/**
 * Lets the user pick a frame: the catalogue on the Online tab, the downloaded frames on the
 * Offline tab. A picked frame's file path is returned as the "data" extra with RESULT_OK.
 */
public class PhotoFrameManagerActivity extends Activity {
    RecyclerView rvOnline;
    RecyclerView rvOffline;
    View tabOnline;
    View tabOffline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_frame_manager);
        tabOnline = findViewById(R.id.tabOnline);
        tabOffline = findViewById(R.id.tabOffline);
        tabOnline.setOnClickListener(view -> showTab(true));
        tabOffline.setOnClickListener(view -> showTab(false));
        rvOnline = findViewById(R.id.rvOnline);
        rvOffline = findViewById(R.id.rvOffline);
        rvOnline.setLayoutManager(new GridLayoutManager(this, 3));
        rvOffline.setLayoutManager(new GridLayoutManager(this, 3));
        // Loaded once; catalogue rows saved later appear only after the activity is recreated.
        rvOnline.setAdapter(new PhotoFrameManagerAdapter(this, SQLite.select().from(FramesResponse.class).where().queryList()));
        refreshOfflineTab();
        showTab(true);
    }

    /** Shows one tab's list; the button of the tab on show is disabled. */
    void showTab(boolean online) {
        rvOnline.setVisibility(online ? View.VISIBLE : View.GONE);
        rvOffline.setVisibility(online ? View.GONE : View.VISIBLE);
        tabOnline.setEnabled(!online);
        tabOffline.setEnabled(online);
    }

    public void refreshOfflineTab() {
        // A fresh query and adapter on every call, so records saved since the last call show up;
        // with no downloads the grid is simply empty.
        rvOffline.setAdapter(new PhotoFrameManagerAdapter(SQLite.select().from(BaseNewFrameModel.class).where(BaseNewFrameModel_Table.isdownload.eq(1)).queryList(), this));
    }
}
