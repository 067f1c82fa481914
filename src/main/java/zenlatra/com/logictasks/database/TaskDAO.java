/*
 * Wraps a writable SQLite database, opened through TaskDbHelper, and reads and writes the tasks
 * table. getTasks returns every row ordered by sort_order, and toArrayList turns such a cursor
 * into Task objects. The paired getters and setters each read or write one 0/1 flag column of a
 * single row, matched on _id. open must be called before any query or update, since database stays
 * null until then; close closes the helper and the database with it.
 */
package zenlatra.com.logictasks.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import zenlatra.com.logictasks.models.Task;

/**
 * The tasks table, by task id. The flags are stored as 0 or 1, so they last across restarts.
 */
public class TaskDAO {
    /**
     * Column names; they must match the table the asset script creates, since
     * getColumnIndexOrThrow throws for any name the cursor lacks.
     */
    private static final String TABLE = "tasks";
    private static final String ID = "_id";
    private static final String NAME = "name";
    private static final String DETAILS = "details";
    private static final String ANSWER = "answer";
    private static final String LANGUAGE = "language";
    private static final String SORT_ORDER = "sort_order";
    private static final String IS_OPENED = "is_opened";
    private static final String IS_FAVORITES = "is_favorites";
    private static final String IS_ANSWER_OPENED = "is_answer_opened";
    private static final String IS_NEW = "is_new";

    private final TaskDbHelper dbHelper;
    /**
     * Null until open() runs; every query and update goes through it.
     */
    private SQLiteDatabase database;

    public TaskDAO(Context context) {
        dbHelper = new TaskDbHelper(context);
    }

    /**
     * Throws an SQLException when the database can't be opened or created.
     */
    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public Cursor getTasks() {
        // All columns of every row, ascending by sort_order, which fixes the order in which
        // toArrayList returns the tasks.
        return database.query(TABLE, null, null, null, null, null, SORT_ORDER);
    }

    /**
     * Reads every row of the cursor into a Task, then closes the cursor.
     */
    public ArrayList<Task> toArrayList(Cursor cursor) {
        ArrayList<Task> tasks = new ArrayList<>();
        // A fresh cursor sits before its first row, so moveToNext visits each row once; with no
        // rows the list stays empty.
        while (cursor.moveToNext()) {
            Task task = new Task(getString(cursor, NAME), getString(cursor, DETAILS),
                    getString(cursor, ANSWER), getString(cursor, LANGUAGE));
            task.id = getInt(cursor, ID);
            task.sortOrder = getInt(cursor, SORT_ORDER);
            // Only a stored 1 counts as true; 0 or any other value reads as false.
            task.isOpened = getInt(cursor, IS_OPENED) == 1;
            task.isFavorites = getInt(cursor, IS_FAVORITES) == 1;
            task.isAnswerOpened = getInt(cursor, IS_ANSWER_OPENED) == 1;
            task.isNew = getInt(cursor, IS_NEW) == 1;
            tasks.add(task);
        }
        // The cursor is closed here, so the caller must not use it after this call.
        cursor.close();
        return tasks;
    }

    public boolean isTaskOpened(int id) {
        return getFlag(id, IS_OPENED);
    }

    /**
     * Opened and answer-opened can only be set, never cleared; the favourite flag alone takes both
     * values.
     */
    public void setTaskOpened(int id) {
        setFlag(id, IS_OPENED, true);
    }

    public boolean isAnswerOpened(int id) {
        return getFlag(id, IS_ANSWER_OPENED);
    }

    public void setAnswerOpened(int id) {
        setFlag(id, IS_ANSWER_OPENED, true);
    }

    public boolean isFavorite(int id) {
        return getFlag(id, IS_FAVORITES);
    }

    public void setFavorites(int id, boolean isFavorite) {
        setFlag(id, IS_FAVORITES, isFavorite);
    }

    private boolean getFlag(int id, String column) {
        // Reads one column of the row with that id; the id is passed as a bound argument, not
        // spliced into the SQL.
        Cursor cursor = database.query(TABLE, new String[]{column}, ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            // An id that matches no row gives false, the same as a stored 0; the finally block
            // closes the cursor on every path.
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }

    private void setFlag(int id, String column, boolean value) {
        ContentValues values = new ContentValues();
        values.put(column, value ? 1 : 0);
        // When no row has that id, nothing is updated and nothing is reported, since the returned
        // row count is ignored.
        database.update(TABLE, values, ID + " = ?", new String[]{String.valueOf(id)});
    }

    private static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }
}
