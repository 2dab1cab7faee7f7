/*
 * Start screen that gets an image from either the camera or a document picker and opens
 * ActivityBlur with its URI as the intent data. Both paths first request runtime permissions on
 * API 23 and above, and onRequestPermissionsResult resumes the same path once access is granted.
 * The camera path sets uriCamera to a fresh output file before launching (request code 2), and the
 * picker path returns its URI in the result data (request code 1). onActivityResult forwards
 * uriCamera in both cases, and the field is saved in the instance state so that it survives the
 * activity being recreated while the camera is open.
 */
package com.jalverix.blurimage.newfree;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.hn.home_lib.service.ServiceLove;
import com.jalverix.blurimage.newfree.dialog.DialogRate;

import java.io.File;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Output URI given to the camera app; onActivityResult also overwrites it with the picker's
     * result before forwarding it.
     */
    private Uri uriCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, because a camera result can arrive in a freshly recreated
        // activity.
        if (savedInstanceState != null) {
            uriCamera = savedInstanceState.getParcelable("uriCamera");
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        initView();
        startService(new Intent(this, ServiceLove.class));
        // ad
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getResources().getString(R.string.bn));
        mAdView.loadAd(new AdRequest.Builder().build());
        RelativeLayout rl = findViewById(R.id.activity_main);
        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.addView(mAdView, rl_params);
    }

    private void initView() {
        findViewById(R.id.im_camera).setOnClickListener(this);
        findViewById(R.id.im_photo).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/VNI-Truck.TTF"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_camera:
                // Runtime permissions exist only from API 23; on older versions the camera opens
                // directly. Request code 4 marks the camera path in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 4);
                } else {
                    getCamera();
                }
                break;
            case R.id.im_photo:
                // The request is made only when neither write nor read storage is granted; if
                // either one is held, the picker opens directly. Request code 5 marks this path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                } else {
                    getStore();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel, does nothing. For the picker (code 1) the URI
        // comes from the returned data; for the camera (code 2) uriCamera already points at the
        // file the camera wrote.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                uriCamera = data.getData();
            }
            Intent i = new Intent(this, ActivityBlur.class);
            i.setData(uriCamera);
            startActivity(i);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may outlive this process, so its output URI is kept for the result.
        outState.putParcelable("uriCamera", uriCamera);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which for code 5 is the read permission. Code 4
        // resumes the camera path and any other code resumes the picker.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 4) {
                getCamera();
            } else {
                getStore();
            }
        } else {
            Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        DialogRate dialogRate = new DialogRate(this, new DialogRate.DialogCallBack() {
            @Override
            public void callBack() {
                finish();
            }
        });
        // An already rated app exits at once; otherwise the rate dialog is shown and its callback
        // finishes the activity.
        if (dialogRate.checkRated()) {
            finish();
        } else {
            dialogRate.show();
        }
    }

    private void getCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Existing files in this folder are deleted before each capture, so only the newest photo
        // is kept there.
        String path = Environment.getExternalStorageDirectory().toString() +
                "/Android/data/" + getPackageName();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            File[] fs = dir.listFiles();
            for (File f : fs) {
                f.delete();
            }
        }
        // Naming the file with the current time in milliseconds gives each capture its own name.
        File file = new File(path, "blur" + System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uriCamera = Uri.fromFile(file);
        } else {
            uriCamera = FileProvider.getUriForFile(this,
                    getPackageName() + ".provider", file);
        }
        // The camera writes the full image to this URI instead of returning it in the result
        // intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCamera);
        startActivityForResult(intent, 2);
    }

    private void getStore() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // From API 19 on, the system document picker is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        startActivityForResult(Intent.createChooser(intent, "Select image"), 1);
    }
}
