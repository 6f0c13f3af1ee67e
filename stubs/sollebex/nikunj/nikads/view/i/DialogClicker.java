// Stand-in for the maker's ad library (not served): the two answers of a dialog.
package sollebex.nikunj.nikads.view.i;

public interface DialogClicker {
    void yesClicked();

    void noClicked();
}
