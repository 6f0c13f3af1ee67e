/*
 * Backs a RecyclerView of photo frames in one of two modes: an online list of FramesResponse rows,
 * each checked against local BaseNewFrameModel records, or an offline list of records that were
 * already downloaded. Tapping a downloaded frame returns its file path to the calling activity as
 * the "data" extra and finishes it. Tapping one that is not downloaded queues downloads of its
 * frame and thumbnail files through FileDownloader, behind a reward-ad unlock dialog when the
 * frame is locked. The download listener writes paths and flags to the DBFlow tables, reloads the
 * cached downloaded list, and asks the activity to refresh its offline tab.
 */
package sollebex.nikunj.nikssmanager2.adapter.framenew.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import sollebex.nikunj.nikads.view.handling.Base_am_interstial_new;
import sollebex.nikunj.nikads.view.handling.Base_am_reward;
import sollebex.nikunj.nikads.view.i.DialogClicker;
import sollebex.nikunj.nikads.view.i.InterstialListner;
import sollebex.nikunj.nikads.view.i.RewardListner;
import sollebex.nikunj.nikssmanager2.R;
import sollebex.nikunj.nikssmanager2.Util;
import sollebex.nikunj.nikssmanager2.dialog.UnLockDialog;
import sollebex.nikunj.nikssmanager2.model.BaseNewFrameModel;
import sollebex.nikunj.nikssmanager2.model.BaseNewFrameModel_Table;
import sollebex.nikunj.nikssmanager2.model.FramesResponse;
import sollebex.nikunj.nikssmanager2.model.FramesResponse_Table;
import sollebex.nikunj.nikssmanager2.ui.photoframe.PhotoFrameManagerActivity;
import sollebex.nikunj.nikssmanager2.view.DownloadButtonProgress;

import static android.app.Activity.RESULT_OK;
import static com.raizlabs.android.dbflow.sql.language.SQLite.delete;
import static com.raizlabs.android.dbflow.sql.language.SQLite.update;
import static sollebex.nikunj.nikssmanager2.Util.substringBetween;

public class PhotoFrameManagerAdapter extends RecyclerView.Adapter<PhotoFrameManagerAdapter.Holder> {
    public static String TAG = "TemplateManagerAdapter";
    /**
     * The online list. Only the first constructor sets it, so it stays null in offline mode and
     * only the online branch of onBindViewHolder reads it.
     */
    List<FramesResponse> templateModels;
    Context context;
    Util util;
    /**
     * In online mode this caches the records whose isdownload is 1, and getdownloadItem searches
     * it. In offline mode it is the list that is shown.
     */
    List<BaseNewFrameModel> downloadedTemplateModels;
    /**
     * Picks which list onBindViewHolder and getItemCount use. Each constructor sets it once.
     */
    boolean isoffline = false;
    /**
     * Only the online constructor creates this. Offline binds return before any ad code, so it is
     * never read in that mode. Each ad callback swaps in a new instance before doing anything
     * else, so the next tap shows through a fresh object.
     */
    Base_am_reward reward;
    Base_am_interstial_new base_am_interstial_new;

    /**
     * The downloaded records are read once here. Records saved later reach getdownloadItem only
     * after updateDownload runs.
     */
    public PhotoFrameManagerAdapter(Context context, List<FramesResponse> templateModels) {
        this.context = context;
        util = new Util();
        isoffline = false;
        reward = new Base_am_reward(this.context);
        base_am_interstial_new = new Base_am_interstial_new(this.context);
        this.templateModels = templateModels;
        downloadedTemplateModels = SQLite.select().from(BaseNewFrameModel.class).where(BaseNewFrameModel_Table.isdownload.eq(1)).queryList();
    }

    /**
     * Uses the given records as they are and sets neither templateModels nor reward. Those fields
     * are only needed by the online branches.
     */
    public PhotoFrameManagerAdapter(List<BaseNewFrameModel> downloadedTemplateModels, Context context) {
        this.context = context;
        util = new Util();
        this.base_am_interstial_new = new Base_am_interstial_new(this.context);
        isoffline = true;
        this.downloadedTemplateModels = downloadedTemplateModels;
    }

    /**
     * Reloads the downloaded records from the database. completed calls it after saving so that
     * the following getdownloadItem calls see the new file. It does not notify the adapter, so
     * rows already on screen keep their views until they are bound again.
     */
    public void updateDownload() {
        downloadedTemplateModels = SQLite.select().from(BaseNewFrameModel.class).where(BaseNewFrameModel_Table.isdownload.eq(1)).queryList();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the item layout params that match the
        // RecyclerView without adding it to the parent; the RecyclerView adds it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_templates, parent, false);
        return new Holder(itemView);
    }

    /**
     * Finds the cached record for an online frame by comparing frame URLs. Records with a null
     * frame path are skipped. It returns the first match whose file still exists, and null when
     * the cache is null or nothing matches. onBindViewHolder and the click handlers call it
     * repeatedly, and each call repeats the scan and the file check.
     */
    public BaseNewFrameModel getdownloadItem(FramesResponse model) {
        if (this.downloadedTemplateModels == null) {
            return null;
        }
        for (BaseNewFrameModel frameModel : this.downloadedTemplateModels) {
            if (model.getFrameurl().equals(frameModel.getFrame_url()) && frameModel.getFrame_path() != null) {
                if (new File(frameModel.getFrame_path()).exists()) {
                    return frameModel;
                } else {
                    // the frame file is gone, drop the stale record
                    delete(BaseNewFrameModel.class).where(BaseNewFrameModel_Table.frame_url.is(model.getFrameurl())).async()
                            .execute();
                    // The method returns at the first URL match, so later records with the same
                    // URL are never checked. The delete runs asynchronously and the cached list
                    // still holds the removed record until updateDownload reloads it.
                    return null;
                }

            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        // Offline rows show the locally stored thumbnail and hide the download, label and crown
        // views. A tap hands the frame path straight back. context must be an Activity for the
        // casts in the listener.
        if (isoffline) {
            final BaseNewFrameModel downloadedTemplateModel = downloadedTemplateModels.get(position);
            Picasso.get().load(new File(downloadedTemplateModel.getThumb_path())).placeholder(R.drawable.progress_animation).into(holder.ivTemplateItem);
            holder.iv_download.setVisibility(View.GONE);
            holder.linearTry.setVisibility(View.GONE);
            holder.ivCrown.setVisibility(View.GONE);
            holder.lay_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent add_intent = new Intent();
                    add_intent.putExtra("data", downloadedTemplateModel.getFrame_path());
                    ((Activity) context).setResult(RESULT_OK, add_intent);
                    ((Activity) context).finish();
                }
            });
            // Returning here keeps offline binds away from templateModels, which is null in this
            // mode.
            return;
        }
        final FramesResponse templateModel = templateModels.get(position);

        // Downloaded frame: the button is set to finished and hidden, and the label switches to a
        // white "USE" on the use background.
        if (getdownloadItem(templateModel) != null) {
            holder.iv_download.setFinish();
            holder.iv_download.setVisibility(View.GONE);
            holder.txtFree.setText("USE");
            holder.txtFree.setTextSize(10);
            holder.progressBar.setVisibility(View.GONE);
            holder.linearTry.setBackgroundResource(R.drawable.button_bguse);
            holder.txtFree.setTextColor(Color.WHITE);
            holder.txtFree.setCompoundDrawables(null, null, null, null);

            // The crown marks a frame that still has to be unlocked. It shows only when the
            // record's showReward is 0 and the frame's lock is 1. For example, lock 1 with
            // showReward 0 shows it, and lock 1 with showReward 1 hides it.
            if (getdownloadItem(templateModel).getShowReward() == 0) {
                if (templateModel.getLock() == 1)
                    holder.ivCrown.setVisibility(View.VISIBLE);
                else
                    holder.ivCrown.setVisibility(View.GONE);
            } else {
                holder.ivCrown.setVisibility(View.GONE);
            }

            Log.e(TAG, "onBindViewHolder: true");
            // The thumbnail comes from the local file and is scaled to 250 by 250 pixels.
            Picasso.get().load(new File(getdownloadItem(templateModel).getThumb_path())).resize(250, 250).placeholder(R.drawable.progress_animation).into(holder.ivTemplateItem);
        } else {
            Log.e(TAG, "onBindViewHolder: false");
            // Not downloaded: a black "FREE" label. Locked frames also get the crown and a play
            // icon on the left of the label.
            holder.linearTry.setBackgroundResource(R.drawable.button_bgfree);
            holder.txtFree.setText("FREE");
            holder.txtFree.setTextSize(12);
            holder.txtFree.setTextColor(Color.BLACK);
            if (templateModel.getLock() == 1) {
                holder.ivCrown.setVisibility(View.VISIBLE);
                final Drawable playIcon = ContextCompat.getDrawable(context, R.drawable.ic_play_button);
                holder.txtFree.setCompoundDrawablesWithIntrinsicBounds(playIcon, null, null, null);
            } else {
                holder.ivCrown.setVisibility(View.GONE);
                holder.txtFree.setCompoundDrawables(null, null, null, null);
            }
            // No local file yet, so the thumbnail loads from its remote URL.
            Picasso.get().load(templateModel.getThumburl()).placeholder(R.drawable.progress_animation).into(holder.ivTemplateItem);
        }
        // One listener is created per bind and shared by the frame task and the thumbnail task of
        // this row. The task tag, which is the URL, tells the two apart. The row's views are only
        // updated while the holder still shows this position; once it is recycled for another
        // frame, the next bind shows this frame's state from the database.
        final FileDownloadListener fileDownloadListener = new FileDownloadSampleListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.pending(task, soFarBytes, totalBytes);
                Log.e(TAG, "pending: ");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);
                // Only the frame task moves the progress button; thumbnail progress is logged but
                // ignored. The position check keeps a recycled holder from showing another row's
                // progress.
                if (task.getTag() == templateModel.getFrameurl() && holder.getAdapterPosition() == position) {
                    // A total of -1 switches the button to indeterminate. Any other total gives
                    // determinate progress scaled to that byte count.
                    if (totalBytes == -1) {
                        holder.iv_download.setIndeterminate();
                    } else {
                        holder.iv_download.setDeterminate();
                        holder.iv_download.setMaxProgress(totalBytes);
                        holder.iv_download.setCurrentProgress(soFarBytes);
                        // Once real byte counts arrive, the separate spinner is hidden and the
                        // label changes to the white percentage style.
                        holder.progressBar.setVisibility(View.GONE);
                        holder.txtFree.setTextColor(Color.WHITE);
                        holder.linearTry.setBackgroundResource(R.drawable.button_bguse);
                        holder.txtFree.setTextSize(10);
                        // Integer percentage, for example 512000 of 2048000 bytes gives 25%. The
                        // product is computed in long, so it stays exact for any int byte count.
                        holder.txtFree.setText(soFarBytes * 100L / totalBytes + "%");
                        holder.txtFree.setCompoundDrawables(null, null, null, null);

                    }
                }
                Log.e(TAG, "progress: ");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                // The message text between the two markers is logged next to the exception.
                Log.e(TAG, e + "\n" + "error: " + substringBetween(e.getMessage(), "There is an another running task(", ") with the same downloading path"));
                try {
                    // pause the task that already downloads to the same path
                    if (substringBetween(e.getMessage(), "There is an another running task(", ") with the same downloading path") != null)
                        FileDownloader.getImpl().pause(Integer.parseInt(substringBetween(e.getMessage(), "There is an another running task(", ") with the same downloading path")));
                } catch (Exception ignored) {
                }
                // Back to idle, so the next tap starts the download again.
                if (holder.getAdapterPosition() == position)
                    holder.iv_download.setIdle();
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                Log.e(TAG, "connected: " + task.getId());
                // Switches the button to determinate only for this row's frame task, and only
                // while the holder still shows this position.
                if (task.getTag() == templateModel.getFrameurl() && holder.getAdapterPosition() == position) {
                    holder.iv_download.setDeterminate();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.paused(task, soFarBytes, totalBytes);
                // Any paused task bound to this listener shows the toast, whether it is the frame
                // or the thumbnail.
                Toast.makeText(context, "Please Retry", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "paused: ");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                Log.e(TAG, "completed: " + task.getTag() + " : " + task.getPath());
                // Looks up the record by thumbnail URL for both tags. Both tasks of a row share
                // this templateModel, so they resolve to the same record whichever file finishes
                // first.
                BaseNewFrameModel frameModel = SQLite.select().from(BaseNewFrameModel.class).where(BaseNewFrameModel_Table.thumb_url.eq(templateModel.getThumburl())).querySingle();
                if (frameModel != null) {
                    if (task.getTag().equals(templateModel.getThumburl())) {
                        frameModel.setThumb_path(task.getPath());
                        frameModel.save();
                    } else if (task.getTag().equals(templateModel.getFrameurl())) {
                        // Only the path of the file that just finished is stored; the other path
                        // is kept as it is. With the frame file stored, the record counts as
                        // downloaded, also when it was saved as an unlock placeholder.
                        frameModel.setFrame_path(task.getPath());
                        frameModel.setIsdownload(1);
                        frameModel.save();
                    }
                    // The row switches to the downloaded look only while the holder still shows
                    // this position. Otherwise the next bind reads the state from the database.
                    if (holder.getAdapterPosition() == position) {
                        holder.iv_download.setFinish();
                        holder.iv_download.setVisibility(View.GONE);
                        holder.txtFree.setText("USE");
                        holder.txtFree.setTextSize(10);
                        holder.ivCrown.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.linearTry.setBackgroundResource(R.drawable.button_bguse);
                        holder.txtFree.setTextColor(Color.WHITE);
                        holder.txtFree.setCompoundDrawables(null, null, null, null);
                    }

                    // Copies the unlock flag from the server frame row onto the local record, so
                    // an unlock earned before the download finished carries over. The frame row
                    // has to exist in the FramesResponse table, because its getShowReward is read
                    // without a null check.
                    FramesResponse framesResponse = SQLite.select().from(FramesResponse.class).where(FramesResponse_Table.frameurl.eq(templateModel.getFrameurl())).querySingle();
                    update(BaseNewFrameModel.class).set(BaseNewFrameModel_Table.showReward.eq(framesResponse.getShowReward()))
                            .where(BaseNewFrameModel_Table.frame_url.eq(templateModel.getFrameurl())).execute();

                    // The cache must be reloaded before getdownloadItem is called below. The cast
                    // requires the adapter's context to be a PhotoFrameManagerActivity.
                    updateDownload();
                    ((PhotoFrameManagerActivity) context).refreshOfflineTab();

                    // The crown is worked out again from the reloaded record, so the showReward
                    // value copied above decides it. It uses the same rule as the bind.
                    if (holder.getAdapterPosition() == position) {
                        if (getdownloadItem(templateModel) != null && getdownloadItem(templateModel).getShowReward() == 0) {
                            if (templateModel.getLock() == 1)
                                holder.ivCrown.setVisibility(View.VISIBLE);
                            else
                                holder.ivCrown.setVisibility(View.GONE);
                        } else {
                            holder.ivCrown.setVisibility(View.GONE);
                        }
                    }

                } else {
                    // No record exists yet, so whichever file finishes first creates it. The
                    // second completion then finds it by thumbnail URL and takes the branch above,
                    // which updates the row and the cache. The two constructor calls put the
                    // finished path in different argument positions, matching which file it is.
                    if (task.getTag().equals(templateModel.getThumburl())) {

                        BaseNewFrameModel newFrameModel = new BaseNewFrameModel(templateModel.getThumburl(), templateModel.getFrameurl(), task.getPath(), 1, templateModel.getLock());
                        newFrameModel.save();
                    } else if (task.getTag().equals(templateModel.getFrameurl())) {
                        BaseNewFrameModel newFrameModel = new BaseNewFrameModel(templateModel.getThumburl(), templateModel.getFrameurl(), 1, task.getPath(), templateModel.getLock());
                        newFrameModel.save();
                    }

                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                super.warn(task);
                // Only the task's error cause is logged; the row's views are not changed.
                Log.e(TAG, "warn: " + task.getErrorCause());
            }
        };
        // The button state set here drives the click handling below: finished or idle. Any other
        // state, such as a download in progress, ignores taps.
        if (getdownloadItem(templateModel) != null) {
            holder.iv_download.setFinish();
            holder.iv_download.setVisibility(View.GONE);
        } else {
            holder.iv_download.setIdle();
        }
        holder.lay_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e(TAG, "onClick: " + holder.iv_download.getCurrState());
                // Finished state: a locked frame whose record is not yet unlocked needs an ad
                // first. Every other downloaded frame goes straight to the else branch.
                if (holder.iv_download.getCurrState() == DownloadButtonProgress.STATE_FINISHED) {
                    if (getdownloadItem(templateModel) != null && getdownloadItem(templateModel).getShowReward() == 0 && templateModel.getLock() == 1) {
                        reward.show(new RewardListner() {
                            @Override
                            public void onAdClosed(boolean rewarded) {
                                reward = new Base_am_reward(context);
                                // Only a rewarded close stores the unlock, in both the server
                                // frame table and the local record. A close without a reward
                                // changes nothing, so the crown stays and the next tap shows an ad
                                // again.
                                if (rewarded) {
                                    update(FramesResponse.class).set(FramesResponse_Table.showReward.eq(1))
                                            .where(FramesResponse_Table.frameurl.eq(templateModel.getFrameurl()))
                                            .execute();
                                    BaseNewFrameModel frameModel = SQLite.select().from(BaseNewFrameModel.class).where(BaseNewFrameModel_Table.frame_url.eq(templateModel.getFrameurl())).querySingle();
                                    if (frameModel != null) {
                                        update(BaseNewFrameModel.class).set(BaseNewFrameModel_Table.showReward.eq(1))
                                                .where(BaseNewFrameModel_Table.frame_url.eq(templateModel.getFrameurl()))
                                                .execute();
                                    }
                                    holder.ivCrown.setVisibility(View.GONE);
                                    // The path is returned only when the cached record still
                                    // exists with a frame path. Otherwise the case is only logged
                                    // and the activity stays open.
                                    if (getdownloadItem(templateModel) != null && getdownloadItem(templateModel).getFrame_path() != null) {
                                        Intent add_intent = new Intent();
                                        add_intent.putExtra("data", getdownloadItem(templateModel).getFrame_path());
                                        ((Activity) context).setResult(RESULT_OK, add_intent);
                                        ((Activity) context).finish();
                                    } else {
                                        Log.e(TAG, "onAdClosed completed: ffffffff");
                                    }
                                }

                            }

                            // When the reward ad fails, an interstitial is shown instead. Closing
                            // that interstitial grants the same unlock as a rewarded close.
                            @Override
                            public void onAdFailed() {
                                reward = new Base_am_reward(context);
                                base_am_interstial_new.ShowInterstial(new InterstialListner() {
                                    @Override
                                    public void onAdCloseClick() {
                                        base_am_interstial_new = new Base_am_interstial_new(context);
                                        update(FramesResponse.class).set(FramesResponse_Table.showReward.eq(1))
                                                .where(FramesResponse_Table.frameurl.eq(templateModel.getFrameurl()))
                                                .execute();
                                        BaseNewFrameModel frameModel = SQLite.select().from(BaseNewFrameModel.class).where(BaseNewFrameModel_Table.frame_url.eq(templateModel.getFrameurl())).querySingle();
                                        if (frameModel != null) {
                                            update(BaseNewFrameModel.class).set(BaseNewFrameModel_Table.showReward.eq(1))
                                                    .where(BaseNewFrameModel_Table.frame_url.eq(templateModel.getFrameurl()))
                                                    .execute();
                                        }
                                        holder.ivCrown.setVisibility(View.GONE);
                                        if (getdownloadItem(templateModel) != null && getdownloadItem(templateModel).getFrame_path() != null) {
                                            Intent add_intent = new Intent();
                                            add_intent.putExtra("data", getdownloadItem(templateModel).getFrame_path());
                                            ((Activity) context).setResult(RESULT_OK, add_intent);
                                            ((Activity) context).finish();
                                        } else {
                                            Log.e(TAG, "onAdClosed completed: ffffffff");
                                        }
                                    }

                                    // If the interstitial also fails, the frame is returned
                                    // without storing the unlock, so the frame stays locked for
                                    // later binds.
                                    @Override
                                    public void onAdFailedClick() {
                                        base_am_interstial_new = new Base_am_interstial_new(context);
                                        if (getdownloadItem(templateModel) != null && getdownloadItem(templateModel).getFrame_path() != null) {
                                            Intent add_intent = new Intent();
                                            add_intent.putExtra("data", getdownloadItem(templateModel).getFrame_path());
                                            ((Activity) context).setResult(RESULT_OK, add_intent);
                                            ((Activity) context).finish();
                                        } else {
                                            Log.e(TAG, "onAdClosed completed: ffffffff");
                                        }
                                    }

                                    @Override
                                    public void onAdInstallClick() {

                                    }
                                });
                            }

                            @Override
                            public void onAdopened() {

                            }
                        });
                    } else {
                        // Frames that are unlocked or were never locked still get showReward set
                        // to 1 in both tables on every tap. The frame path is then returned at
                        // once.
                        update(FramesResponse.class).set(FramesResponse_Table.showReward.eq(1))
                                .where(FramesResponse_Table.frameurl.eq(templateModel.getFrameurl()))
                                .execute();
                        BaseNewFrameModel frameModel = SQLite.select().from(BaseNewFrameModel.class).where(BaseNewFrameModel_Table.frame_url.eq(templateModel.getFrameurl())).querySingle();
                        if (frameModel != null) {
                            update(BaseNewFrameModel.class).set(BaseNewFrameModel_Table.showReward.eq(1))
                                    .where(BaseNewFrameModel_Table.frame_url.eq(templateModel.getFrameurl()))
                                    .execute();
                        }
                        holder.ivCrown.setVisibility(View.GONE);
                        if (getdownloadItem(templateModel) != null && getdownloadItem(templateModel).getFrame_path() != null) {
                            Intent add_intent = new Intent();
                            add_intent.putExtra("data", getdownloadItem(templateModel).getFrame_path());
                            ((Activity) context).setResult(RESULT_OK, add_intent);
                            ((Activity) context).finish();
                        } else {
                            Log.e(TAG, "onAdClosed completed: ffffffff");
                        }
                    }
                // not downloaded yet
                } else if (holder.iv_download.getCurrState() == DownloadButtonProgress.STATE_IDLE) {

                    // A locked frame that is not downloaded opens the unlock dialog. Its thumbnail
                    // comes from the local file when a record has one, otherwise from the remote
                    // URL. The boolean tells the dialog which kind of path it was given.
                    if (templateModel.getLock() == 1) {
                        final UnLockDialog unLockDialog = new UnLockDialog();
                        if (getdownloadItem(templateModel) != null && getdownloadItem(templateModel).getThumb_path() != null) {
                            unLockDialog.createUnlockDialog(context, getdownloadItem(templateModel).getThumb_path(), true);
                        } else {
                            unLockDialog.createUnlockDialog(context, templateModel.getThumburl(), false);
                        }


                        unLockDialog.setButtonListner(new DialogClicker() {
                            @Override
                            public void yesClicked() {


                                // The downloads below are queued right after reward.show returns.
                                // They run while the ad is up, whatever its outcome.
                                reward.show(new RewardListner() {
                                    @Override
                                    public void onAdClosed(boolean rewarded) {
                                        reward = new Base_am_reward(context);
                                        if (rewarded) {
                                            // Unlike the finished branch, a missing local record
                                            // is handled here, because a frame that is not
                                            // downloaded usually has none yet.
                                            BaseNewFrameModel frameModel = SQLite.select().from(BaseNewFrameModel.class).where(BaseNewFrameModel_Table.frame_url.eq(templateModel.getFrameurl())).querySingle();
                                            if (frameModel != null) {
                                                update(BaseNewFrameModel.class).set(BaseNewFrameModel_Table.showReward.eq(1))
                                                        .where(BaseNewFrameModel_Table.frame_url.eq(templateModel.getFrameurl()))
                                                        .execute();
                                            } else {
                                                // When no local record exists yet, a placeholder
                                                // with empty paths is saved so the unlock persists.
                                                // The download completion fills in the paths later
                                                // through the first branch of completed, and marks
                                                // it downloaded once the frame file is stored.
                                                BaseNewFrameModel newFrameModel = new BaseNewFrameModel(templateModel.getThumburl(), templateModel.getFrameurl(), "", "", 0, templateModel.getLock());
                                                newFrameModel.setShowReward(1);
                                                newFrameModel.save();
                                            }
                                            holder.ivCrown.setVisibility(View.GONE);
                                            update(FramesResponse.class).set(FramesResponse_Table.showReward.eq(1))
                                                    .where(FramesResponse_Table.frameurl.eq(templateModel.getFrameurl()))
                                                    .execute();
                                            // The path goes back only if the frame file finished
                                            // downloading and the cache was reloaded before the ad
                                            // closed. Otherwise the row stays, and it shows "USE"
                                            // once completed runs.
                                            if (getdownloadItem(templateModel) != null && getdownloadItem(templateModel).getFrame_path() != null) {
                                                Intent add_intent = new Intent();
                                                add_intent.putExtra("data", getdownloadItem(templateModel).getFrame_path());
                                                ((Activity) context).setResult(RESULT_OK, add_intent);
                                                ((Activity) context).finish();
                                            } else {
                                                Log.e(TAG, "onAdClosed completed: ffffffff");
                                            }
                                        }
                                    }

                                    // Same interstitial fallback as in the finished branch. A
                                    // close stores the unlock, creating the placeholder record if
                                    // needed.
                                    @Override
                                    public void onAdFailed() {
                                        reward = new Base_am_reward(context);
                                        base_am_interstial_new.ShowInterstial(new InterstialListner() {
                                            @Override
                                            public void onAdCloseClick() {
                                                base_am_interstial_new = new Base_am_interstial_new(context);
                                                BaseNewFrameModel frameModel = SQLite.select().from(BaseNewFrameModel.class).where(BaseNewFrameModel_Table.frame_url.eq(templateModel.getFrameurl())).querySingle();
                                                if (frameModel != null) {
                                                    update(BaseNewFrameModel.class).set(BaseNewFrameModel_Table.showReward.eq(1))
                                                            .where(BaseNewFrameModel_Table.frame_url.eq(templateModel.getFrameurl()))
                                                            .execute();
                                                } else {
                                                    BaseNewFrameModel newFrameModel = new BaseNewFrameModel(templateModel.getThumburl(), templateModel.getFrameurl(), "", "", 0, templateModel.getLock());
                                                    newFrameModel.setShowReward(1);
                                                    newFrameModel.save();
                                                }
                                                holder.ivCrown.setVisibility(View.GONE);
                                                update(FramesResponse.class).set(FramesResponse_Table.showReward.eq(1))
                                                        .where(FramesResponse_Table.frameurl.eq(templateModel.getFrameurl()))
                                                        .execute();
                                                if (getdownloadItem(templateModel) != null && getdownloadItem(templateModel).getFrame_path() != null) {
                                                    Intent add_intent = new Intent();
                                                    add_intent.putExtra("data", getdownloadItem(templateModel).getFrame_path());
                                                    ((Activity) context).setResult(RESULT_OK, add_intent);
                                                    ((Activity) context).finish();
                                                } else {
                                                    Log.e(TAG, "onAdClosed completed: ffffffff");
                                                }
                                            }

                                            @Override
                                            public void onAdFailedClick() {
                                                // When both ads fail, no unlock is stored. The
                                                // downloads still go ahead, so the frame arrives but
                                                // stays locked.
                                                base_am_interstial_new = new Base_am_interstial_new(context);
                                                if (getdownloadItem(templateModel) != null && getdownloadItem(templateModel).getFrame_path() != null) {
                                                    Intent add_intent = new Intent();
                                                    add_intent.putExtra("data", getdownloadItem(templateModel).getFrame_path());
                                                    ((Activity) context).setResult(RESULT_OK, add_intent);
                                                    ((Activity) context).finish();
                                                } else {
                                                    Log.e(TAG, "onAdClosed completed: ffffffff");
                                                }
                                            }

                                            @Override
                                            public void onAdInstallClick() {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onAdopened() {

                                    }
                                });


                                // From here the button is neither idle nor finished, so further
                                // taps do nothing until the error callback resets it or completion
                                // finishes it.
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.iv_download.setIndeterminate();
                                // The target is the external cache directory plus "/frame/" plus
                                // the whole URL, so the slashes in the URL become nested folders.
                                // The false flag makes the path a file rather than a directory,
                                // and the URL tag lets the shared listener tell this task apart.
                                FileDownloader.getImpl().create(templateModel.getFrameurl())
                                        .setPath(context.getExternalCacheDir().getAbsolutePath() + "/frame/" + templateModel.getFrameurl(), false)
                                        .setTag(templateModel.getFrameurl())
                                        .setListener(fileDownloadListener)
                                        .asInQueueTask()
                                        .enqueue();
                                // Starts the queued tasks bound to this listener, one after
                                // another, because the serial flag is true.
                                FileDownloader.getImpl().start(fileDownloadListener, true);

                                // The thumbnail is queued with the same listener, tagged with its
                                // own URL, so completed can store its path separately from the
                                // frame's.
                                FileDownloader.getImpl().create(templateModel.getThumburl())
                                        .setPath(context.getExternalCacheDir().getAbsolutePath() + "/frame/" + templateModel.getThumburl(), false)
                                        .setTag(templateModel.getThumburl())
                                        .setListener(fileDownloadListener)
                                        .asInQueueTask()
                                        .enqueue();
                                FileDownloader.getImpl().start(fileDownloadListener, true);
                            }

                            @Override
                            public void noClicked() {

                            }
                        }).show();
                    } else {
                        // Frames that were never locked skip the dialog and the ad and start both
                        // downloads directly.
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.iv_download.setIndeterminate();
                        FileDownloader.getImpl().create(templateModel.getFrameurl())
                                .setPath(context.getExternalCacheDir().getAbsolutePath() + "/frame/" + templateModel.getFrameurl(), false)
                                .setTag(templateModel.getFrameurl())
                                .setListener(fileDownloadListener)
                                .asInQueueTask()
                                .enqueue();
                        FileDownloader.getImpl().start(fileDownloadListener, true);

                        FileDownloader.getImpl().create(templateModel.getThumburl())
                                .setPath(context.getExternalCacheDir().getAbsolutePath() + "/frame/" + templateModel.getThumburl(), false)
                                .setTag(templateModel.getThumburl())
                                .setListener(fileDownloadListener)
                                .asInQueueTask()
                                .enqueue();
                        FileDownloader.getImpl().start(fileDownloadListener, true);
                    }

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the same list the bind reads: the downloaded records when offline, the
        // server frames otherwise.
        if (isoffline)
            return downloadedTemplateModels.size();
        else
            return templateModels.size();
    }

    /**
     * Holds the views of one item layout. onBindViewHolder changes their visibility, text and
     * state each time a frame is bound.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private ImageView ivTemplateItem;
        /**
         * The click handler reads this button's state to choose between returning the frame and
         * starting a download, so each bind must set it.
         */
        private DownloadButtonProgress iv_download;
        CardView lay_card;
        TextView txtFree;
        ImageView ivCrown;
        LinearLayout linearTry;
        ProgressBar progressBar;


        public Holder(@NonNull View itemView) {
            super(itemView);
            ivTemplateItem = itemView.findViewById(R.id.iv_template_item);
            iv_download = itemView.findViewById(R.id.iv_download);
            lay_card = itemView.findViewById(R.id.lay_card);
            txtFree = itemView.findViewById(R.id.txtFree);
            ivCrown = itemView.findViewById(R.id.ivCrown);
            linearTry = itemView.findViewById(R.id.linearTry);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
