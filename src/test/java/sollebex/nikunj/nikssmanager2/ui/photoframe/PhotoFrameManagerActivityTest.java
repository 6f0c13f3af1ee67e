/*
 * Seeds the database directly with catalogue rows and with records backed by Host's temporary
 * files, then launches the activity. The tests check labels, crowns, the offline list, the
 * returned path, the dropping of records whose file is gone, and the adapter's reload. No server
 * is started, so only files already on disk are ever used.
 */
package sollebex.nikunj.nikssmanager2.ui.photoframe;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import sollebex.nikunj.nikssmanager2.Host;
import sollebex.nikunj.nikssmanager2.R;
import sollebex.nikunj.nikssmanager2.adapter.framenew.frame.PhotoFrameManagerAdapter;
import sollebex.nikunj.nikssmanager2.model.BaseNewFrameModel;
import sollebex.nikunj.nikssmanager2.model.FramesResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sollebex.nikunj.nikssmanager2.Host.assertReturned;
import static sollebex.nikunj.nikssmanager2.Host.pumpUntil;
import static sollebex.nikunj.nikssmanager2.Host.row;
import static sollebex.nikunj.nikssmanager2.Host.text;

@RunWith(RobolectricTestRunner.class)
public class PhotoFrameManagerActivityTest {
    final Host host = new Host();

    @Test
    public void listsTheCatalogueOnlineAndTheDownloadsOffline() throws Exception {
        new FramesResponse("http://127.0.0.1:9/free.png", "http://127.0.0.1:9/free_t.png", 0).save();
        new FramesResponse("http://127.0.0.1:9/locked.png", "http://127.0.0.1:9/locked_t.png", 1).save();
        File frame = Host.file();
        // URLs "t" and "f" match no catalogue row, so both catalogue rows stay FREE while the
        // Offline grid still lists this record.
        new BaseNewFrameModel("t", "f", frame.getPath(), frame.getPath(), 1, 0).save();
        PhotoFrameManagerActivity activity = host.launch();
        // Position 1 being bound means both catalogue rows are laid out.
        pumpUntil(() -> row(activity, R.id.rvOnline, 1) != null);
        for (int i = 0; i < 2; i++) {
            View row = row(activity, R.id.rvOnline, i);
            assertEquals("FREE", text(row));
            // The crown shows only on the locked frame, expected at position 1.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.ivCrown).getVisibility());
        }
        activity.findViewById(R.id.tabOffline).performClick();
        pumpUntil(() -> row(activity, R.id.rvOffline, 0) != null);
    }

    @Test
    public void tappingADownloadedFrameReturnsItsPath() throws Exception {
        File frame = Host.savedDownloadedFrame(0);
        PhotoFrameManagerActivity activity = host.launch();
        pumpUntil(() -> row(activity, R.id.rvOnline, 0) != null);
        // A catalogue row with a matching downloaded record shows USE, and lock 0 lets the tap
        // return the path without a dialog.
        assertEquals("USE", text(row(activity, R.id.rvOnline, 0)));
        row(activity, R.id.rvOnline, 0).performClick();
        assertReturned(activity, frame.getPath());
    }

    @Test
    public void tappingAnOfflineFrameReturnsItsPath() throws Exception {
        File frame = Host.file();
        new BaseNewFrameModel("t", "f", frame.getPath(), frame.getPath(), 1, 0).save();
        PhotoFrameManagerActivity activity = host.launch();
        activity.findViewById(R.id.tabOffline).performClick();
        pumpUntil(() -> row(activity, R.id.rvOffline, 0) != null);
        row(activity, R.id.rvOffline, 0).performClick();
        assertReturned(activity, frame.getPath());
    }

    @Test
    public void aRecordWhoseFrameFileIsGoneIsDropped() throws Exception {
        File frame = Host.savedDownloadedFrame(0);
        PhotoFrameManagerActivity activity = host.launch();
        pumpUntil(() -> row(activity, R.id.rvOnline, 0) != null);
        // The file is deleted after the first bind; rebinding row 0 then makes the adapter find
        // the record's file missing.
        assertTrue(frame.delete());
        RecyclerView list = activity.findViewById(R.id.rvOnline);
        list.getAdapter().notifyItemChanged(0);
        // The record is removed from the database and the row goes back to FREE.
        pumpUntil(() -> SQLite.select().from(BaseNewFrameModel.class).where().querySingle() == null);
        assertEquals("FREE", text(row(activity, R.id.rvOnline, 0)));
    }

    @Test
    public void updateDownloadShowsARecordSavedLater() throws Exception {
        PhotoFrameManagerActivity activity = host.launch();
        // The adapter was built at launch, before any record was saved.
        PhotoFrameManagerAdapter adapter = (PhotoFrameManagerAdapter) ((RecyclerView) activity.findViewById(R.id.rvOnline)).getAdapter();
        File file = Host.savedDownloadedFrame(0);
        FramesResponse frame = SQLite.select().from(FramesResponse.class).where().querySingle();
        // The lookup gives null until updateDownload reloads the records; after that it finds the
        // record for this frame.
        assertNull(adapter.getdownloadItem(frame));
        adapter.updateDownload();
        assertEquals(file.getPath(), adapter.getdownloadItem(frame).getFrame_path());
    }
}
