// Hand-written in place of the class that DBFlow's annotation processor generates from BaseNewFrameModel.
package sollebex.nikunj.nikssmanager2.model;

import com.raizlabs.android.dbflow.sql.language.Property;

/**
 * Column handles for DBFlow where clauses on BaseNewFrameModel. Each string must equal the column
 * name, which DBFlow takes from the field name.
 */
public final class BaseNewFrameModel_Table {
    public static final Property<String> thumb_url = new Property<>("thumb_url");
    public static final Property<String> frame_url = new Property<>("frame_url");
    public static final Property<Integer> isdownload = new Property<>("isdownload");
    public static final Property<Integer> showReward = new Property<>("showReward");
}
