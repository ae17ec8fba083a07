/*
 * Drives the start screen MActivity under Robolectric: a gallery or camera pick goes through
 * CropImage and back into First_activity, the share and more-apps buttons fire outgoing intents,
 * and the back key opens an exit dialog that lists DataBase entries, either cached offline or
 * fetched from a local MoreAppsServer. Each test gets a fresh activity from setUp. cropIntoEditor
 * is also used from outside this class and expects main to have just started the crop request.
 */
package alletro.krishnaphotosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.*;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;

import java.io.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import alletro.krishnaphotosuit.code.Adapter.backcustomlist;
import alletro.krishnaphotosuit.code.crop.CropImage;
import moreapps.MoreAppsServer;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    private MActivity main;

    @Before
    public void setUp() {
        // The static crop is cleared first, so the width check in cropIntoEditor can't pass on a
        // bitmap left over from an earlier test.
        CommanUtil.img_cut = null;
        main = Robolectric.buildActivity(MActivity.class).setup().get();
    }

    /**
     * Writes an 8x8 fully transparent PNG and closes the stream itself, so callers hand over a
     * fresh stream they won't reuse.
     */
    private static void png(OutputStream out) throws IOException {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Only works for buttons that call startActivityForResult; if the click starts nothing, the
     * null record makes this throw.
     */
    private Intent click(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** Saves the crop that main asked for; returns the intent with which main opens the editor. */
    static Intent cropIntoEditor(MActivity main) {
        // Takes the pending for-result request, which must be the crop that main started after
        // handling a pick.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        CropImage crop = Robolectric.buildActivity(CropImage.class, request).setup().get();
        crop.findViewById(R.id.btn_save).performClick();
        // Passes CropImage's own result code and data back to main as the framework would, after
        // which main must start the editor with a plain startActivity.
        shadowOf(main).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(First_activity.class.getName(), editor.getComponent().getClassName());
        // The picked image is only 8x8, so this 512 width means the crop is scaled up before main
        // stores it.
        assertEquals(512, CommanUtil.img_cut.getWidth());
        return editor;
    }

    @Test
    public void galleryPickIsCroppedIntoTheEditor() throws IOException {
        File picked = new File(main.getCacheDir(), "picked.png");
        png(new FileOutputStream(picked));
        // The pick comes back as a file: URI in the data of a RESULT_OK intent, the way a gallery
        // app returns a choice.
        shadowOf(main).receiveResult(click(R.id.gallery_icon), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropIntoEditor(main);
    }

    @Test
    public void cameraShotIsCroppedIntoTheEditor() throws IOException {
        // Without the camera permission the button starts no capture.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.camera_icon).performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent capture = click(R.id.camera_icon);
        // The test acts as the camera: it writes a PNG to the EXTRA_OUTPUT URI that main supplied
        // and returns no data, since a capture delivers its picture through that URI.
        png(main.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        cropIntoEditor(main);
    }

    @Test
    public void cancelledPickShowsImageInvalid() {
        // A cancelled result with null data must give the image_invalid toast instead of a crop
        // request.
        shadowOf(main).receiveResult(click(R.id.gallery_icon), Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.image_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsStoreLinkMoreAppsSearchesPublisher() {
        main.findViewById(R.id.share_icon).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("store/apps/details?id=alletro.krishnaphotosuit"));
        main.findViewById(R.id.imgGetMore).performClick();
        sent = shadowOf(main).getNextStartedActivity();
        // Action and data are joined into one string, so a single assertion covers both.
        assertEquals(Intent.ACTION_VIEW + " market://search?q=pub:" + Util.DEV_ACC_NAME, sent.getAction() + " " + sent.getData());
    }

    /** Storage mounted with room, write permission granted, Wi-Fi connected or not, mobile not. */
    private void storageAndNetworks(boolean wifi) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 50000 total, free and available blocks for the storage directory, so
        // free-space checks find room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 50000, 50000, 50000);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (NetworkInfo info : main.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            // Robolectric's NetworkInfo has no type name.
            boolean isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
            ReflectionHelpers.setField(info, "mTypeName", isWifi ? "WIFI" : "MOBILE");
            // Only the Wi-Fi entry is connected, and only when wifi is true; mobile entries stay
            // disconnected either way.
            shadowOf(info).setConnectionStatus(wifi && isWifi);
        }
    }

    @Test
    public void exitDialogListsCachedAppsOfflineNoStaysYesFinishes() throws IOException {
        storageAndNetworks(false);
        main.exit_dialog();
        TextView txt = ShadowDialog.getLatestDialog().findViewById(R.id.txt);
        // Offline and with nothing cached, the dialog shows the no_internet text.
        assertEquals(main.getString(R.string.no_internet), txt.getText().toString());

        File file = new File(main.getFilesDir(), "icon.png");
        png(new FileOutputStream(file));
        // The row below must show this name, decode this icon path and open this link when
        // clicked.
        new DataBase(main).insertmoretheme("Suit App", "market://details?id=suit", file.getPath());
        // Back is pressed again with the network still off, so the list can only come from the
        // cached row.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list);
        // The row is built straight from the adapter, so no layout pass of the ListView is needed.
        View row = ((backcustomlist) list.getAdapter()).getView(0, null, list);
        assertEquals("Suit App", ((TextView) row.findViewById(R.id.txt_app)).getText().toString());
        ImageView icon = row.findViewById(R.id.img_app);
        assertTrue(icon.getDrawable().getIntrinsicWidth() > 0);
        row.performClick();
        assertEquals("market://details?id=suit", shadowOf(main).getNextStartedActivity().getDataString());

        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_no).performClick();
        // btn_no must dismiss the dialog without finishing; btn_yes on a freshly opened dialog
        // must finish the activity.
        assertFalse(dialog.isShowing() || main.isFinishing());
        main.exit_dialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnlineListsTheFeedsAppsWithIcons() throws Exception {
        File folder = new File(main.getCacheDir(), "feed");
        folder.mkdirs();
        png(new FileOutputStream(new File(folder, "suit.one.png")));
        png(new FileOutputStream(new File(folder, "suit.two.png")));
        // Port 0 lets the system pick a free port, which is then read back into main.url; the
        // folder holds the two PNGs the feed serves.
        HttpServer server = MoreAppsServer.start(folder, 0);
        main.url = "http://localhost:" + server.getAddress().getPort() + "/playstore/json_file_my_app.php?id=52";
        storageAndNetworks(true);
        main.onBackPressed();
        DataBase db = new DataBase(main);
        // The fetch finishes off the main thread, so this polls up to 1000 times, 10 ms apart
        // (about 10 s in all), idling the main looper each time so posted results apply, until two
        // entries are stored.
        for (int t = 0; t < 1000 && db.alltheme().getCount() < 2; t++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server is stopped before the assertions, so the rows must render from what was
        // stored during the fetch.
        server.stop(0);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.txt_app)).getText().toString();
            assertTrue(db.checktheme(name));
            assertTrue(((ImageView) row.findViewById(R.id.img_app)).getDrawable().getIntrinsicWidth() > 0);
            row.performClick();
            // Each row's link is built from its own stored name.
            assertEquals("market://details?id=" + name, shadowOf(main).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void dataBaseDeletesThemesAddsBackgroundPairOnce() {
        DataBase db = new DataBase(main);
        db.insertmoretheme("app", "link", "/app.png");
        assertTrue(db.checktheme("app"));
        db.deletetheme("app");
        assertFalse(db.checktheme("app"));
        // A missing name gives an empty string, not null.
        assertEquals("", db.getthemepath("app"));
        assertTrue(db.checkbackground("suits", "bg1"));
        // checkbackground both checks and inserts: true when the pair is new and added, false for
        // a duplicate, which leaves a single row.
        assertFalse(db.checkbackground("suits", "bg1"));
        assertEquals(1, db.getbackground("suits").getCount());
        // Upgrading from 1 to 2 must leave the pair absent, so it counts as new again.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertTrue(db.checkbackground("suits", "bg1"));
    }
}
