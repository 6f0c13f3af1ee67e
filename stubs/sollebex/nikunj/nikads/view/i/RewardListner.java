// Stand-in for the maker's ad library (not served): what a rewarded ad reports.
package sollebex.nikunj.nikads.view.i;

public interface RewardListner {
    void onAdClosed(boolean rewarded);

    void onAdFailed();

    void onAdopened();
}
