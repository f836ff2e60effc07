/* Stand-in for the game engine's UnityPlayerActivity (stubs/): the plain Activity that hosts the game. */
package com.unity3d.player;

import android.app.Activity;

/**
 * The activity the app's MainActivity extends; the engine's own view and loop are not here.
 */
public class UnityPlayerActivity extends Activity {
}
