// Stand-in for the maker's ad library (not served): no ad can be had here, so every rewarded ad
// fails at once and no reward is ever earned.
package sollebex.nikunj.nikads.view.handling;

import android.content.Context;

import sollebex.nikunj.nikads.view.i.RewardListner;

public class Base_am_reward {

    public Base_am_reward(Context context) {
    }

    public void show(RewardListner listner) {
        listner.onAdFailed();
    }
}
