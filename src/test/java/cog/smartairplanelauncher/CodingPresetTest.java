/*
 * Robolectric tests of the coding screen and the preset grid, with native graphics so that views
 * draw into real bitmaps. The coding test sets sliders, steers the joystick, reads the pie dial's
 * pixels, saves to Database and clears. The preset test fills Database, checks a grid cell and
 * opens that preset in the coding screen. It then deletes one by long press and a drop on the
 * trash can, and finally deletes all. db reads the same store the activities write.
 */
package cog.smartairplanelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipDescription;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import cog.smartairplanelauncher.Application.MainApplication;
import cog.smartairplanelauncher.Coding.CodingActivity;
import cog.smartairplanelauncher.Preset.PresetActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodingPresetTest {
    private final Database db = new Database(RuntimeEnvironment.getApplication());

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Drags the stick from the pad's centre by (dx, dy) and lifts it there. */
    private static void joystick(CodingActivity activity, float dx, float dy) {
        // The lift is made at the dragged point because JoyStickClass records the ACTION_UP
        // position too. For (0, -200), atan2 gives -90 degrees, so get8Direction returns
        // floorMod(3 + 2, 8) = 5, up; (200, 0) gives 3, right.
        View pad = activity.findViewById(R.id.layout_joystick);
        float x = pad.getWidth() / 2f, y = pad.getHeight() / 2f;
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** The dial's colour at the given clock angle (degrees clockwise from twelve), half way out. */
    private static int dial(CodingActivity activity, double clockDegrees) {
        View chart = activity.findViewById(R.id.piechart);
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        // r is a quarter of the smaller side, which is half of the pie's radius of half that side.
        // With x = cx + r sin a and y = cy - r cos a, 90 degrees lands right of centre and 180
        // lands below it.
        double r = Math.min(chart.getWidth(), chart.getHeight()) / 4.0, a = Math.toRadians(clockDegrees);
        return bitmap.getPixel((int) (chart.getWidth() / 2 + r * Math.sin(a)), (int) (chart.getHeight() / 2 - r * Math.cos(a)));
    }

    @Test
    public void codeAProgramAndSaveIt() {
        CodingActivity activity = Robolectric.setupActivity(CodingActivity.class);
        View screen = activity.getWindow().getDecorView();
        ((SeekBar) activity.findViewById(R.id.sb_coding_altitude)).setProgress(40);
        ((SeekBar) activity.findViewById(R.id.sb_coding_heading)).setProgress(120);
        ((SeekBar) activity.findViewById(R.id.sb_coding_speed)).setProgress(3);
        // Heading progress 120 shows as 30, so this label is not the raw progress.
        assertEquals("ALTITUDE : 40", text(screen, R.id.cod_tv_altitude));
        assertEquals("Heading : 30", text(screen, R.id.cod_tv_heading));
        assertEquals("SPEED : 3", text(screen, R.id.cod_tv_speeding));

        // Up, then a small diagonal, then right: the seconds label reads 40, 00 and 10. The dial's
        // point at 45 degrees turns yellow only after the last move, while 135 stays clear.
        joystick(activity, 0, -200);
        assertEquals("40 SEC", text(screen, R.id.tv_coding_sec));
        joystick(activity, 10, 10);
        assertEquals("00 SEC", text(screen, R.id.tv_coding_sec));
        assertEquals(Color.TRANSPARENT, dial(activity, 45));
        joystick(activity, 200, 0);
        assertEquals("10 SEC", text(screen, R.id.tv_coding_sec));
        assertEquals(Color.YELLOW, dial(activity, 45));
        assertEquals(Color.TRANSPARENT, dial(activity, 135));

        // The saved row holds the labels' values, heading 30 rather than progress 120, and the
        // seconds, in columns 1 to 4.
        activity.findViewById(R.id.btn_coding_save).performClick();
        assertEquals("Program Inserted", ShadowToast.getTextOfLatestToast());
        Cursor rows = db.get_grid_value();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("40 30 3 10", rows.getString(1) + " " + rows.getString(2) + " " + rows.getString(3) + " " + rows.getString(4));
        rows.close();

        // Clear resets all three labels and empties the dial at 45 degrees.
        activity.findViewById(R.id.btn_coding_clear).performClick();
        assertEquals("ALTITUDE : 0", text(screen, R.id.cod_tv_altitude));
        assertEquals("Heading : 0", text(screen, R.id.cod_tv_heading));
        assertEquals("SPEED : 0", text(screen, R.id.cod_tv_speeding));
        assertEquals(Color.TRANSPARENT, dial(activity, 45));
    }

    @Test
    public void presetsShowOpenInCodingAndDelete() {
        // The programs are inserted in this order, so the second grid cell shows the second one,
        // numbered NO.2.
        db.insert_program("10", "-20", "1", "20");
        db.insert_program("50", "45", "4", "35");
        db.insert_program("30", "0", "2", "5");
        PresetActivity presets = Robolectric.setupActivity(PresetActivity.class);
        // No CloseGuard report mentioning a Cursor has been recorded by the time the screen is set
        // up.
        assertEquals(0, ShadowCloseGuard.getErrors().stream().filter(open -> open.getMessage().contains("Cursor")).count());
        GridView grid = presets.findViewById(R.id.gridView);
        // Idling lets the grid lay out its cells before getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        View cell = grid.getChildAt(1);
        assertEquals("NO.2", text(cell, R.id.tv_cg_number));
        assertEquals("Altitude : 50", text(cell, R.id.tv_cg_altitude));
        assertEquals("Heading Direction : 45", text(cell, R.id.tv_cg_heading));
        assertEquals("Speed Level : 4", text(cell, R.id.tv_cg_speed));
        assertEquals("Time Delay : 35", text(cell, R.id.tv_cg_time));

        // Clicking position 1 stores preset id 2 in MainApplication and starts CodingActivity.
        // Built from that intent, the screen shows the preset's values and 35 seconds, with the
        // dial yellow at 200 degrees and clear at 340.
        grid.performItemClick(cell, 1, 0);
        assertEquals(Integer.valueOf(2), ((MainApplication) presets.getApplication()).getLauncher_preset_id());
        Intent opened = shadowOf(presets).getNextStartedActivity();
        assertEquals(CodingActivity.class.getName(), opened.getComponent().getClassName());
        CodingActivity coding = Robolectric.buildActivity(CodingActivity.class, opened).setup().get();
        View screen = coding.getWindow().getDecorView();
        assertEquals(50, ((SeekBar) coding.findViewById(R.id.sb_coding_altitude)).getProgress());
        assertEquals("Heading : 45", text(screen, R.id.cod_tv_heading));
        assertEquals("SPEED : 4", text(screen, R.id.cod_tv_speeding));
        assertEquals("35 SEC", text(screen, R.id.tv_coding_sec));
        assertEquals(Color.YELLOW, dial(coding, 200));
        assertEquals(Color.TRANSPARENT, dial(coding, 340));

        presets = Robolectric.setupActivity(PresetActivity.class);
        grid = presets.findViewById(R.id.gridView);
        shadowOf(Looper.getMainLooper()).idle();
        View first = grid.getChildAt(0);
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A press on the first cell held for a second, past the long-press timeout, shows the
        // trash can.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View trash = presets.findViewById(R.id.trash_can);
        assertEquals(View.VISIBLE, trash.getVisibility());

        // Each drag event carries a plain-text clip description, and the trash can accepts all
        // three. The drop deletes row 1, the long-pressed first program, leaving two rows in both
        // the table and the grid.
        ClipDescription plainText = new ClipDescription("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP}) {
            assertTrue(trash.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setClipDescription(plainText).build()));
        }
        Cursor rows = db.get_grid_value();
        assertEquals(2, rows.getCount());
        while (rows.moveToNext()) {
            assertNotEquals("1", rows.getString(0));
        }
        rows.close();
        assertEquals(2, grid.getAdapter().getCount());
        // The trash can hides again after a further second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, trash.getVisibility());

        // Delete all empties the table and restarts PresetActivity, whose new grid has no cells.
        presets.findViewById(R.id.btn_preset_delete_all).performClick();
        assertEquals(0, db.get_grid_value().getCount());
        assertEquals(PresetActivity.class.getName(), shadowOf(presets).getNextStartedActivity().getComponent().getClassName());
        grid = Robolectric.setupActivity(PresetActivity.class).findViewById(R.id.gridView);
        assertEquals(0, grid.getAdapter().getCount());
    }
}
