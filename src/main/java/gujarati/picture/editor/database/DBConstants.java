/*
 * Names the notes table and its columns. It also builds the statement that creates the table, with
 * an auto-increment integer key and text columns for the title, notes, their English forms, the
 * date and the image path.
 */
package gujarati.picture.editor.database;

public class DBConstants {

	
	public static final String TABLE_ADD_NOTS="AddNotes";			
	public static final String ADD_NOTS_ID="AddNotesId";
	public static final String TITLE="Title";
	public static final String NOTES="Notes";
	public static final String TITLE_ENGLISH="TitleEnglish";
	public static final String NOTES_ENGLISH="NotesEnglish";
	public static final String ON_DATE="On_date";
	public static final String IMAGE_PATH="ImagePath";
	
	/**
	 * IF NOT EXISTS makes the statement harmless to run again when the table already exists.
	 */
	public static final String CREATE_ADD_NOTS_TABLE="CREATE TABLE IF NOT EXISTS " +TABLE_ADD_NOTS+ "("
																+ADD_NOTS_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
																+TITLE+" TEXT ,"
																+NOTES+" TEXT  ,"
																+TITLE_ENGLISH+" TEXT ,"
																+NOTES_ENGLISH+" TEXT  ,"
																+ON_DATE+" TEXT ,"
																+IMAGE_PATH+" TEXT "
																+")";

}
