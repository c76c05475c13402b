/*
 * Copies a prebuilt SQLite file from the app's assets into the app's database directory when no
 * file is there yet, then reads and edits rows through it. Callers need createDatabase or
 * copyDatabaseIfMissing before open, because open and the row methods work on the copied file
 * through the db field. The path, table name, file name and shared handle are static and shared by
 * every instance, while db belongs to each instance and is set only by open.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SqliteAssetHelper extends SQLiteOpenHelper {
    /**
     * These fields are static, so the constructor's path, the directory of
     * context.getDatabasePath, replaces this value for every instance.
     */
    public static String databasePath = "/data/data/org.example.symbols/databases/";
    public static String tableName = "OBCE";
    public static String databaseFileName = "database_2.sqlite";
    public static SQLiteDatabase sharedDatabase;
    public SQLiteDatabase db;
    public final Context context;

    public SqliteAssetHelper(Context context) {
        super(context, databaseFileName, null, 1);
        // Takes the directory of the system path for the file, e.g. <dir>/database_2.sqlite gives
        // <dir>/, so later code can append the file name directly.
        databasePath = context.getDatabasePath(databaseFileName).getParent() + "/";
        this.context = context;
    }

    private boolean checkDatabase() {
        String myPath = databasePath + databaseFileName;
        return new File(myPath).exists();
    }

    private void copyDatabase() throws IOException {
        InputStream inputStream = this.context.getAssets().open(databaseFileName);
        String outputFileName = databasePath + databaseFileName;
        OutputStream outputStream = new FileOutputStream(outputFileName);
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            // A read of -1 marks the end of the asset stream, which flushes and closes both
            // streams.
            if (read <= 0) {
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                return;
            }
            outputStream.write(buffer, 0, read);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor getAllRows() {
        String selectQuery = "SELECT * FROM " + tableName;
        Cursor c = this.db.rawQuery(selectQuery, null);
        // Moves to the first row so callers can read it at once; on an empty table the cursor ends
        // up past the last row.
        if (c != null) {
            c.moveToNext();
        }
        return c;
    }

    public Cursor insertRow(String table, ContentValues values) {
        this.db.insert(table, null, values);
        return null;
    }

    public Cursor deleteRow(String table, String[] whereArgs) {
        // Rows match on the identificators column, so whereArgs must hold exactly one value for
        // the single placeholder.
        this.db.delete(table, "identificators=?", whereArgs);
        return null;
    }

    public synchronized void close() {
        if (sharedDatabase != null) {
            sharedDatabase.close();
        }
        super.close();
    }

    public void copyDatabaseIfMissing() {
        boolean dbExist = checkDatabase();
        if (!dbExist) {
            // Opening and closing through the helper makes the databases directory exist for the
            // FileOutputStream; the empty file it creates is then overwritten by the copy.
            getReadableDatabase();
            close();
            try {
                copyDatabase();
            } catch (IOException e) {
                // Turns the IOException into an Error, which handlers that catch only Exception do
                // not catch.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    public SqliteAssetHelper createDatabase() {
        copyDatabaseIfMissing();
        return this;
    }

    public boolean openSharedDatabase() {
        sharedDatabase = SQLiteDatabase.openDatabase(databasePath + databaseFileName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return true;
    }

    public SqliteAssetHelper open() {
        // The direct open creates the file if absent; close then releases the shared handle and
        // the helper's own before getReadableDatabase reopens the file as db.
        openSharedDatabase();
        close();
        this.db = getReadableDatabase();
        return this;
    }
}
