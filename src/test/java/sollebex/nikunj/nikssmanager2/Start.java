/*
 * A manual runner, not a check. It seeds FramesResponse rows from the file named by the frames
 * property and launches the activity through Host. It then pumps the looper for the given seconds
 * so thumbnails and layout settle. Finally it draws the decor view into a bitmap and writes it as
 * a PNG.
 */
package sollebex.nikunj.nikssmanager2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import sollebex.nikunj.nikssmanager2.model.FramesResponse;
import sollebex.nikunj.nikssmanager2.ui.photoframe.PhotoFrameManagerActivity;

/**
 * Starts the app under Robolectric, its host here, and saves the screen to target/screen.png:
 * mvn test -Dtest=Start -Dframes=FILE, FILE holding a frame a line: frame URL, thumbnail URL, lock.
 * The frames are saved as the catalogue the app would already hold; the run lasts -Dseconds (5).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("frames")))) {
            String[] frame = line.trim().split("\\s+");
            // Lines that don't split into exactly three fields, blank ones included, are skipped;
            // a lock that isn't a number throws.
            if (frame.length == 3) new FramesResponse(frame[0], frame[1], Integer.parseInt(frame[2])).save();
        }
        PhotoFrameManagerActivity activity = new Host().launch();
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 5);
        Host.pumpUntil(() -> System.currentTimeMillis() > end);
        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Written relative to the working directory; the target directory must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
