/*
 * Home screen with three image buttons that open the control, coding and preset screens, plus a
 * label showing the app's version name. Each button shows its red image while pressed and goes
 * back to purple on release, which also starts the matching activity. Permission checking is left
 * to the checkPermission call inherited from BaseActivity, which runs before the views are set up.
 */
package cog.smartairplanelauncher;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cog.smartairplanelauncher.Coding.CodingActivity;
import cog.smartairplanelauncher.Control.ControlActivity;
import cog.smartairplanelauncher.Preset.PresetActivity;

public class MainActivity extends BaseActivity{
    private final String TAG=this.getClass().getSimpleName();
    private TextView tv_version;
    private int next_activity;
    private ImageButton control,coding,preset;


    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);




        checkPermission();
        next_activity = 0;
        control = findViewById(R.id.home_btn_control);
        coding = findViewById(R.id.home_btn_coding);
        preset = findViewById(R.id.home_btn_preset);

        tv_version = findViewById(R.id.tv_version);

        try {
            // Reads the version name of this app's own package; if the lookup throws, the label
            // keeps its text from the layout.
            String version = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
            tv_version.setText(version);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            Log.d(TAG, "PackageManager Catch : "+e.toString());
        }

        // Returning true consumes ACTION_DOWN, so this view also gets the ACTION_UP even when the
        // finger has moved off the button, and the launch happens then. Other actions leave the
        // image as it is.
        control.setOnTouchListener( new View.OnTouchListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    control.setImageResource(R.mipmap.red_control);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    control.setImageResource(R.mipmap.purple_control);
                    Intent intent =new Intent(MainActivity.this, ControlActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });

        // Same press and release pattern as the control button, opening CodingActivity.
        coding.setOnTouchListener( new View.OnTouchListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    coding.setImageResource(R.mipmap.red_coding);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    coding.setImageResource(R.mipmap.purple_coding);
                    Intent intent =new Intent(MainActivity.this, CodingActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });

        // Same press and release pattern again, opening PresetActivity.
        preset.setOnTouchListener( new View.OnTouchListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    preset.setImageResource(R.mipmap.red_preset);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    preset.setImageResource(R.mipmap.purple_preset);
                    Intent intent =new Intent(MainActivity.this, PresetActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

}
