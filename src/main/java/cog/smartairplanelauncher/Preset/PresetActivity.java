/*
 * Shows saved presets from the database as a grid, where a tap opens one in the coding screen, a
 * long press drags it onto a trash view to delete it, and a button wipes them all. onResume
 * refills five parallel lists (id, altitude, heading, speed, time) from a cursor and binds a new
 * adapter that shares those same lists. The drag handler removes one index from every list and the
 * matching database row, then rebinds. draggedIndex is written by the long press and read at the
 * drop, so a drop on the trash is only meaningful after a long press.
 */
package cog.smartairplanelauncher.Preset;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.DragEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import cog.smartairplanelauncher.Application.MainApplication;
import cog.smartairplanelauncher.Coding.CodingActivity;
import cog.smartairplanelauncher.Database;
import cog.smartairplanelauncher.R;

import java.util.ArrayList;

public class PresetActivity extends AppCompatActivity implements View.OnDragListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    public static int ACTION_MADE_BLUETOOTH_PERMIDSSION_REQUEST_CODE = 5471;
    AlertDialog mDialog;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    public static final int REQUEST_MICROPHONE = 5472;

    BluetoothAdapter mBluetoothAdapter;
    private Database myDB;
    private GridView gv;
private Button btn_return, btn_delete;
    /**
     * Parallel lists where index i in each one describes the same saved row; the adapter reads
     * these exact objects, so every removal must hit all five at the same index to keep them
     * aligned.
     */
    private  ArrayList<String>
            id = new ArrayList<String>(),
            altitude = new ArrayList<>(),
            heading = new ArrayList<>(),
            speed = new ArrayList<>(),
            time = new ArrayList<>();
    private PresetGridAdapter mAdapter;
    /**
     * Grid position of the item being dragged, or -1 when no drag is pending; it is set in
     * onItemLongClick and consumed by a drop on the trash.
     */
    private int draggedIndex = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preset);
        myDB = new Database(this);

        btn_delete = findViewById(R.id.btn_preset_delete_all);
        btn_return = findViewById(R.id.btn_preset_return);

        btn_return.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the activity restarts itself so that onResume reloads the now-empty
                // lists; passing zero to overridePendingTransition suppresses both animations so
                // the restart looks like an in-place refresh.
                if(myDB.delete_all())
                {
                    Toast.makeText(PresetActivity.this,"All Saved Programs are Deleted",Toast.LENGTH_SHORT).show();
                    // gv is only assigned in onResume, which always runs before the user can
                    // click, so it is set by the time this runs.
                    gv.invalidateViews();
                    gv.deferNotifyDataSetChanged();

                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);


                }
                else
                {
                    Toast.makeText(PresetActivity.this,"Database cannot be deleted",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    protected void onResume() {

        super.onResume();
        // need to call clear first
        id.clear();
        altitude.clear();
        heading.clear();
        speed.clear();
        time.clear();
        // Reopens the database connection before querying, as the drop handler also does before
        // deleting.
        myDB.close();
        myDB = new Database(this);

        // Cursor columns are read by position: 0 id, 1 altitude, 2 heading, 3 speed, 4 time.
        Cursor res = myDB.get_grid_value();
        while(res.moveToNext())
        {
            id.add(res.getString(0));
            altitude.add(res.getString(1));
            heading.add(res.getString(2));
            speed.add(res.getString(3));
            time.add(res.getString(4));
        }
        res.close();
       gv = findViewById(R.id.gridView);
        //set adapter to show each items
        mAdapter = new PresetGridAdapter(PresetActivity.this, id, altitude, heading, speed, time);
        mAdapter.notifyDataSetChanged();
        gv.invalidateViews();
        // Listeners and adapter are reattached on every resume because a new adapter is built over
        // the refilled lists.
        gv.setOnItemLongClickListener(this);
        gv.setOnItemClickListener(this);
        gv.setAdapter(mAdapter);

    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true from ACTION_DRAG_STARTED tells the framework this view wants the rest of
        // the drag's events; returning false opts it out of them.
        final int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                if(v.getId()==R.id.trash_can) {
                    v.animate().scaleX(1);
                    v.animate().scaleY(1);
                    return true;
                }
                if(event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
                {
                    v.setVisibility(View.GONE);
                    return true;
                }
                else {
                    return false;
                }
            case DragEvent.ACTION_DRAG_ENTERED:
                // Enlarges the trash to 1.5 times its size as hover feedback; ACTION_DRAG_EXITED
                // shrinks it back to 1.
                if(v.getId()==R.id.trash_can) {
                    v.animate().scaleX(1.5f);
                    v.animate().scaleY(1.5f);

                }
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                if(v.getId()==R.id.trash_can) {
                    v.animate().scaleX(1);
                    v.animate().scaleY(1);
                }
                v.invalidate();

                return true;
            case DragEvent.ACTION_DROP:
                // Deletes the database row by its stored id, then removes the same index from all
                // five lists. For example, dropping the third cell gives draggedIndex 2, so
                // id.get(2) is deleted, each list shrinks by one, and the remaining cells are
                // renumbered from NO.1.
                if(v.getId()==R.id.trash_can) {
                    myDB.close();
                    myDB = new Database(this);
                    myDB.deleteData(id.get(draggedIndex));
                    id.remove(draggedIndex);
                    altitude.remove(draggedIndex);
                    heading.remove(draggedIndex);
                    speed.remove(draggedIndex);
                    time.remove(draggedIndex);
                    draggedIndex = -1;
                    mAdapter = new PresetGridAdapter(this, id, altitude, heading, speed, time);
                    gv.setAdapter(mAdapter);
                }
                mAdapter.notifyDataSetChanged();
                // fall through to the end-of-drag cleanup
            case DragEvent.ACTION_DRAG_ENDED:
                // Runs both after a drop and for a drag that ends anywhere else, rebinding so the
                // grid is redrawn from the current lists.
                mAdapter = new PresetGridAdapter(this, id, altitude, heading, speed, time);
                gv.setAdapter(mAdapter);
                // Hides the trash one second after the drag ends; the view is looked up again here
                // rather than captured from v.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View v = findViewById(R.id.trash_can);
                        v.setVisibility(View.GONE);
                    }
                }, 1000);

                if(v.getId()==R.id.trash_can) {
                    v.animate().scaleX(1);
                    v.animate().scaleY(1);
                }
                else {
                    v.setVisibility(View.VISIBLE);
                }

                // Detaching the listener means the trash only reacts to a drag that a new long
                // press has started, since onItemClick's long-press counterpart re-registers it.
                v.setOnDragListener(null);
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The parameter id shadows the field, so this.id is used for the stored preset id.
            // Integer.parseInt throws if that value is not numeric. The id goes both into the
            // application object and into the "saved_id" extra. finish() before startActivity
            // keeps this screen out of the back stack.
            Toast.makeText(this, this.id.get(position), Toast.LENGTH_SHORT).show();
        MainApplication application = (MainApplication) parent.getContext().getApplicationContext();
        application.setLauncher_preset_id(Integer.parseInt(this.id.get(position)));
        Intent i = new Intent(PresetActivity.this, CodingActivity.class);
        i.putExtra("saved_id", this.id.get(position));
        finish();
        startActivity(i);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The view's tag becomes both the clip text and the label, so the cast assumes the tag is
        // a String; deletion at the drop uses draggedIndex, not this clip data.
        ClipData.Item item = new ClipData.Item((String) view.getTag());

        // Create a new ClipData using the tag as a label, the plain text MIME type, and
        // the already-created item. This will create a new ClipDescription object within the
        // ClipData, and set its MIME type entry to "text/plain"
        ClipData dragData = new ClipData((CharSequence) view.getTag(),
                new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN},
                item);

        // Instantiates the drag shadow builder.
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

        // Starts the drag

        view.startDrag(  //data to be dragged
                dragData,  //the  drag data
                myShadow,  //the drag shadow builder
                null,      //no need to use local data
                0          //flags (not currently used, set to 0)
        );
        View v  = findViewById(R.id.trash_can);
        View linearLayout = view.findViewById(R.id.ll_cg);
        // Marks the pressed cell red while it is dragged; the rebind at drag end redraws the grid.
        linearLayout.setBackgroundResource(R.mipmap.red_preset);
        // set visibile
        v.setVisibility(View.VISIBLE);
        v.setOnDragListener(this);
        // get index of selected view
        draggedIndex = position;
        // Returning true consumes the long press so onItemClick does not also fire.
        return true;
    }

}
