/*
 * Creates tasks.db at schema version 1 from an asset script the first time a database is
 * requested. An existing database is left untouched, because onUpgrade does nothing.
 */
package zenlatra.com.logictasks.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * On first open runs the statements of assets/tasks.sql, one a line: the tasks table and its
 * rows.
 */
public class TaskDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "tasks.db";
    private static final String DATA_FILE = "tasks.sql";
    private final Context context;

    public TaskDbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each non-blank line goes to execSQL as one whole statement, so a statement split
                // across lines would fail.
                if (!line.trim().isEmpty()) db.execSQL(line);
            }
        } catch (IOException e) {
            // Wrapping the IOException in the unchecked SQLException lets it leave onCreate, which
            // cannot declare checked exceptions; the failure reaches whoever asked for the
            // database.
            throw new SQLException("Can't read " + DATA_FILE, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
