/*
 * Resolves the launcher entry the way a home screen does, by asking the package manager for a
 * MAIN/LAUNCHER intent limited to this package, then builds and sets up whichever activity comes
 * back. The test checks the application object's type, that five start-screen buttons are visible,
 * and that the activity's last permission request named the camera alone.
 */
package alletro.krishnaphotosuit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does; README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherActivityStartsWithTheFiveButtonsAndAsksForTheCamera() throws Exception {
        // Setting the package limits resolution to this app, so the activity under test is the one
        // the manifest declares and not a class named here.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);

        // setup() runs create, start and resume, so any permission request made during startup is
        // recorded before the assertions.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();

        assertTrue(activity.getApplication() instanceof LiveGlobal);
        for (int id : new int[]{R.id.gallery_icon, R.id.camera_icon, R.id.folder_icon, R.id.share_icon, R.id.imgGetMore}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // assertArrayEquals needs exactly one requested permission, so adding another permission
        // to the same request would fail here.
        assertArrayEquals(new String[]{"android.permission.CAMERA"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
