/*
 * Opens the notes SQLite database at schema version 1, creates the notes table the first time it
 * opens, and provides insert, update, delete and query helpers. Update and delete match rows by
 * the AddNotesId column, whatever table name is passed. getAllRecord turns each result row into a
 * map from column name to string value.
 */
package gujarati.picture.editor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DbHelper extends SQLiteOpenHelper{

	public Context context;
	private static final String DATABASE_NAME = "Gujarati_notes.sqlite";

	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
		this.context=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBConstants.CREATE_ADD_NOTS_TABLE);
	}

	
	public SQLiteDatabase open() throws SQLException 
	{
		return this.getWritableDatabase();
	}
	
	@Override
	public void close()
	{
		super.close();
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	public void insert(String tableName, ContentValues records)
    {
		SQLiteDatabase db = this.open();
		db.insert(tableName, null, records);
		db.close();
    }
	
	public long update(String tableName, ContentValues records, String id)
    {
		SQLiteDatabase db = this.open();
		// Returns the number of rows changed. The id is bound as a parameter rather than joined
		// into the SQL text.
		return db.update(tableName, records, DBConstants.ADD_NOTS_ID+"=? ",new String[] { id });
    }
	
	public int delete(String tableName,String id)
	{
		SQLiteDatabase db = this.open();
	    return db.delete(tableName,DBConstants.ADD_NOTS_ID+"=? ", new String[] { id });
	}
	
	
	public ArrayList<HashMap<String, String>> getAllRecord(String selectQuery)
	{
		ArrayList<HashMap<String, String>> recordList = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = this.open();
		// The query text runs exactly as given, with no bound arguments, so the caller must supply
		// the complete SELECT statement.
		Cursor c = db.rawQuery(selectQuery, null);
		

		while (c.moveToNext())
		{
			HashMap<String, String> record = new HashMap<String, String>();
			
			for (int i = 0; i < c.getColumnCount(); i++)
			{
				System.out.println("Coulmn Name "+c.getColumnName(i));
				// getString returns each value as text, so an integer id arrives as a string such
				// as "3".
				record.put(c.getColumnName(i), c.getString(i));
			}
			recordList.add(record);
		}
		c.close();
		return recordList;
	}

}
