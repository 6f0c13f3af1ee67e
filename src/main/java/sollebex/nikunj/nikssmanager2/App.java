/*
 * Initialises DBFlow and FileDownloader once when the process starts, before any activity queries
 * the database or starts a download.
 */
package sollebex.nikunj.nikssmanager2;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;
import com.raizlabs.android.dbflow.config.FlowManager;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FlowManager.init(this);
        FileDownloader.setup(this);
    }
}
