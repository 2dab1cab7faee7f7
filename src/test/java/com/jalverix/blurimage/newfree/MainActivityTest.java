/*
 * Robolectric tests of the start screen: the title's font, the buttons, the banner and the started
 * service; the permission requests behind Camera and Photo and their request codes; the picker and
 * capture intents and how their results reach the editor, also after the activity is recreated;
 * the toast on denial; and the rate dialog on back, whose flag carries over to later activities
 * within a test. The activity is built and set up in field initialisers, and JUnit creates a new
 * instance per test, so each test starts from a fresh start screen.
 */
package com.jalverix.blurimage.newfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.hn.home_lib.service.ServiceLove;
import com.jalverix.blurimage.newfree.dialog.DialogRate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The controller is kept so the camera test can save this activity's instance state.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final ShadowActivity shadow = shadowOf(activity);

    /** FileProvider keeps its roots in a static cache, which would hold an earlier test's folder. */
    @Before
    public void forgetProviderRoots() throws Exception {
        // The private field is read by name through reflection; clearing it before each test makes
        // the provider rebuild its roots for the current storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private void grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    @Test
    public void startScreenShowsTitleButtonsBannerAndStartsService() {
        TextView title = activity.findViewById(R.id.tv_title);
        Paint paint = new Paint(title.getPaint());
        paint.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/VNI-Truck.TTF"));
        // The title's paint must measure the text exactly as the asset font does and differently
        // from the default typeface, which shows the font was applied.
        float truck = paint.measureText("Blur Image");
        paint.setTypeface(Typeface.DEFAULT);
        assertEquals(truck, title.getPaint().measureText("Blur Image"), 0.01f);
        assertNotEquals(truck, paint.measureText("Blur Image"), 0.01f);
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.im_camera)).getText().toString());
        assertEquals("Photo", ((TextView) activity.findViewById(R.id.im_photo)).getText().toString());
        ViewGroup root = activity.findViewById(R.id.activity_main);
        // The banner is expected as the root's last child.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);
        assertEquals(ServiceLove.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void photoAsksForStorageThenOpensPickerAndEditor() {
        activity.findViewById(R.id.im_photo).performClick();
        // Without the storage permission, the first click only requests it, with code 5.
        assertEquals(5, shadow.getLastRequestedPermission().requestCode);

        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.im_photo).performClick();
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        // The chooser wraps the real picker in EXTRA_INTENT.
        Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The result is answered on the chooser's intent, and its data URI is forwarded unchanged
        // as the editor's data.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(ActivityBlur.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked, editor.getData());
    }

    @Test
    public void cameraAsksForPermissionThenCapturesIntoEmptiedFolderAndOpensEditor() throws Exception {
        activity.findViewById(R.id.im_camera).performClick();
        assertEquals(4, shadow.getLastRequestedPermission().requestCode);

        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + activity.getPackageName());
        dir.mkdirs();
        File old = new File(dir, "blur1.jpg");
        // A leftover file in the app's folder must be gone once capture starts, so each photo is
        // taken into an emptied folder.
        assertTrue(old.createNewFile());
        grant(Manifest.permission.CAMERA);
        activity.findViewById(R.id.im_camera).performClick();
        assertFalse(old.exists());
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(2, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.jalverix.blurimage.newfree.provider", output.getAuthority());

        // The camera returns no data, so the editor gets the EXTRA_OUTPUT URI that the activity
        // chose itself.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(output, shadow.getNextStartedActivity().getData());

        // The system may kill the app while the camera is in front, and recreate it for the result.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        // The new instance never started the capture, so the URI it forwards can only come from
        // the saved state.
        recreated.onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(output, shadowOf(recreated).getNextStartedActivity().getData());
    }

    @Test
    public void permissionAnswerGoesOnOrToastsDenied() {
        grant(Manifest.permission.CAMERA);
        // Granted answers go straight on, code 4 to the camera and code 5 to the chooser, with no
        // second click.
        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.getNextStartedActivity().getAction());
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
        // A denied answer shows a toast and starts nothing.
        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("camera permission denied", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadow.getNextStartedActivity());
    }

    @Test
    public void backShowsRateUntilRatedThenFinishesAtOnce() {
        activity.onBackPressed();
        DialogRate rate = (DialogRate) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Exit does not rate; it closes the dialog and finishes the activity.
        rate.findViewById(R.id.tv_exit).performClick();
        assertTrue(activity.isFinishing());

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        second.onBackPressed();
        rate = (DialogRate) ShadowDialog.getLatestDialog();
        // Rate stores the flag, opens the store page for this package and finishes the activity.
        rate.findViewById(R.id.tv_rate).performClick();
        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jalverix.blurimage.newfree", store.getDataString());
        assertTrue(second.isFinishing());
        assertFalse(rate.isShowing());

        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The flag stored by the second activity still holds, so back finishes at once and no new
        // dialog appears: the latest dialog is still the earlier one.
        third.onBackPressed();
        assertTrue(third.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == rate);
    }
}
