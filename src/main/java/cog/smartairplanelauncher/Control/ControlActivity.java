/*
 * Turns three seek bars into short comma-separated text commands, writes them through the shared
 * BTManager instance, and rotates a frame to follow the heading slider. onCreate looks up the
 * views and applies a layout tweak for one screen size. It then sets each bar's range and centre
 * position before attaching its listener, so the starting positions send nothing. Altitude and
 * heading send one of two fixed codes, chosen by which side of the middle the thumb is on. Speed
 * sends an inverted level while dragging and a separate code on release, and the return button
 * just finishes the activity.
 */
package cog.smartairplanelauncher.Control;

import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cog.smartairplanelauncher.BaseActivity;
import cog.smartairplanelauncher.R;

import com.example.android.bluetoothlegatt.bt.BTManager;

public class ControlActivity extends BaseActivity {

    private String TAG = getClass().getSimpleName();

    private SeekBar sb_altitude;
    private SeekBar sb_heading;
    private SeekBar sb_speed;

    private Button btn_launch;
    private Button btn_return;

    private FrameLayout fl_degree;
    private FrameLayout alt_leftpadding;
    private FrameLayout speed_leftpadding;
    private FrameLayout fl_rotate;

    /**
     * Each max and middle pair sets a slider's range and its starting position. The listeners
     * compare progress against the middle to pick which command to send.
     */
    private int seekbar_altitude_max = 60;
    private int seekbar_altitude_middle = 30;
    private int seekbar_heading_max = 180;
    private int seekbar_heading_middle = 90;
    private int seekbar_speed_max = 3;
    private int seekbar_speed_middle = 2;


    private int sb_altitude_value = 0;
    private int sb_heading_value = 0;
    /**
     * Starts at 1, the value that the speed slider's middle position 2 gives under max minus
     * progress. A touch before any drag therefore sends "7,,,1".
     */
    private int sb_speed_value = seekbar_speed_max - seekbar_speed_middle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);


        sb_altitude = findViewById(R.id.sb_control_altitude);
        sb_heading = findViewById(R.id.sb_control_heading);
        sb_speed = findViewById(R.id.sb_control_speed);

        fl_degree = findViewById(R.id.fl_control_degree);
        btn_launch = findViewById(R.id.btn_control_launch);
        btn_return = findViewById(R.id.btn_control_return);
        alt_leftpadding = findViewById(R.id.alt_leftpadding);
        speed_leftpadding = findViewById(R.id.speed_leftpadding);
        fl_rotate = findViewById(R.id.fl_rotate);

        // Must come after the view lookups, because it replaces the layout params of
        // alt_leftpadding, speed_leftpadding and sb_heading.
        initViewForDiffRes();

        sb_altitude.setMax(seekbar_altitude_max);
        // Progress is set before the listener is attached, so this start position sends no
        // message.
        sb_altitude.setProgress(seekbar_altitude_middle);
        sb_altitude.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverted: progress 0 gives 60 and progress 60 gives 0.
                sb_altitude_value = seekbar_altitude_max - progress;
                Log.d(TAG, "progress = " + progress);


                // This fires on every progress step, so a drag writes a code for each step,
                // repeating the same code while the thumb stays on one side.
                if (progress < seekbar_altitude_middle) {//	0-29

                    writeMsg("4,");
                } else {//	30-60
                    writeMsg("3,");
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sb_heading.setMax(seekbar_heading_max);
        sb_heading.setProgress(seekbar_heading_middle);
        sb_heading.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This reduces to progress minus 90. Progress 0 turns the frame to -90 degrees, 90
                // leaves it at 0, and 180 turns it to 90.
                sb_heading_value = -(seekbar_heading_max - progress - seekbar_heading_middle);

                fl_rotate.animate().rotation(sb_heading_value).start();

                Log.d(TAG, "progress = " + progress);

                if (progress < seekbar_heading_middle) {//0-89
                    writeMsg("1,");
                } else {//90-180
                    writeMsg("2,");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        sb_speed.setMax(seekbar_speed_max);
        sb_speed.setProgress(seekbar_speed_middle);
        sb_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverted: progress 0 sends "7,,,3" and progress 3 sends "7,,,0".
                sb_speed_value = seekbar_speed_max - progress;
                writeMsg("7" + ",,," +String.valueOf( sb_speed_value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // This sends the speed the slider shows when touched; onProgressChanged then sends
                // each new speed as the slider moves.
                writeMsg("7" + ",,," +String.valueOf( sb_speed_value));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sent once, when the finger lifts off the speed slider, after the level messages
                // sent during the drag.
                writeMsg("8,");

            }
        });


        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViewForDiffRes() {
        final Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Rebuilds a dpi value from the density scale. A scale of 3.0 gives 3.0 × 160 = 480, which
        // equals DENSITY_XXHIGH.
        int densityDpi = (int) (getResources().getDisplayMetrics().density * DisplayMetrics.DENSITY_DEFAULT);

        // Only a 1920×1080 display at that density gets these weights and the heading-bar margin;
        // every other screen keeps the layout from XML.
        if (width == 1920 && height == 1080 && densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
            LinearLayout.LayoutParams param_altside = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.8f);
            alt_leftpadding.setLayoutParams(param_altside);

            LinearLayout.LayoutParams param_speedside = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 2.7f);

            speed_leftpadding.setLayoutParams(param_speedside);

            FrameLayout.LayoutParams param_seekbar_heading = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // setMargins takes pixels, so this is a 50 px top offset applied only on the one
            // screen matched above.
            param_seekbar_heading.setMargins(0, 50, 0, 0);
            sb_heading.setLayoutParams(param_seekbar_heading);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void writeMsg(String msg){
        // Every command from this screen goes through the single instance that BTManager's Kotlin
        // companion object returns.
        BTManager.Companion.getInstance().writeMsg(msg);
    }
}
