// Stand-in for the Unity engine's UnityPlayerActivity, written for this project: a plain Activity
// with no game view. Its lifecycle methods are Activity's own, protected, so the game's activity
// overrides them as it would Unity's.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
