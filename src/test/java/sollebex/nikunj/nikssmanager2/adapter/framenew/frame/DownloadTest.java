/*
 * Drives downloads from the Online grid against Host's local server and checks the label, the
 * button state and the stored record. Each test starts the server, seeds the catalogue with URLs
 * on it, launches and taps a row. stop in @After closes the server after every test, failing ones
 * included.
 */
package sollebex.nikunj.nikssmanager2.adapter.framenew.frame;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sollebex.nikunj.nikssmanager2.Host;
import sollebex.nikunj.nikssmanager2.R;
import sollebex.nikunj.nikssmanager2.model.FramesResponse;
import sollebex.nikunj.nikssmanager2.ui.photoframe.PhotoFrameManagerActivity;
import sollebex.nikunj.nikssmanager2.view.DownloadButtonProgress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sollebex.nikunj.nikssmanager2.Host.downloaded;
import static sollebex.nikunj.nikssmanager2.Host.pumpUntil;
import static sollebex.nikunj.nikssmanager2.Host.row;
import static sollebex.nikunj.nikssmanager2.Host.text;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    final Host host = new Host();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void tappingAFreeFrameDownloadsItAndListsItOffline() throws Exception {
        String base = host.serve();
        host.files.put("/f.png", new byte[300000]);
        host.files.put("/t.png", new byte[]{2});
        new FramesResponse(base + "/f.png", base + "/t.png", 0).save();
        PhotoFrameManagerActivity activity = host.launch();
        // Rows exist only after layout, so the test pumps until position 0 is bound.
        pumpUntil(() -> row(activity, R.id.rvOnline, 0) != null);
        row(activity, R.id.rvOnline, 0).performClick();
        // Every label read during the pump is appended, so the later check can see a percentage
        // shown only briefly. The pump ends when the latest read is USE and both files are stored.
        StringBuilder shown = new StringBuilder();
        pumpUntil(() -> shown.append(text(row(activity, R.id.rvOnline, 0))).toString().endsWith("USE")
                && downloaded(base + "/f.png") != null);
        // 300000 bytes arrive in three pieces 100 ms apart, so at least one read should show
        // digits followed by %.
        assertTrue(shown.toString(), shown.toString().matches(".*\\d+%.*"));
        // The Offline grid is then expected to list the new record.
        activity.findViewById(R.id.tabOffline).performClick();
        pumpUntil(() -> row(activity, R.id.rvOffline, 0) != null);
    }

    @Test
    public void aFailedDownloadGoesBackToIdleAndCanBeTappedAgain() throws Exception {
        String base = host.serve();
        // files is still empty, so both requests get 404 and the download fails.
        new FramesResponse(base + "/f.png", base + "/t.png", 0).save();
        PhotoFrameManagerActivity activity = host.launch();
        pumpUntil(() -> row(activity, R.id.rvOnline, 0) != null);
        View row = row(activity, R.id.rvOnline, 0);
        DownloadButtonProgress button = row.findViewById(R.id.iv_download);
        row.performClick();
        // The tap sets the indeterminate state at once, before any pumping.
        assertEquals(DownloadButtonProgress.STATE_INDETERMINATE, button.getCurrState());
        // A failure must return the button to idle rather than leave it spinning.
        pumpUntil(() -> button.getCurrState() == DownloadButtonProgress.STATE_IDLE);
        // Serving the files now lets a second tap on the same row succeed.
        host.files.put("/f.png", new byte[]{1});
        host.files.put("/t.png", new byte[]{2});
        row.performClick();
        pumpUntil(() -> text(row).equals("USE") && downloaded(base + "/f.png") != null);
    }

    @Test
    public void aRowScrolledAwayDuringADownloadKeepsShowingItsNewFrame() throws Exception {
        String base = host.serve();
        // One megabyte goes out in ten pieces 100 ms apart, about a second, which leaves time to
        // scroll while it downloads.
        host.files.put("/f0.png", new byte[1000000]);
        host.files.put("/t0.png", new byte[]{2});
        // 60 frames in three columns make 20 rows, enough for row 0's view to leave the screen and
        // be reused.
        for (int i = 0; i < 60; i++) new FramesResponse(base + "/f" + i + ".png", base + "/t" + i + ".png", 0).save();
        PhotoFrameManagerActivity activity = host.launch();
        pumpUntil(() -> row(activity, R.id.rvOnline, 0) != null);
        View row = row(activity, R.id.rvOnline, 0);
        row.performClick();
        RecyclerView list = activity.findViewById(R.id.rvOnline);
        // Scrolls 20 px per pass until the held view has been rebound to a later position.
        pumpUntil(() -> {
            list.scrollBy(0, 20);
            return list.getChildViewHolder(row).getAdapterPosition() > 0;
        });
        pumpUntil(() -> downloaded(base + "/f0.png") != null);
        // The reused view now shows another frame that was never downloaded, so the finished
        // download must not change its label.
        assertEquals("FREE", text(row));
        list.scrollToPosition(0);
        // Back at the top, whichever view binds position 0 must show the downloaded state.
        pumpUntil(() -> row(activity, R.id.rvOnline, 0) != null && text(row(activity, R.id.rvOnline, 0)).equals("USE"));
    }
}
