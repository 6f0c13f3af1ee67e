/*
 * Covers taps on a locked catalogue frame: the unlock dialog's No and Yes, the download after Yes,
 * and recording the unlock through a rewarded ad or an interstitial. Inside each try block,
 * mockConstruction turns every new ad object into a mock that calls its listener at once; the
 * other tests use the real classes. showReward folds both tables' flags into one number, so a
 * single assert covers the catalogue row and the record together.
 */
package sollebex.nikunj.nikssmanager2.adapter.framenew.frame;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import sollebex.nikunj.nikads.view.handling.Base_am_interstial_new;
import sollebex.nikunj.nikads.view.handling.Base_am_reward;
import sollebex.nikunj.nikads.view.i.InterstialListner;
import sollebex.nikunj.nikads.view.i.RewardListner;
import sollebex.nikunj.nikssmanager2.Host;
import sollebex.nikunj.nikssmanager2.R;
import sollebex.nikunj.nikssmanager2.model.BaseNewFrameModel;
import sollebex.nikunj.nikssmanager2.model.FramesResponse;
import sollebex.nikunj.nikssmanager2.ui.photoframe.PhotoFrameManagerActivity;
import sollebex.nikunj.nikssmanager2.view.DownloadButtonProgress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mockConstruction;
import static sollebex.nikunj.nikssmanager2.Host.assertReturned;
import static sollebex.nikunj.nikssmanager2.Host.downloaded;
import static sollebex.nikunj.nikssmanager2.Host.pumpUntil;
import static sollebex.nikunj.nikssmanager2.Host.row;
import static sollebex.nikunj.nikssmanager2.Host.text;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    final Host host = new Host();
    /**
     * Set by launchWithLockedFrame and used to build the expected URLs.
     */
    String base;

    @After
    public void stop() {
        host.stop();
    }

    PhotoFrameManagerActivity launchWithLockedFrame() throws Exception {
        base = host.serve();
        host.files.put("/f.png", new byte[]{1});
        host.files.put("/t.png", new byte[]{2});
        // lock 1 makes the first tap open the unlock dialog, which answer expects.
        new FramesResponse(base + "/f.png", base + "/t.png", 1).save();
        PhotoFrameManagerActivity activity = host.launch();
        pumpUntil(() -> row(activity, R.id.rvOnline, 0) != null);
        return activity;
    }

    static void answer(Activity activity, int button) {
        // Taps row 0 and takes the latest dialog shown, which must be the unlock dialog.
        row((PhotoFrameManagerActivity) activity, R.id.rvOnline, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        // Both dialog buttons dismiss before calling back, so the dialog is closed right after the
        // click.
        assertFalse(dialog.isShowing());
    }

    /** The unlock flag of the only frame: 1 in FramesResponse plus 10 in BaseNewFrameModel. */
    static int showReward() {
        // Must be called only once a BaseNewFrameModel row exists, since querySingle gives null on
        // an empty table. Example results: 11 means both flags are 1, 10 only the record's, and 0
        // neither.
        return SQLite.select().from(FramesResponse.class).where().querySingle().getShowReward()
                + 10 * SQLite.select().from(BaseNewFrameModel.class).where().querySingle().getShowReward();
    }

    @Test
    public void noLeavesTheLockedFrameAsItWas() throws Exception {
        PhotoFrameManagerActivity activity = launchWithLockedFrame();
        answer(activity, R.id.btnNo);
        DownloadButtonProgress button = row(activity, R.id.rvOnline, 0).findViewById(R.id.iv_download);
        // After No the button stays idle and no record is saved, so no download started.
        assertEquals(DownloadButtonProgress.STATE_IDLE, button.getCurrState());
        assertNull(SQLite.select().from(BaseNewFrameModel.class).where().querySingle());
    }

    /** No ad can be had: the frame still downloads, and each use goes through the ad without recording an unlock. */
    @Test
    public void withoutAnAdTheFrameDownloadsAndIsReturnedUnrecorded() throws Exception {
        PhotoFrameManagerActivity activity = launchWithLockedFrame();
        answer(activity, R.id.btnYes);
        View row = row(activity, R.id.rvOnline, 0);
        // Yes starts the download even though no ad was shown.
        pumpUntil(() -> text(row).equals("USE") && downloaded(base + "/f.png") != null);
        row.performClick();
        assertReturned(activity, downloaded(base + "/f.png").getFrame_path());
        // 0 means neither table recorded the unlock.
        assertEquals(0, showReward());
    }

    @Test
    public void aRewardEarnedBeforeTheDownloadsUnlocksAndReturnsTheFrame() throws Exception {
        // Every Base_am_reward built in this block is a mock whose show calls onAdClosed(true) on
        // its listener at once.
        try (MockedConstruction<Base_am_reward> ignored = mockConstruction(Base_am_reward.class, (reward, context) ->
                doAnswer(call -> {
                    call.<RewardListner>getArgument(0).onAdClosed(true);
                    return null;
                }).when(reward).show(any()))) {
            PhotoFrameManagerActivity activity = launchWithLockedFrame();
            answer(activity, R.id.btnYes);
            // 11 right after Yes, before any pumping: both flags are written as soon as the ad
            // closes, and the record exists before its files arrive.
            assertEquals(11, showReward());
            View row = row(activity, R.id.rvOnline, 0);
            pumpUntil(() -> text(row).equals("USE") && downloaded(base + "/f.png") != null);
            row.performClick();
            assertReturned(activity, downloaded(base + "/f.png").getFrame_path());
        }
    }

    @Test
    public void aClosedInterstitialUnlocksADownloadedFrame() throws Exception {
        // Every Base_am_interstial_new built in this block is a mock whose ShowInterstial calls
        // onAdCloseClick at once.
        try (MockedConstruction<Base_am_interstial_new> ignored = mockConstruction(Base_am_interstial_new.class, (ad, context) ->
                doAnswer(call -> {
                    call.<InterstialListner>getArgument(0).onAdCloseClick();
                    return null;
                }).when(ad).ShowInterstial(any()))) {
            // A locked frame that is already downloaded, so the tap goes through the ad and
            // returns the file without fetching anything.
            File frame = Host.savedDownloadedFrame(1);
            PhotoFrameManagerActivity activity = host.launch();
            pumpUntil(() -> row(activity, R.id.rvOnline, 0) != null);
            row(activity, R.id.rvOnline, 0).performClick();
            // Closing the interstitial records the unlock in both tables before the frame is
            // returned.
            assertEquals(11, showReward());
            assertReturned(activity, frame.getPath());
        }
    }
}
