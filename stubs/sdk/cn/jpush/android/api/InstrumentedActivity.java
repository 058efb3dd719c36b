// Stand-in for the JPush SDK's InstrumentedActivity, the Activity base class that reports its
// resume and pause for JPush's page statistics. There is no JPush here to report to, so it adds
// nothing to Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
