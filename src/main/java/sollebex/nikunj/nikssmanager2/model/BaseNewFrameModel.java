/*
 * DBFlow table of frames stored on the device, keyed by an autoincrement id and tied to catalogue
 * entries through thumb_url and frame_url. The two five-argument constructors each fill in only
 * one local path, leave the other null, and delegate to the six-argument one. No constructor sets
 * showReward, so it starts at 0 until setShowReward.
 */
package sollebex.nikunj.nikssmanager2.model;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A frame kept on this device: its URLs, the local files once downloaded, and whether its unlock
 * is recorded (showReward == 1).
 */
public class BaseNewFrameModel extends BaseModel {
    /**
     * A new object saves as a new row, so records are found by frame_url, not by id.
     */
    @PrimaryKey(autoincrement = true)
    long id;
    @Column
    String thumb_url;
    @Column
    String frame_url;
    @Column
    String thumb_path;
    @Column
    String frame_path;
    /**
     * 1 marks a downloaded frame; the offline list queries on exactly that value.
     */
    @Column
    int isdownload;
    @Column
    int lock;
    @Column
    int showReward;

    public BaseNewFrameModel() {
    }

    /**
     * Java picks between this overload and the next by argument types: here thumb_path is third,
     * there isdownload is third and frame_path fourth.
     */
    public BaseNewFrameModel(String thumb_url, String frame_url, String thumb_path, int isdownload, int lock) {
        this(thumb_url, frame_url, thumb_path, null, isdownload, lock);
    }

    public BaseNewFrameModel(String thumb_url, String frame_url, int isdownload, String frame_path, int lock) {
        this(thumb_url, frame_url, null, frame_path, isdownload, lock);
    }

    public BaseNewFrameModel(String thumb_url, String frame_url, String thumb_path, String frame_path, int isdownload, int lock) {
        this.thumb_url = thumb_url;
        this.frame_url = frame_url;
        this.thumb_path = thumb_path;
        this.frame_path = frame_path;
        this.isdownload = isdownload;
        this.lock = lock;
    }

    public String getFrame_url() {
        return frame_url;
    }

    public String getThumb_path() {
        return thumb_path;
    }

    public void setThumb_path(String thumb_path) {
        this.thumb_path = thumb_path;
    }

    public String getFrame_path() {
        return frame_path;
    }

    public void setFrame_path(String frame_path) {
        this.frame_path = frame_path;
    }

    public void setIsdownload(int isdownload) {
        this.isdownload = isdownload;
    }

    public int getShowReward() {
        return showReward;
    }

    public void setShowReward(int showReward) {
        this.showReward = showReward;
    }
}
