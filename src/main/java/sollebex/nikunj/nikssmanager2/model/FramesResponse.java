/*
 * DBFlow table holding the frame catalogue, one row per remote frame keyed by its frame URL.
 * Saving an entry whose URL already exists updates that row instead of adding a second one.
 */
package sollebex.nikunj.nikssmanager2.model;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A frame of the catalogue: its remote frame and thumbnail, whether it is locked, and whether its
 * unlock is recorded (showReward == 1).
 */
public class FramesResponse extends BaseModel {
    @PrimaryKey
    String frameurl;
    @Column
    String thumburl;
    @Column
    int lock;
    @Column
    int showReward;

    public FramesResponse() {
    }

    /**
     * Only the catalogue values are set here; showReward keeps its default of 0.
     */
    public FramesResponse(String frameurl, String thumburl, int lock) {
        this.frameurl = frameurl;
        this.thumburl = thumburl;
        this.lock = lock;
    }

    public String getFrameurl() {
        return frameurl;
    }

    public String getThumburl() {
        return thumburl;
    }

    public int getLock() {
        return lock;
    }

    public int getShowReward() {
        return showReward;
    }
}
