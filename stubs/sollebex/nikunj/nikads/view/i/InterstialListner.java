// Stand-in for the maker's ad library (not served): what an interstitial ad reports.
package sollebex.nikunj.nikads.view.i;

public interface InterstialListner {
    void onAdCloseClick();

    void onAdFailedClick();

    void onAdInstallClick();
}
