/*
 * Lets the user compose a launch program from three seek bars (altitude 0 to 60, heading -90 to
 * 90, speed 0 to 5) and a joystick whose direction picks a flight time drawn as a yellow pie
 * slice. The seek bar listeners and showpiechart keep the current values in fields, and the save
 * button writes those fields to the Database as strings. At the end of onCreate, if the
 * application holds a preset id, showpreset reads that row back and drives the same seek bars and
 * showpiechart. The joystick touch listener is attached in onResume.
 */
package cog.smartairplanelauncher.Coding;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cog.smartairplanelauncher.Application.MainApplication;
import cog.smartairplanelauncher.Database;
import cog.smartairplanelauncher.R;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;

public class CodingActivity extends AppCompatActivity  {

    private TextView tv_altitude,tv_heading,tv_speed;
    private SeekBar sb_altitude,sb_heading,sb_speed;
    private Button btn_run,btn_reset,btn_return,btn_save;

    Database myDB;
    /**
     * One label per slice for the two-entry data sets that showpiechart builds.
     */
    private String [] xValues = {"",""};
    private JoyStickClass js;
    private PieChart mchart;
    private SquareLayout layout_joystick;
    private TextView tv_sec_shown;

    private int angle = 45;
    private int seekbar_altitude_min = 0;
    private int seekbar_heading_min=-90;
    private int seekbar_speed_min = 0;
    private int seekbar_altitude_max = 60;
    /**
     * Half of this max, 90, is the heading bar's zero position; onCreate, reset and showpreset all
     * use seekbar_heading_max/2 as the offset between bar progress and signed heading.
     */
    private int seekbar_heading_max=180;
    private int seekbar_speed_max = 5;
    /**
     * These three fields hold the values that save writes, and only the seek bar listeners update
     * them.
     */
    private int sb_altitude_value=0;
    private int sb_heading_value=0;
    private int sb_speed_value=0;
    /**
     * Seconds chosen with the joystick; only showpiechart sets it, and save stores it.
     */
    private int tv_time_value;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coding);

        tv_altitude = findViewById(R.id.cod_tv_altitude);
        tv_heading = findViewById(R.id.cod_tv_heading) ;
        tv_speed = findViewById(R.id.cod_tv_speeding);
        sb_altitude = findViewById(R.id.sb_coding_altitude);
        sb_heading = findViewById(R.id.sb_coding_heading);
        sb_speed = findViewById(R.id.sb_coding_speed);
        btn_run = findViewById(R.id.btn_coding_play);
        btn_reset = findViewById(R.id.btn_coding_clear);
        btn_save = findViewById(R.id.btn_coding_save);
        btn_return = findViewById(R.id.btn_coding_return);
        tv_sec_shown = findViewById(R.id.tv_coding_sec);


        // The bar's minimum stays at 0, so altitude progress from 0 to 60 is used directly as the
        // altitude value.
        sb_altitude.setMax(seekbar_altitude_max);
        sb_altitude.setProgress(seekbar_altitude_min);

        sb_altitude.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sb_altitude_value = progress;
                tv_altitude.setText("ALTITUDE : "+String.valueOf(sb_altitude_value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sb_heading.setMax(seekbar_heading_max);
        // This runs before the listener below is attached, so it does not touch sb_heading_value;
        // the field's default of 0 already matches progress 90.
        sb_heading.setProgress(seekbar_heading_max/2);

        sb_heading.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shifts the bar position into a signed heading, progress - 90. For example,
                // progress 0 gives -90, 90 gives 0 and 180 gives 90.
                sb_heading_value = -(seekbar_heading_max -progress-seekbar_heading_max/2);
                tv_heading.setText("Heading : "+String.valueOf(sb_heading_value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sb_speed.setMax(seekbar_speed_max);
        sb_speed.setProgress(seekbar_speed_min);

        sb_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sb_speed_value =progress;
                tv_speed.setText("SPEED : "+String.valueOf(sb_speed_value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Puts the chart and bars back in their start state. Each setProgress goes through that
        // bar's listener when the position changes, so the value fields and labels follow.
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ArrayList<Entry> yvalueshow = new ArrayList<Entry>();
                // A single 360 entry drawn transparent gives an empty-looking circle, the same
                // picture onCreate and direction 0 draw.
                yvalueshow.add(new Entry(360f,0));
                String firstsec[] = {""};

                PieDataSet dataSet = new PieDataSet(yvalueshow,"");
                dataSet.setDrawValues(false);

                PieData data = new PieData(firstsec , dataSet);
                dataSet.setColors(new int[] {Color.TRANSPARENT});

                mchart.setUsePercentValues(false);
                mchart.setDrawHoleEnabled(false);
                mchart.setDrawSliceText(false);
                mchart.getLegend().setEnabled(false);
                mchart.setData(data);
                mchart.invalidate();

                sb_altitude.setProgress(seekbar_altitude_min);
                sb_heading.setProgress(seekbar_heading_max/2);
                sb_speed.setProgress(seekbar_speed_min);

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new helper is made on each click; its constructor opens the writable database,
                // creating the SAVED table on first use. The ints go in as strings, and showpreset
                // parses them back.
                myDB = new Database(CodingActivity.this);
                myDB.insert_program(String.valueOf(sb_altitude_value),String.valueOf(sb_heading_value),String.valueOf(sb_speed_value),String.valueOf(tv_time_value));
                Toast.makeText(CodingActivity.this, "Program Inserted", Toast.LENGTH_SHORT).show();
            }
        });

        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // mchart must be assigned before showpreset runs at the end of onCreate, because
        // showpiechart dereferences it.
        mchart = findViewById(R.id.piechart);

        layout_joystick = findViewById(R.id.layout_joystick);
        // The joystick draws into layout_joystick, and its touch handling is wired up later in
        // onResume.
        js = new JoyStickClass(getApplicationContext()
                , layout_joystick, R.mipmap.empty);

        js.setLayoutSize(500, 500);
        js.setLayoutAlpha(150);
        js.setMinimumDistance(50);

        // Starts with the same blank chart that the reset button draws.
        ArrayList<Entry> yvalues = new ArrayList<Entry>();
        yvalues.add(new Entry(360f,0));
        String firstsec[] = {""};

        PieDataSet dataSet = new PieDataSet(yvalues,"");
        dataSet.setDrawValues(false);

        PieData data = new PieData(firstsec , dataSet);
        dataSet.setColors(new int[] {Color.TRANSPARENT});

        mchart.setUsePercentValues(false);
        mchart.setDrawHoleEnabled(false);
        mchart.setDrawSliceText(false);
        mchart.getLegend().setEnabled(false);
        mchart.setData(data);
        mchart.invalidate();




        // Only done after the chart and all seek bar listeners exist, since showpreset relies on
        // both to set the values and redraw.
        MainApplication currentApp = ((MainApplication)getApplication());
        if (currentApp.getLauncher_preset_id () != null) {
            showpreset(currentApp.getLauncher_preset_id());
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onResume() {
        super.onResume();

        // Set on every resume; setOnTouchListener replaces any earlier listener rather than adding
        // one.
        layout_joystick.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // The stick is redrawn for every event, but the direction is read only on down,
                // move and up.
                js.drawStick(event);
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE
                        || event.getAction() == MotionEvent.ACTION_UP ) {
                    int direction = js.get8Direction();


                    // Directions 0 to 8 are passed straight to showpiechart, and any other value
                    // leaves the chart as it was.
                    if(direction == 1) {
                        showpiechart(1);
                    } else if(direction == 2) {
                        showpiechart(2);
                    } else if(direction == 3) {
                        showpiechart(3);
                    } else if(direction == 4) {
                        showpiechart(4);
                    } else if(direction == 5) {
                        showpiechart(5);
                    } else if(direction == 6) {
                        showpiechart(6);
                    } else if(direction == 7) {
                        showpiechart(7);
                    } else if(direction == 8) {
                        showpiechart(8);
                    } else if(direction == 0) {
                        showpiechart(0);
                    }
                }
                // Returning true consumes ACTION_DOWN, which the view needs in order to keep
                // getting the MOVE and UP events of the same gesture.
                return true;
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    /**
     * Maps a direction to a flight time, using a yellow slice of seconds times 9 degrees so that
     * 40 seconds fills the circle. For example, direction 3 gives a 270 transparent slice and a 90
     * yellow slice, which is 10 seconds.
     */
    private void showpiechart(int direction) {

        ArrayList<Entry> yvalueshow = new ArrayList<Entry>();
        if(direction == 1) {
            yvalueshow.add(new Entry(180f,0));
            yvalueshow.add(new Entry(180f,0));
            // In every branch the rotation plus the transparent slice equals 270 modulo 360, so
            // the yellow slice always starts at the same angle. For example, direction 4 gives 315
            // + 315 = 630, which is 270.
            mchart.setRotationAngle(90f);
            tv_sec_shown.setText("20 SEC");
            tv_time_value = 20;

        }else if(direction == 2) {
            yvalueshow.add(new Entry(225f,0));
            yvalueshow.add(new Entry(135f,0));
            mchart.setRotationAngle(45f);
            tv_sec_shown.setText("15 SEC");
            tv_time_value = 15;

        }else if(direction == 3) {
            yvalueshow.add(new Entry(270f,0));
            yvalueshow.add(new Entry(90f,0));
            mchart.setRotationAngle(0f);
            tv_sec_shown.setText("10 SEC");
            tv_time_value = 10;

        }else if(direction == 4) {
            yvalueshow.add(new Entry(315f,0));
            yvalueshow.add(new Entry(45f,0));
            mchart.setRotationAngle(315f);
            tv_sec_shown.setText("05 SEC");
            tv_time_value = 5;

        }else if(direction == 5) {
            yvalueshow.add(new Entry(0f,0));
            yvalueshow.add(new Entry(360f,0));
            mchart.setRotationAngle(270f);
            tv_sec_shown.setText("40 SEC");
            tv_time_value = 40;

        }else if(direction == 6) {
            yvalueshow.add(new Entry(45f,0));
            yvalueshow.add(new Entry(315f,0));
            mchart.setRotationAngle(225f);
            tv_sec_shown.setText("35 SEC");
            tv_time_value = 35;

        }else if(direction == 7) {
            yvalueshow.add(new Entry(90f,0));
            yvalueshow.add(new Entry(270f,0));
            mchart.setRotationAngle(180f);
            tv_sec_shown.setText("30 SEC");
            tv_time_value = 30;


        }else if(direction == 8) {
            yvalueshow.add(new Entry(135f,0));
            yvalueshow.add(new Entry(225f,0));
            mchart.setRotationAngle(135f);
            tv_sec_shown.setText("25 SEC");
            tv_time_value = 25;


        }else if(direction == 0) {
            // Only one entry here, and since the colour list starts with transparent, the whole
            // circle is invisible; the rotation from the previous direction is kept.
            yvalueshow.add(new Entry(360f,0));
            tv_sec_shown.setText("00 SEC");
            tv_time_value = 0;

         }


        PieDataSet dataSet = new PieDataSet(yvalueshow,"");
        dataSet.setDrawValues(false);

        PieData data = new PieData(xValues , dataSet);
        // Colours are applied to the entries in order, so the first slice is transparent and the
        // second is yellow.
        dataSet.setColors(new int[] {Color.TRANSPARENT,Color.YELLOW});

        mchart.setUsePercentValues(false);
        mchart.setDrawHoleEnabled(false);
        mchart.setDrawSliceText(false);
        mchart.getLegend().setEnabled(false);
        mchart.setData(data);
        mchart.invalidate();




    }

    /**
     * Loads a saved program by row id into the seek bars and chart.
     */
    private void showpreset(int id){

        int direction = 0;
        myDB = new Database(CodingActivity.this);
        // ID is the table's primary key, so the cursor holds at most one row; if no row matches,
        // nothing changes apart from closing the cursor.
        Cursor res = myDB.getRow(id);

        if (res.moveToFirst()) {
            do {

                // The listeners attached earlier in onCreate turn these setProgress calls into
                // updated value fields and labels; parseInt expects the integer strings that save
                // writes.
                sb_altitude.setProgress(Integer.parseInt(res.getString(res.getColumnIndex(myDB.LAUNCHER_ALTITUDE))));
                // stored heading is the signed value; the seek bar is offset by half its range
                sb_heading.setProgress(Integer.parseInt(res.getString(res.getColumnIndex(myDB.LAUNCHER_HEADING))) + seekbar_heading_max/2);
                sb_speed.setProgress(Integer.parseInt(res.getString(res.getColumnIndex(myDB.LAUNCHER_SPEED))));

                // This is the inverse of the showpiechart table. For example, 25 gives direction
                // 8, which draws a 225 degree slice and sets tv_time_value back to 25. Any other
                // time keeps direction at 0, showing 00 SEC.
                int time = Integer.parseInt(res.getString(res.getColumnIndex(myDB.LAUNCHER_TIME)));
                if(time == 0) {
                    direction = 0;
                }else if(time == 5) {
                    direction = 4;
                }else if(time == 10) {
                    direction = 3;
                }else if(time == 15) {
                    direction = 2;
                }else if(time == 20) {
                    direction = 1;
                }else if(time == 25) {
                    direction = 8;
                }else if(time == 30) {
                    direction = 7;
                }else if(time == 35) {
                    direction = 6;
                }else if(time == 40) {
                    direction = 5;
                }



                showpiechart(direction);


            } while (res.moveToNext());
        }
        // The caller owns the cursor that getRow returns and must close it.
        res.close();


    }


}
