// Stand-in for the Heyzap ad SDK's test activity: a bare Activity.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapTestActivity extends Activity {
}
