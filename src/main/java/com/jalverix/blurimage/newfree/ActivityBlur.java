/*
 * Full-screen editor that takes an image URI from its launching intent, loads it with Glide into
 * customGroup and lets the user switch editing modes, change blur and stroke values, and save the
 * result. onCreate binds the views in initView before handing the intent to onNewIntent, because
 * the Glide callback writes into customGroup. Each click reads customGroup's eraser and touch
 * flags back to keep the move and eraser buttons highlighted to match. Touch callbacks from
 * customGroup hide the toolbars while the user touches the image and bring them back on release.
 * Saving shows an interstitial ad when one has loaded and passes the displayed bitmap to
 * SaveImage.
 */
package com.jalverix.blurimage.newfree;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalverix.blurimage.newfree.asyn.SaveImage;
import com.jalverix.blurimage.newfree.blurview.CustomGroup;
import com.jalverix.blurimage.newfree.blurview.TouchView;
import com.jalverix.blurimage.newfree.custom.LayoutMode;
import com.jalverix.blurimage.newfree.dialog.DialogLoading;
import com.jalverix.blurimage.newfree.dialog.DialogValue;

public class ActivityBlur extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the bitmap and the editing state (eraser, zoom, touch, blur value, stroke); the other
     * members of this activity read and change that state only through it.
     */
    private CustomGroup customGroup;
    private LinearLayout llMode;
    private RelativeLayout rlTop;
    /**
     * Kept as fields because each of these two buttons' click handlers resets the other button's
     * background.
     */
    private LayoutMode lmMove, lmEraser;
    /**
     * Loaded once in onCreate; save() shows it only if loading has already finished.
     */
    private InterstitialAd mAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds the content, otherwise
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_blur);
        initView();
        // Reuses the URI handling for the intent that launched the activity.
        onNewIntent(getIntent());
        mAd = new InterstitialAd(this);
        mAd.setAdUnitId(getResources().getString(R.string.fu));
        mAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing intent or a missing data URI falls through to finish(), so the editor only
        // stays open when it has an image to load.
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                final DialogLoading dialogLoading = new DialogLoading(this);
                dialogLoading.show();
                // The load is asynchronous. The loading dialog is cancelled after the bitmap has
                // been handed to customGroup, or when the image can't be read, which also closes
                // the activity.
                Glide.with(this).load(uri).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        customGroup.setBitmap(resource);
                        dialogLoading.cancel();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        dialogLoading.cancel();
                        finish();
                    }
                });
                // Skips the finish() below while the load is still pending.
                return;
            }
        }
        finish();
    }

    private void initView() {
        customGroup = findViewById(R.id.ct);
        // setTouchCallBack runs before llMode and rlTop are assigned, which works only because the
        // callbacks fire on touches, after initView has returned.
        customGroup.setTouchCallBack(new TouchView.TouchCallBack() {
            @Override
            public void touchDown() {
                llMode.setVisibility(View.GONE);
                rlTop.setVisibility(View.GONE);
                llMode.startAnimation(AnimationUtils.loadAnimation(ActivityBlur.this, R.anim.anim_out));
                rlTop.startAnimation(AnimationUtils.loadAnimation(ActivityBlur.this, R.anim.anim_top_out));
            }

            @Override
            public void touchUp() {
                llMode.setVisibility(View.VISIBLE);
                rlTop.setVisibility(View.VISIBLE);
                llMode.startAnimation(AnimationUtils.loadAnimation(ActivityBlur.this, R.anim.anim_in));
                rlTop.startAnimation(AnimationUtils.loadAnimation(ActivityBlur.this, R.anim.anim_top_in));
            }
        });
        llMode = findViewById(R.id.ll_mode);
        rlTop = findViewById(R.id.rl_save);
        // Kept as locals because nothing but their click listeners needs them.
        final LayoutMode lmBlur = findViewById(R.id.lm_blur);
        lmEraser = findViewById(R.id.lm_blur_eraser);
        final LayoutMode lmBlurSize = findViewById(R.id.lm_blur_size);
        final LayoutMode lmTouch = findViewById(R.id.lm_touch);
        lmMove = findViewById(R.id.lm_move);
        lmMove.setOnClickListener(this);
        lmBlur.setOnClickListener(this);
        lmEraser.setOnClickListener(this);
        lmBlurSize.setOnClickListener(this);
        lmTouch.setOnClickListener(this);
        findViewById(R.id.im_back).setOnClickListener(this);
        findViewById(R.id.im_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                onBackPressed();
                break;
            case R.id.im_save:
                save();
                break;
            case R.id.lm_move:
                // The zoom flag is set from the current touch flag, and the touch flag read
                // afterwards decides the highlight. If touch is then off, move is highlighted and
                // an active eraser is switched off with its button reset, so move and eraser are
                // never highlighted together.
                customGroup.setEnableZoom(customGroup.isEnableTouch());
                if (!customGroup.isEnableTouch()) {
                    lmMove.setBackgroundColor(Color.parseColor("#8179CEF5"));
                    if (customGroup.isEraser()) {
                        customGroup.setEraser(false);
                        lmEraser.setBackgroundResource(R.drawable.sel_tran);
                    }
                } else {
                    lmMove.setBackgroundResource(R.drawable.sel_tran);
                }
                break;
            case R.id.lm_blur:
                customGroup.blurAll();
                break;
            case R.id.lm_blur_eraser:
                // The flag is toggled first and then read back, so the branch below sees the new
                // state.
                customGroup.setEraser(!customGroup.isEraser());
                if (customGroup.isEraser()) {
                    lmEraser.setBackgroundColor(Color.parseColor("#8179CEF5"));
                    // Turning the eraser on while move is active switches zoom off and
                    // un-highlights move, keeping the two modes exclusive.
                    if (!customGroup.isEnableTouch()) {
                        customGroup.setEnableZoom(false);
                        lmMove.setBackgroundResource(R.drawable.sel_tran);
                    }
                } else {
                    lmEraser.setBackgroundResource(R.drawable.sel_tran);
                }
                break;
            case R.id.lm_blur_size:
                // The dialog opens at the current blur value, and only its result callback writes
                // a new value back into customGroup.
                DialogValue dialogBlur = new DialogValue(this, DialogValue.MODE_BLUR, customGroup.getBlurValue(), new DialogValue.ITFDialogValue() {
                    @Override
                    public void result(int value) {
                        customGroup.setBlurValue(value);
                    }
                });
                dialogBlur.show();
                break;
            case R.id.lm_touch:
                // The same dialog class in touch mode edits the stroke width, starting from the
                // current stroke.
                DialogValue dialogTouch = new DialogValue(this, DialogValue.MODE_TOUCH, customGroup.getStroke(), new DialogValue.ITFDialogValue() {
                    @Override
                    public void result(int value) {
                        customGroup.setStroke(value);
                    }
                });
                dialogTouch.show();
                break;
        }
    }

    /**
     * The anonymous SaveImage subclass holds a reference to this activity for its toast; the lint
     * warning about that is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private void save() {
        // The ad is shown without waiting, and saving starts right away whether or not an ad was
        // shown.
        if (mAd != null && mAd.isLoaded()) {
            mAd.show();
        }
        // Saves whatever customGroup currently displays; the onPostExecute override shows a toast
        // once saving has finished.
        new SaveImage(this) {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Toast.makeText(ActivityBlur.this, "Complete", Toast.LENGTH_SHORT).show();
            }
        }.execute(customGroup.getBmShow());
    }

    /**
     * Replaces the default back behaviour: only the Yes button calls finish(), and No just
     * dismisses the dialog.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder;
        // The Material alert theme exists from API 21 onward, so older devices fall back to the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setMessage("Are you sure you want to exit?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}
