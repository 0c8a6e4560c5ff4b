package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity: the pages only need a plain framework
 * Activity, whose theme gives the action bar.
 */
public class AppCompatActivity extends Activity {
}
