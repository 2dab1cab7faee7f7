package com.jalverix.blurimage.newfree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * Starts the app in its host here, Robolectric, and writes its start screen to target/start.png.
 * With -Dimage=FILE it also plays the picker, hands it FILE and writes the editor to
 * target/editor.png. Run it with: mvn -q test -Dtest=Launch [-Dimage=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.shot(main, new File("target/start.png"));
        System.out.println("start screen: target/start.png");
        String image = System.getProperty("image");
        if (image == null) {
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.im_photo).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(image).getAbsoluteFile())));
        ActivityBlur blur = Robolectric.buildActivity(ActivityBlur.class, shadow.getNextStartedActivity()).setup().get();
        Screens.settleLoading();
        Screens.shot(blur, new File("target/editor.png"));
        System.out.println("editor: target/editor.png");
    }
}
