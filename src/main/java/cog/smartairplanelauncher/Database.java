/*
 * Manages the SQLite file that holds saved launcher programs in one table, SAVED, with an
 * autoincrement ID and the altitude, heading, speed and time stored as TEXT. The constructor opens
 * the writable database at once, so onCreate creates the table on first use. The other methods
 * insert a program, read a row by id, delete one row or all rows, and list every row for a grid.
 */
package cog.smartairplanelauncher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {
    public static final String LOG = "Airplane Launcher Database";

    public static final String DATABASE_NAME = "launcher.db";
    public static final String TABLE_NAME_SAVED = "SAVED";

    public static final String LAUNCHER_ID = "ID";
    public static final String LAUNCHER_ALTITUDE = "ALTITUDE" ;
    public static final String LAUNCHER_HEADING = "HEADING" ;
    public static final String LAUNCHER_SPEED = "SPEED" ;
    public static final String LAUNCHER_TIME = "TIME" ;

    public static final String CREATE_TABLE_LAUNCHER = "CREATE TABLE " + TABLE_NAME_SAVED + "("
            + LAUNCHER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + LAUNCHER_ALTITUDE
            + " TEXT," + LAUNCHER_HEADING + " TEXT," + LAUNCHER_SPEED + " TEXT," + LAUNCHER_TIME + " TEXT" + ")";


    public Database(Context context) {
        super(context, DATABASE_NAME, null, 1);
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_LAUNCHER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SAVED);
    }

    /**
     * Returns false only when SQLiteDatabase.insert reports -1; the new row's ID is not returned.
     */
    public boolean insert_program(String altitude, String heading, String speed, String time) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(LAUNCHER_ALTITUDE, altitude);
        contentValues.put(LAUNCHER_HEADING, heading);
        contentValues.put(LAUNCHER_SPEED, speed);
        contentValues.put(LAUNCHER_TIME, time);
        long result = db.insert(TABLE_NAME_SAVED, null, contentValues);
        if (result == -1) return false;
        else return true;
    }

    /**
     * The caller must close the returned cursor.
     */
    public Cursor getRow(Integer rowId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NAME_SAVED + " WHERE " + LAUNCHER_ID + " = " + rowId ;
        return db.rawQuery(selectQuery, null);
    }

    /**
     * Returns how many rows matched the given ID, which is 0 or 1 since ID is the primary key.
     */
    public Integer deleteData (String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME_SAVED, "ID = ?",new String[] {id});
    }

    public boolean delete_all() {
        SQLiteDatabase db = this.getWritableDatabase();
        long res = db.delete(TABLE_NAME_SAVED, null, null) ;
        if (res == -1) return false;
        else return true;
    }

    /**
     * All rows and all five columns, with no selection or ordering given.
     */
    public Cursor get_grid_value() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.query(TABLE_NAME_SAVED, new String[]{LAUNCHER_ID, LAUNCHER_ALTITUDE, LAUNCHER_HEADING, LAUNCHER_SPEED, LAUNCHER_TIME},
                null, null, null, null, null);
    }


}
