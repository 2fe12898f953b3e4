/*
 * Binds the five parallel string lists to grid cells, one cell per index, with the count taken
 * from the id list. It keeps references to the caller's lists rather than copies, so removals made
 * by the activity appear on the next redraw. Each cell shows altitude, heading, speed and time,
 * plus a 1-based number derived from its position, not from the stored id.
 */
package cog.smartairplanelauncher.Preset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cog.smartairplanelauncher.Database;
import cog.smartairplanelauncher.R;

import java.util.ArrayList;

public class PresetGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Shared with the activity; altitude, heading, speed and time must each hold at least
     * id.size() entries.
     */
    private final ArrayList<String> id,altitude,heading,speed,time;
    private String TAG = this.getClass().getSimpleName();
    Database myDB;

    public PresetGridAdapter(Context c,
                             ArrayList<String> id,
                             ArrayList<String> altitude,
                             ArrayList<String> heading,
                             ArrayList<String> speed,
                             ArrayList<String> time) {
        mContext = c;
        this.id = id;
        this.altitude = altitude;
        this.heading = heading;
        this.speed = speed;
        this.time = time;
    }

    @Override
    public int getCount() {

        // getView indexes the other four lists by the same position, so a shorter list would throw
        // IndexOutOfBoundsException.
        return  id.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers that need row data read it from the activity's lists by position instead, as
        // onItemClick does.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled convertView is reused, and an inflate happens only when none is given; every
        // text field is overwritten below, so a reused cell shows no stale values.
        if (convertView== null) {
            convertView = inflater.inflate(R.layout.custom_grid_view, null);
        }
        TextView tvno = convertView
                .findViewById(R.id.tv_cg_number);
        TextView tvaltitude_level = convertView
                .findViewById(R.id.tv_cg_altitude);
        TextView tvheading_direction = convertView
                .findViewById(R.id.tv_cg_heading);
        TextView tvspeed_level = convertView
                .findViewById(R.id.tv_cg_speed);
        TextView tvtime_delay = convertView
                .findViewById(R.id.tv_cg_time);

        tvaltitude_level.setText("Altitude : "+altitude.get(position));

        tvheading_direction.setText("Heading Direction : "+heading.get(position));

        tvspeed_level.setText("Speed Level : "+speed.get(position));

        tvtime_delay.setText("Time Delay : "+time.get(position));
        // Position 0 is shown as "NO.1", so numbers close up after a deletion.
        tvno.setText("NO."+String.valueOf(position+1));

        return convertView;
    }
}
