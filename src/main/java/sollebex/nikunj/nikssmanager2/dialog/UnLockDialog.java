/*
 * Builds the unlock dialog in two calls. createUnlockDialog inflates the layout and loads the
 * thumbnail through Picasso. setButtonListner then wires Yes and No and hands the dialog back for
 * the caller to show. Calling it first would fail, since the dialog field is still null.
 */
package sollebex.nikunj.nikssmanager2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import sollebex.nikunj.nikads.view.i.DialogClicker;
import sollebex.nikunj.nikssmanager2.R;

/**
 * Asks whether to unlock a frame by watching an ad, showing its thumbnail: the local file when
 * local is true, else the remote URL.
 */
public class UnLockDialog {
    /**
     * Set by createUnlockDialog and read by setButtonListner.
     */
    Dialog dialog;

    public void createUnlockDialog(Context context, String thumb, boolean local) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_unlock);
        ImageView ivThumb = dialog.findViewById(R.id.ivThumb);
        if (local) {
            Picasso.get().load(new File(thumb)).placeholder(R.drawable.progress_animation).into(ivThumb);
        } else {
            Picasso.get().load(thumb).placeholder(R.drawable.progress_animation).into(ivThumb);
        }
    }

    public Dialog setButtonListner(final DialogClicker dialogClicker) {
        // Each button dismisses before calling back, so the callback always sees the dialog
        // closed.
        dialog.findViewById(R.id.btnYes).setOnClickListener(view -> {
            dialog.dismiss();
            dialogClicker.yesClicked();
        });
        dialog.findViewById(R.id.btnNo).setOnClickListener(view -> {
            dialog.dismiss();
            dialogClicker.noClicked();
        });
        return dialog;
    }
}
