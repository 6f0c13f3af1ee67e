// Hand-written in place of the class that DBFlow's annotation processor generates from FramesResponse.
package sollebex.nikunj.nikssmanager2.model;

import com.raizlabs.android.dbflow.sql.language.Property;

/**
 * Column handles for DBFlow queries on FramesResponse. Each string must equal its field's column
 * name.
 */
public final class FramesResponse_Table {
    public static final Property<String> frameurl = new Property<>("frameurl");
    public static final Property<Integer> showReward = new Property<>("showReward");
}
