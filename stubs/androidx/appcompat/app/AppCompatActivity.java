/*
 * Stand-in for androidx.appcompat's AppCompatActivity: appcompat is served only as AARs, which
 * Maven puts on no class path. A plain platform Activity whose support action bar is the
 * platform's own action bar.
 */
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
