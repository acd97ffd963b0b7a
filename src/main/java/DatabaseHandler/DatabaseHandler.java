/*
 * Keeps an on-device SQLite store of per-employee learning data: employee logins and passcodes,
 * profiles, catalog, assigned, in-progress and game content, completion history, notifications,
 * favorites, menu visit counts, reminders, and a queue of course tracking variables. Most methods
 * follow the same pattern. Each opens the helper's database, runs one insert, update, count or
 * SELECT * read, maps rows to model objects or flat string lists by column position, and closes
 * the database before returning. Because the readers use positions, they depend on the column
 * order fixed by the CREATE TABLE strings. Content paths for game, catalog, assigned and
 * in-progress rows pass through DataSecurity.cipher when written and DataSecurity.decipher when
 * read. Send-table rows carry an issend text flag, 'FALSE' or 'TRUE', and the queue queries filter
 * on that flag.
 */
package DatabaseHandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.AssignedCourseTable;
import com.zennenor.nimble_app.Models.EmployeeTable;
import com.zennenor.nimble_app.Models.GameTable;
import com.zennenor.nimble_app.Models.HistoryModel;
import com.zennenor.nimble_app.Models.InProgressTable;
import com.zennenor.nimble_app.Models.ListData;
import com.zennenor.nimble_app.Models.ModelAssignedCourse;
import com.zennenor.nimble_app.Models.ModelData;
import com.zennenor.nimble_app.Models.ModelFavorite;
import com.zennenor.nimble_app.Models.MyProgressModel;
import com.zennenor.nimble_app.Models.NotificationModel;
import com.zennenor.nimble_app.Models.SendData;
import com.zennenor.nimble_app.utils.DataSecurity;

import java.util.ArrayList;
import java.util.List;

/**
 * As an SQLiteOpenHelper subclass, the database file is opened lazily by getReadableDatabase or
 * getWritableDatabase. onCreate runs only when that file does not yet exist, so table definitions
 * below apply to fresh installs; an existing file keeps whatever schema it was created with.
 */
public class DatabaseHandler extends SQLiteOpenHelper{

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 5;

	// Database Name
	private static final String DATABASE_NAME = "elearning_db";

	// Table names
	private static final String Table_Catalog = "catalogtable";
	/**
	 * Table names are concatenated directly into SQL text throughout the class. Renaming a
	 * constant renames the table only for new databases, and every query built from it changes at
	 * once.
	 */
	private static final String Table_Employee = "emptable";
	private static final String Table_SendTable = "sendtable";
	private static final String Table_listdata = "listdata";
	private static final String Table_AssignedCourse = "assignedcourse";
	private static final String Table_InProgress = "inprogress";
	private static final String Table_MyProgress = "myprogress";
	private static final String Table_lastLogin = "lastlogin";
	private static final String Table_notification = "notification";
	private static final String Table_history = "history";
	private static final String Table_Profile = "profile";
	private static final String Table_Reminder = "reminder";
	private static final String Table_Frequently = "frequentlymenu";
	private static final String Table_Resources = "resources";
	private static final String Table_Resources_Empowered = "resources_empowered";
	private static final String Table_Self_Empowered = "self_learn";
	private static final String Table_Favorite = "favorite";
	private static final String Table_Game = "gametable";

	// Column names
	private static final String KEY_CourseCode = "coursecode";
	/**
	 * Game-table column names. Their declaration order in CREATE_GAME_TABLE gives the cursor
	 * positions the readers use: coursecode 0, coursetitle 1, brief information 2, image path 3,
	 * content path 4, type 5, contentid 6, empcode 7, countcontent 8.
	 */
	private static final String KEY_CourseTitle = "coursetitle";
	private static final String KEY_CourseBriefInformation = "coursebriefinformation";
	private static final String KEY_CourseImagePath = "courseimagepath";
	private static final String KEY_CourseContentPath = "coursecontentpath";
	private static final String KEY_CourseType = "coursetype";
	private static final String KEY_ContentId = "contentid";
	private static final String KEY_GameEmpCode = "empcode";
	private static final String KEY_CountContent = "countcontent";

	/**
	 * The catalog constants hold the same strings as the game constants, so both tables share one
	 * layout. getCatalog and getAllCatalog read positions 0 to 6 and 8 exactly as the game readers
	 * do, skipping empcode at 7.
	 */
	private static final String KEY_CatalogCourseCode = "coursecode";
	private static final String KEY_CatalogCourseTitle = "coursetitle";
	private static final String KEY_CatalogCourseBriefInformation = "coursebriefinformation";
	private static final String KEY_CatalogCourseImagePath = "courseimagepath";
	private static final String KEY_CatalogCourseContentPath = "coursecontentpath";
	private static final String KEY_CatalogCourseType = "coursetype";
	private static final String KEY_CatalogContentId = "contentid";
	private static final String KEY_CatalogEmpCode = "empcode";
	private static final String KEY_CountContentCatalogue = "countcontent";

	/**
	 * Employee columns in table order: empid 0, empcode 1, passcode 2, username 3, empname 4,
	 * empstatus 5. getEmployee reads the status with getInt and the other columns as strings.
	 */
	private static final String KEY_EmpID = "empid";
	private static final String KEY_EmpCode = "empcode";
	private static final String KEY_PassCode = "passcode";
	private static final String KEY_UserName = "username";
	private static final String KEY_EmpName = "empname";
	private static final String KEY_EmpSTATUS = "empstatus";

	/**
	 * Send-table columns. ID is the autoincrement key at position 0, followed by empcode 1,
	 * varname 2, varvalue 3, coursecode 4, createddate 5 and issend 6. getID and
	 * getAllCoursewiseSendData rely on these positions.
	 */
	private static final String KEY_ID = "ID";
	private static final String KEY_SEmpCode = "empcode";
	private static final String KEY_SVarName = "varname";
	private static final String KEY_SVarValue = "varvalue";
	private static final String KEY_SCourseCode = "coursecode";
	private static final String KEY_SCreatedDate = "createddate";
	/**
	 * issend holds the text 'TRUE' or 'FALSE', not a boolean. Every pending-queue query compares
	 * against the quoted string 'FALSE', so any other spelling written here would make a row
	 * invisible to those queries.
	 */
	private static final String KEY_isSend = "issend";

	/**
	 * Columns of the listdata table, which getListData looks up by the data value and returns as
	 * the pair (isdownload, data).
	 */
	private static final String KEY_isDowload = "isdownload";
	private static final String KEY_data = "data";

	/**
	 * Assigned-course columns in table order: coursecode 0, title 1, author 2, description 3, type
	 * 4, contentid 5, ciphered content path 6, empcode 7, countcontent 8.
	 */
	private static final String KEY_aCourseCode = "coursecode";
	private static final String KEY_aCourseTitle = "coursetitle";
	private static final String KEY_aAuthorName = "authorname";
	private static final String KEY_aCourseDesc = "coursedesc";
	private static final String KEY_aCourseType = "coursetype";
	private static final String KEY_aContentID = "contentid";
	private static final String KEY_aCourseContentPath = "coursecontentpath";
	private static final String KEY_AssignedCourseEMPcode = "empcode";
	private static final String KEY_aCountContent = "countcontent";

	/**
	 * In-progress columns in table order run from coursecode 0 to feedbackstatus 8. Position 9 is
	 * the ciphered content path, 10 is empcode and 11 is countcontent, which is why getInProgress
	 * reads getString(9) and getInt(11).
	 */
	private static final String KEY_pCourseCode = "coursecode";
	private static final String KEY_pCourseTitle = "coursetitle";
	private static final String KEY_pAssessment = "assessment";
	private static final String KEY_pFeedback = "feedback";
	private static final String KEY_pCompDate = "compdate";
	private static final String KEY_pCourseType = "coursetype";
	private static final String KEY_pContentId = "contentid";
	private static final String KEY_pAssessmentStatus = "assessmentstatus";
	private static final String KEY_pFeedbackStatus = "feedbackstatus";
	private static final String KEY_pCourseContentPath = "coursecontentpath";
	private static final String KEY_pEMPCode = "empcode";
	private static final String KEY_pCountContent = "countcontent";

	/**
	 * My-progress columns. All four counters are declared TEXT, so the counts are stored and
	 * returned as strings and MyProgressModel receives them that way.
	 */
	private static final String KEY_EMPCode = "empcode";
	private static final String KEY_pCompletedCount = "completedcount";
	private static final String KEY_pInProgressCount = "InProgressCount";
	private static final String KEY_pMandetoryCount = "MandetoryCount";
	private static final String KEY_pAssignedCount = "AssignedCount";

	private static final String KEY_EmpCodeSettings = "empcode";
	/**
	 * Last-login columns. getLastLoginData reads position 1, which holds the time text stored by
	 * addLastLogin or UpdateLastLogin.
	 */
	private static final String KEY_LastLoginTime = "lastlogin";

	/**
	 * History columns. empcode sits at 0, so getAllHistory starts reading at 1. The favorite
	 * queries also use this table's coursecode in their NOT IN subqueries.
	 */
	private static final String KEY_historyEMPcode = "empcode";
	private static final String KEY_historyCourseCode = "coursecode";
	private static final String KEY_historyCourse_title = "coursetitle";
	private static final String KEY_historyCompletionDate = "completiondate";
	private static final String KEY_historyScore = "score";
	private static final String KEY_historyCertificate = "certificate";

	private static final String KEY_ProfileEMPcode = "empcode";
	private static final String KEY_ProfileName = "name";
	private static final String KEY_ProfileEmail = "email";
	private static final String KEY_ProfileDepartment = "department";
	private static final String KEY_ProfileDesignation = "designation";
	private static final String KEY_ProfilePoints = "points";

	/**
	 * Notification columns. status is 1 when addNotification inserts a row and 0 after
	 * updateNotification rewrites it. getNotificationCount counts only rows with status 1.
	 */
	private static final String KEY_NotificationEmpCode = "empcode";
	private static final String KEY_NotificationId = "id";
	private static final String KEY_NotificationText = "text";
	private static final String KEY_NotificationStatus = "status";

	/**
	 * Favorite columns: empcode 0, menucode 1, coursecode 2, isfav 3. The readers rebuild
	 * ModelFavorite from positions 1 to 3 and take the employee code from the argument.
	 */
	private static final String KEY_FavEMPcode = "empcode";
	private static final String KEY_FavMenuCode = "menucode";
	private static final String KEY_FavCourseCode = "coursecode";
	private static final String KEY_FavIsFav = "isfav";

	/**
	 * Frequent-menu columns. menucode and visitcount are NUMBER, so the string values in the
	 * caller's list are parsed to int before being stored.
	 */
	private static final String KEY_freqEMPcode = "empcode";
	private static final String KEY_freqMenuCode = "menucode";
	private static final String KEY_freqVisitCount = "visitcount";
	private static final String KEY_freqLastVisit = "lastvisit";

	/**
	 * Reminder columns. reminder_id is the autoincrement key returned by addReminder and
	 * UpdateReminder; the other four are the text values taken from the caller's list.
	 */
	private static final String KEY_remID = "reminder_id";
	private static final String KEY_remEMPcode = "empcode";
	private static final String KEY_remCourseCode = "coursecode";
	private static final String KEY_remDate = "date";
	private static final String KEY_remTime = "time";

	/**
	 * Resource column names use mixed case. SQLite treats column names case-insensitively, so the
	 * same names match regardless of the case used in a query.
	 */
	private static final String KEY_Resources_EmpCode = "empcode";
	private static final String KEY_Resources_CourseCode = "CourseCode";
	private static final String KEY_Resources_CourseTitle = "CourseTitle";
	private static final String KEY_Resources_TrainingType = "TrainingType";
	private static final String KEY_Resources_RelativePath = "RelativePath";
	private static final String KEY_Resources_Introduction = "Introduction";
	private static final String KEY_Resources_Author = "Author";
	private static final String KEY_Resources_CourseTime = "CourseTime";
	private static final String KEY_Resources_IsAssessmentMust = "IsAssessmentMust";
	private static final String KEY_Resources_IsFeedbackExpected = "IsFeedbackExpected";
	private static final String KEY_Resources_IsPreAssessmentMust = "IsPreAssessmentMust";
	private static final String KEY_Resources_ExpiryDate = "ExpiryDate";
	private static final String KEY_Resources_CourseImage = "CourseImage";
	private static final String KEY_Resources_ContentID = "ContentID";
	private static final String KEY_Resources_isVideo = "isVideo";

	/**
	 * Columns for two tables. KEY_Empowered_Type and KEY_Empowered_DocType share the string "type"
	 * but belong to resources_empowered and self_learn respectively, so the duplicate does not
	 * clash.
	 */
	private static final String KEY_Empowered_ReferenceDocID = "reference_doc_id";
	private static final String KEY_Empowered_EmpCode = "empcode";
	private static final String KEY_Empowered_ReferenceDocTitle = "reference_doc_title";
	private static final String KEY_Empowered_Type = "type";
	private static final String KEY_Empowered_DocumentPath = "document_path";
	private static final String KEY_Empowered_ID = "reference_id";
	private static final String KEY_Empowered_DocText = "doc_text";
	private static final String KEY_Empowered_DocumentName = "document_name";
	private static final String KEY_Empowered_DocType = "type";
	private static final String KEY_Empowered_ImageURL = "imageurl";
	private static final String KEY_Empowered_WebTitle = "webtitle";
	private static final String KEY_Empowered_Rating = "rating";
	private static final String KEY_Empowered_Like = "like";
	private static final String KEY_Empowered_WebDescription = "webdescription";

	/**
	 * Passes a null CursorFactory, so cursors come from the platform default. Construction does
	 * not open the file; the first getReadableDatabase or getWritableDatabase call does.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}

	/**
	 * No primary key or unique constraint is declared, so the same content can be inserted twice.
	 * The count methods are how this class tells whether a row already exists. NUMBER is not a
	 * recognised SQLite type name, so the column gets NUMERIC affinity under SQLite's affinity
	 * rules.
	 */
	String CREATE_GAME_TABLE = "CREATE TABLE " + Table_Game + " ("
			+ KEY_CourseCode + " TEXT, " 
			+ KEY_CourseTitle + " TEXT, " 
			+ KEY_CourseBriefInformation + " TEXT,  " 
			+ KEY_CourseImagePath + " TEXT, "
			+ KEY_CourseContentPath + " TEXT, " 
			+ KEY_CourseType + " TEXT, " 
			+ KEY_ContentId + " TEXT, "
			+ KEY_GameEmpCode + " TEXT, "
			+ KEY_CountContent + " NUMBER)";

	/**
	 * Same layout as the game table. The readers pick columns by position, so the column order
	 * here must not change without updating getCatalog, getAllCatalog and getAllCatalogContents.
	 */
	String CREATE_CATALOG_TABLE = "CREATE TABLE " + Table_Catalog + " ("
			+ KEY_CatalogCourseCode + " TEXT, " 
			+ KEY_CatalogCourseTitle + " TEXT, " 
			+ KEY_CatalogCourseBriefInformation + " TEXT,  " 
			+ KEY_CatalogCourseImagePath + " TEXT, "
			+ KEY_CatalogCourseContentPath + " TEXT, "
			+ KEY_CatalogCourseType + " TEXT, " 
			+ KEY_CatalogContentId + " TEXT, " 
			+ KEY_CatalogEmpCode + " TEXT, " 
			+ KEY_CountContentCatalogue + " NUMBER)";

	/**
	 * The employee table has no key either. updateEmp and updateEmpPasscode match on empcode
	 * alone, so duplicate empcode rows would all be rewritten together.
	 */
	String CREATE_EMP_TABLE = "CREATE TABLE " + Table_Employee + " ("
			+ KEY_EmpID + " TEXT, " 
			+ KEY_EmpCode + " TEXT, " 
			+ KEY_PassCode + " TEXT,  "
			+ KEY_UserName + " TEXT, "
			+ KEY_EmpName + " TEXT, "
			+ KEY_EmpSTATUS + " NUMBER)";

	/**
	 * AUTOINCREMENT makes each new ID larger than any ID used before, even after deletes.
	 * getSVarValue and getFlagData depend on this when they take max(ID) to mean the most recently
	 * inserted matching row.
	 */
	String CREATE_SENDTABLE_TABLE = "CREATE TABLE " + Table_SendTable + " ("
			+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_SEmpCode + " TEXT, " 
			+ KEY_SVarName + " TEXT, "
			+ KEY_SVarValue + " TEXT,  "
			+ KEY_SCourseCode + " TEXT, " 
			+ KEY_SCreatedDate + " TEXT, " 
			+ KEY_isSend + " TEXT)";

	/**
	 * Built with the literal table name listdata, which equals Table_listdata. Both columns are
	 * TEXT.
	 */
	String CREATE_LISTDATA_TABLE = "CREATE TABLE listdata ("
			+ KEY_isDowload + " TEXT, " 
			+ KEY_data + " TEXT)";

	/**
	 * One row per content item. Several rows can share a coursecode, which is why
	 * getAssignedContentCount counts by course while updateAssignedCourse matches by contentid and
	 * empcode.
	 */
	String CREATE_ASSIGNEDCOURSE_TABLE = "CREATE TABLE " + Table_AssignedCourse + " ("
			+ KEY_aCourseCode + " TEXT, " 
			+ KEY_aCourseTitle + " TEXT, " 
			+ KEY_aAuthorName + " TEXT,  " 
			+ KEY_aCourseDesc + " TEXT,  "
			+ KEY_aCourseType + " TEXT,  "
			+ KEY_aContentID + " TEXT,  " 
			+ KEY_aCourseContentPath + " TEXT, "
			+ KEY_AssignedCourseEMPcode +" TEXT, "
			+ KEY_aCountContent + " NUMBER)";


	/**
	 * Twelve columns. getInProgress and the list readers read positions 0 to 9 and 11, skipping
	 * the empcode at 10.
	 */
	String CREATE_INPROGRESS_TABLE = "CREATE TABLE " + Table_InProgress + " ("
			+ KEY_pCourseCode + " TEXT, "
			+ KEY_pCourseTitle + " TEXT, " 
			+ KEY_pAssessment + " TEXT,  "
			+ KEY_pFeedback + " TEXT, " 
			+ KEY_pCompDate + " TEXT, " 
			+ KEY_pCourseType + " TEXT, " 
			+ KEY_pContentId + " TEXT, "
			+ KEY_pAssessmentStatus + " TEXT, " 
			+ KEY_pFeedbackStatus + " TEXT, "
			+ KEY_pCourseContentPath + " TEXT, "
			+ KEY_pEMPCode + " TEXT, "
			+ KEY_pCountContent + " NUMBER)";

	/**
	 * One row per employee is the shape that getmyprogressData assumes; it reads only the first
	 * matching row.
	 */
	String CREATE_myPROGRESS_TABLE = "CREATE TABLE " + Table_MyProgress + " ("
			+ KEY_EMPCode + " TEXT, "
			+ KEY_pCompletedCount + " TEXT, "
			+ KEY_pInProgressCount + " TEXT,  " 
			+ KEY_pMandetoryCount + " TEXT, "
			+ KEY_pAssignedCount + " TEXT)";

	/**
	 * Holds an employee code and a login time. UpdateLastLogin rewrites the row for a code, and
	 * getLastLoginData reads the first row for a code.
	 */
	String CREATE_LastLogin_TABLE = "CREATE TABLE " + Table_lastLogin + " ("
			+ KEY_EmpCodeSettings + " TEXT, "
			+ KEY_LastLoginTime + " TEXT)";

	/**
	 * Completion records keyed in practice by empcode plus coursecode, the pair UpdateHistory
	 * matches on.
	 */
	String CREATE_History_TABLE = "CREATE TABLE " + Table_history + " ("
			+ KEY_historyEMPcode + " TEXT, "
			+ KEY_historyCourseCode + " TEXT, "
			+ KEY_historyCourse_title + " TEXT, "
			+ KEY_historyCompletionDate + " TEXT, " 
			+ KEY_historyScore + " TEXT, "
			+ KEY_historyCertificate + " TEXT)";

	/**
	 * Points is declared TEXT like the other profile fields; addProfile and UpdateProfile store it
	 * as the string supplied in position 5 of the list.
	 */
	String CREATE_PROFILE_TABLE = "CREATE TABLE " + Table_Profile + " ("
			+ KEY_ProfileEMPcode +" TEXT, "
			+ KEY_ProfileName + " TEXT, "
			+ KEY_ProfileEmail + " TEXT, "
			+ KEY_ProfileDepartment + " TEXT, "
			+ KEY_ProfileDesignation + " TEXT, "
			+ KEY_ProfilePoints + " TEXT)";

	/**
	 * id and status are INTEGER. getNotification and getAllNotification read id at 1, text at 2
	 * and status at 3.
	 */
	String CREATE_Notification_TABLE = "CREATE TABLE " + Table_notification + " ("
			+ KEY_NotificationEmpCode + " TEXT, "
			+ KEY_NotificationId + " INTEGER, "
			+ KEY_NotificationText + " TEXT, "
			+ KEY_NotificationStatus + " INTEGER)";

	/**
	 * menucode and isfav are NUMBER. getFavoriteAllWithMenu compares isfav to the text '1', which
	 * matches a stored 1 because SQLite applies the column's numeric affinity to the literal.
	 */
	String CREATE_Favorite_TABLE = "CREATE TABLE " + Table_Favorite + " ("
			+ KEY_FavEMPcode + " TEXT, "
			+ KEY_FavMenuCode + " NUMBER,"
			+ KEY_FavCourseCode + " TEXT,"
			+ KEY_FavIsFav +" NUMBER)";

	/**
	 * One row per employee and menu code, by the match rule of UpdateFrequently; the schema itself
	 * allows more.
	 */
	String CREATE_FREQUENTLY_TABLE = "CREATE TABLE " + Table_Frequently + " ("
			+ KEY_freqEMPcode + " TEXT, "
			+ KEY_freqMenuCode + " NUMBER,"
			+ KEY_freqVisitCount + " NUMBER,"
			+ KEY_freqLastVisit + " TEXT)";

	/**
	 * reminder_id is the autoincrement key. addReminder and UpdateReminder read it back by
	 * querying on empcode and coursecode.
	 */
	String CREATE_REMINDER_TABLE = "CREATE TABLE " + Table_Reminder + " ("
			+ KEY_remID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_remEMPcode + " TEXT, "
			+ KEY_remCourseCode + " TEXT,"
			+ KEY_remDate + " TEXT,"
			+ KEY_remTime + " TEXT)";

	/**
	 * Fifteen columns describing a resource course. isVideo is the only NUMBER column; the flags
	 * IsAssessmentMust, IsFeedbackExpected and IsPreAssessmentMust are stored as TEXT.
	 */
	String CREATE_Resources_TABLE = "CREATE TABLE " + Table_Resources + " ("
			+ KEY_Resources_EmpCode +" TEXT, "
			+ KEY_Resources_CourseCode + " TEXT, "
			+ KEY_Resources_CourseTitle + " TEXT, "
			+ KEY_Resources_TrainingType + " TEXT, "
			+ KEY_Resources_RelativePath + " TEXT, "
			+ KEY_Resources_Introduction + " TEXT, "
			+ KEY_Resources_Author + " TEXT, "
			+ KEY_Resources_CourseTime + " TEXT, "
			+ KEY_Resources_IsAssessmentMust + " TEXT, "
			+ KEY_Resources_IsFeedbackExpected + " TEXT, "
			+ KEY_Resources_IsPreAssessmentMust + " TEXT, "
			+ KEY_Resources_ExpiryDate + " TEXT, "
			+ KEY_Resources_CourseImage + " TEXT, "
			+ KEY_Resources_ContentID + " TEXT, "
			+ KEY_Resources_isVideo + " NUMBER )";

	/**
	 * reference_doc_id is INTEGER PRIMARY KEY, which makes it the row's rowid. An insert that
	 * reuses an existing id fails with a constraint error instead of adding a second row.
	 */
	String CREATE_Resources_Empowered_TABLE = "CREATE TABLE " + Table_Resources_Empowered + " ("
			+ KEY_Empowered_ReferenceDocID +" INTEGER PRIMARY KEY , "
			+ KEY_Empowered_EmpCode + " TEXT, "
			+ KEY_Empowered_ReferenceDocTitle + " TEXT,"
			+ KEY_Empowered_Type + " INTEGER,"
			+ KEY_Empowered_DocumentPath + " TEXT)";

	/**
	 * reference_id autoincrements. Rating and like are NUMBER and the remaining descriptive fields
	 * are TEXT.
	 */
	String CREATE_Self_Empowered_TABLE = "CREATE TABLE " + Table_Self_Empowered + " ("
			+ KEY_Empowered_ID +" INTEGER PRIMARY KEY AUTOINCREMENT , "
			+ KEY_Empowered_DocText + " TEXT, "
			+ KEY_Empowered_DocumentName + " TEXT,"
			+ KEY_Empowered_DocType + " NUMBER,"
			+ KEY_Empowered_ImageURL + " TEXT,"
			+ KEY_Empowered_WebTitle + " TEXT,"
			+ KEY_Empowered_Rating + " NUMBER,"
			+ KEY_Empowered_Like + " NUMBER,"
			+ KEY_Empowered_WebDescription + " TEXT)";

	// Creating Tables
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate inside a transaction. If any of these statements throws,
		// every table created so far is rolled back and onCreate runs again on the next open.
		db.execSQL(CREATE_GAME_TABLE);
		db.execSQL(CREATE_EMP_TABLE);
		db.execSQL(CREATE_SENDTABLE_TABLE);
		db.execSQL(CREATE_ASSIGNEDCOURSE_TABLE);
		db.execSQL(CREATE_INPROGRESS_TABLE);
		db.execSQL(CREATE_myPROGRESS_TABLE);
		db.execSQL(CREATE_LastLogin_TABLE);
		db.execSQL(CREATE_Notification_TABLE);
		db.execSQL(CREATE_History_TABLE);
		db.execSQL(CREATE_PROFILE_TABLE);
		db.execSQL(CREATE_CATALOG_TABLE);
		db.execSQL(CREATE_FREQUENTLY_TABLE);
		db.execSQL(CREATE_REMINDER_TABLE);
		db.execSQL(CREATE_Resources_TABLE);
		db.execSQL(CREATE_Resources_Empowered_TABLE);
		db.execSQL(CREATE_Self_Empowered_TABLE);
		db.execSQL(CREATE_Favorite_TABLE);
		db.execSQL(CREATE_LISTDATA_TABLE);
	}

	// Upgrading database
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Selects the constant 1 for each matching row, so getCount equals the number of rows for this
	 * employee and menu. For example, two rows for menu 3 give 2. The int menu code is
	 * concatenated into the SQL while the employee code is bound.
	 */
	public int getMenuCount(String empcode, int menucode){
		String countQuery = "SELECT 1 FROM " + Table_Frequently +" WHERE "+ KEY_freqEMPcode + "=? AND " + KEY_freqMenuCode + "=" + menucode;
		SQLiteDatabase db = this.getReadableDatabase();		

		try {
			// String.valueOf turns a null employee code into the text "null". rawQuery therefore
			// gets a non-null bind value and the query simply matches nothing, instead of rawQuery
			// rejecting a null argument.
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(empcode) });
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Expects a list of four strings: employee code, menu code, visit count and last-visit text.
	 * Positions 1 and 2 must be integer text.
	 */
	public void addFrequently(ArrayList<String> menu) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_freqEMPcode, menu.get(0)); 
		// Integer.parseInt throws NumberFormatException for non-numeric text. Nothing here catches
		// it, so the exception reaches the caller before the insert runs.
		values.put(KEY_freqMenuCode, Integer.parseInt(menu.get(1))); 
		values.put(KEY_freqVisitCount, Integer.parseInt(menu.get(2))); 
		values.put(KEY_freqLastVisit, menu.get(3));
		db.insert(Table_Frequently, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Rewrites all four columns of the row matching employee code and menu code. It returns the
	 * affected-row count, or 0 when nothing matched or an exception, such as a parse failure, was
	 * caught.
	 */
	public int UpdateFrequently(ArrayList<String> menu) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {

			ContentValues values = new ContentValues();
			values.put(KEY_freqEMPcode, menu.get(0)); 
			values.put(KEY_freqMenuCode, Integer.parseInt(menu.get(1))); 
			values.put(KEY_freqVisitCount, Integer.parseInt(menu.get(2))); 
			values.put(KEY_freqLastVisit, menu.get(3));
			// The menu code is bound as text, for example "3". It still matches the stored number
			// 3 because SQLite applies the column's numeric affinity to a bound value before
			// comparing.
			int affectedRows = db.update(Table_Frequently, values, 
					KEY_freqEMPcode + " = ? AND " + KEY_freqMenuCode + " = ?", new String[] {String.valueOf(menu.get(0)),menu.get(1)});
			return affectedRows;					

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close(); // Closing database connection
		}
	}

	/**
	 * Returns a flat list with four strings per matching row, in table order. For example, one row
	 * gives [empcode, "3", "5", lastvisit], and no match gives an empty list rather than null.
	 */
	public ArrayList<String> GetFrequently(String EmpCode,int menuCode) {
		ArrayList<String> menuData = new ArrayList<String>(); 
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + Table_Frequently + " WHERE "+ KEY_freqEMPcode + " = ? and "+ KEY_freqMenuCode +" = "+ menuCode;
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(EmpCode) });
		try {
			if (cursor.moveToFirst()) {
				do {
					menuData.add(cursor.getString(0)); 
					// Menu code and visit count are read with getInt and turned back into strings,
					// so the list matches the string form that addFrequently and UpdateFrequently
					// accept.
					menuData.add(String.valueOf(cursor.getInt(1)));
					menuData.add(String.valueOf(cursor.getInt(2)));
					menuData.add(cursor.getString(3));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.close();
			cursor.close();
		}
		return menuData;
	}

	/**
	 * Same flat layout as GetFrequently, but across all menus of the employee. Two rows give eight
	 * entries, and row k starts at index 4k.
	 */
	public ArrayList<String> GetFrequentlyAll(String EmpCode) {
		ArrayList<String> menuData = new ArrayList<String>(); 
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + Table_Frequently + " WHERE "+ KEY_freqEMPcode + " = ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(EmpCode) });
		try {
			if (cursor.moveToFirst()) {
				do {
					menuData.add(cursor.getString(0)); 
					menuData.add(String.valueOf(cursor.getInt(1)));
					menuData.add(String.valueOf(cursor.getInt(2)));
					menuData.add(cursor.getString(3));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.close();
			cursor.close();
		}
		return menuData;
	}

	/**
	 * Expects six strings: employee code, name, email, department, designation and points. No
	 * existence check is made here, so calling it twice for one employee stores two rows.
	 */
	public void addProfile(ArrayList<String> profile) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ProfileEMPcode, profile.get(0)); 
		values.put(KEY_ProfileName, profile.get(1)); 
		values.put(KEY_ProfileEmail, profile.get(2));
		values.put(KEY_ProfileDepartment, profile.get(3)); 
		values.put(KEY_ProfileDesignation, profile.get(4)); 
		values.put(KEY_ProfilePoints, profile.get(5));
		db.insert(Table_Profile, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Overwrites every profile column for the employee code in position 0. It returns the
	 * affected-row count, 0 when no profile matched or on a caught exception.
	 */
	public int UpdateProfile(ArrayList<String> profile) {

		SQLiteDatabase db = this.getWritableDatabase();
		try {
			// updating row
			ContentValues values = new ContentValues();
			values.put(KEY_ProfileEMPcode, profile.get(0)); 
			values.put(KEY_ProfileName, profile.get(1)); 
			values.put(KEY_ProfileEmail, profile.get(2));
			values.put(KEY_ProfileDepartment, profile.get(3)); 
			values.put(KEY_ProfileDesignation, profile.get(4)); 
			values.put(KEY_ProfilePoints, profile.get(5));
			int affectedRows = db.update(Table_Profile, values,
					KEY_ProfileEMPcode + " = ?",
					new String[] { String.valueOf(profile.get(0)) });
			return affectedRows;

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Six strings per matching row in table order, starting with the employee code. Callers
	 * indexing a single profile read positions 0 to 5.
	 */
	public ArrayList<String> getAllProfile(String empCode) {
		ArrayList<String> profileData = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + Table_Profile + " WHERE "+ KEY_ProfileEMPcode + " = ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(empCode) });
		try {
			if (cursor.moveToFirst()) {
				do {
					profileData.add(cursor.getString(0));
					profileData.add(cursor.getString(1));
					profileData.add(cursor.getString(2));
					profileData.add(cursor.getString(3));
					profileData.add(cursor.getString(4));
					profileData.add(cursor.getString(5));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.close();
			cursor.close();
		}
		return profileData;
	}

	/**
	 * Counts profile rows for the code with the SELECT 1 form; 0 also covers an SQLiteException.
	 */
	public int getProfileCount(String empcode){
		String countQuery = "SELECT 1 FROM " + Table_Profile +" WHERE "+ KEY_ProfileEMPcode + "=?";
		SQLiteDatabase db = this.getReadableDatabase();		

		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(empcode) });
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * The employee code comes from the parameter, not from the model. The same HistoryModel can
	 * therefore be filed under any employee.
	 */
	public void addHistory(HistoryModel historyModel, String empcode) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_historyEMPcode, empcode); 
		values.put(KEY_historyCourseCode, historyModel.getCourseCode()); 
		values.put(KEY_historyCourse_title, historyModel.getCourseTitle()); 
		values.put(KEY_historyCompletionDate, historyModel.getCompletedDate());
		values.put(KEY_historyScore, historyModel.getScore()); 
		values.put(KEY_historyCertificate, historyModel.getCertificate());

		db.insert(Table_history, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Matches on employee and course code and rewrites all six columns, including the two it
	 * matched on. Returns the affected-row count, or 0.
	 */
	public int UpdateHistory(HistoryModel historyModel, String empcode) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			// updating row
			ContentValues values = new ContentValues();
			values.put(KEY_historyEMPcode, empcode); 
			values.put(KEY_historyCourseCode, historyModel.getCourseCode()); 
			values.put(KEY_historyCourse_title, historyModel.getCourseTitle()); 
			values.put(KEY_historyCompletionDate, historyModel.getCompletedDate());
			values.put(KEY_historyScore, historyModel.getScore()); 
			values.put(KEY_historyCertificate, historyModel.getCertificate());

			int affectedRows = db.update(Table_history, values,
					KEY_historyEMPcode + " = ? AND " + KEY_historyCourseCode + " = ?",
					new String[] { String.valueOf(empcode), String.valueOf(historyModel.getCourseCode()) });
			return affectedRows;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Counts history rows for the employee. It gives the same number as getHistoryCount, which
	 * selects * instead of 1.
	 */
	public int geHistoryCount(String empcode){
		String countQuery = "SELECT 1 FROM " + Table_history +" WHERE "+ KEY_historyEMPcode + "=?";
		SQLiteDatabase db = this.getReadableDatabase();		

		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(empcode) });
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * The result is the count reported by SQLiteDatabase.delete for this employee's history rows;
	 * 0 is returned when none matched or an exception was caught.
	 */
	public int deleteHistory(String empcode) {

		SQLiteDatabase write_db = this.getWritableDatabase();
		String delquery = "delete from " + Table_history + " where " + KEY_historyEMPcode + " = ?";
		try {
			// deleting row
			int result = write_db.delete(Table_history, KEY_historyEMPcode
					+ "=?", new String[] { String.valueOf(empcode) });
			write_db.execSQL(delquery, new Object[] { String.valueOf(empcode) });
			if (result > 0) {
				return result;
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			write_db.close();
		}
		return 0;
	}

	/**
	 * Inserts unconditionally. getLastloginuserCount can tell a caller whether a row already
	 * exists, in which case UpdateLastLogin rewrites it.
	 */
	public void addLastLogin(String empCode, String lastlogin) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_EmpCodeSettings, empCode);
		values.put(KEY_LastLoginTime, lastlogin);

		db.insert(Table_lastLogin, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Rewrites the employee code and time of every last-login row for the code and returns how
	 * many rows changed.
	 */
	public int UpdateLastLogin(String empCode, String lastLogin) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {

			// updating row
			ContentValues values = new ContentValues();
			values.put(KEY_EmpCodeSettings, empCode);
			values.put(KEY_LastLoginTime, lastLogin);

			int affectedRows = db.update(Table_lastLogin, values,
					KEY_EmpCodeSettings + " = ?",
					new String[] { String.valueOf(empCode) });
			return affectedRows;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close(); 
		}
	}

	/**
	 * Counts last-login rows for the code; 0 on SQLiteException.
	 */
	public int getLastloginuserCount(String empcode) {
		String countQuery = "SELECT 1 FROM " + Table_lastLogin
				+ " WHERE " + KEY_EmpCodeSettings + "=?";
		SQLiteDatabase db = this.getReadableDatabase();

		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(empcode) });
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Returns the time text from the first matching row. With no match, reading the unpositioned
	 * cursor throws, the catch swallows it, and the initial empty string is returned; the same
	 * happens for any other failure.
	 */
	public String getLastLoginData(String code) {
		SQLiteDatabase db = this.getReadableDatabase();

		String listdata = "";
		String selectQuery = "SELECT  * FROM " + Table_lastLogin
				+ " WHERE " + KEY_EmpCodeSettings + " = ?";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(code) });
			if (cursor != null)
				cursor.moveToFirst();


			listdata = cursor.getString(1);
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.close();
		}
		return listdata;
	}

	/**
	 * Builds one HistoryModel per row from positions 1 to 5, leaving out the employee code at 0.
	 * An empty list is returned when nothing matches or an exception is caught.
	 */
	public ArrayList<HistoryModel> getAllHistory(String empCode) {
		ArrayList<HistoryModel> historyModels = new ArrayList<HistoryModel>();
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + Table_history + " WHERE "+ KEY_historyEMPcode + " = ?";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(empCode) });
			if (cursor.moveToFirst()) {
				do {
					HistoryModel historyModel = new HistoryModel();
					historyModel.setCourseCode(cursor.getString(1));
					historyModel.setCourseTitle(cursor.getString(2));
					historyModel.setCompletedDate(cursor.getString(3));
					historyModel.setScore(cursor.getString(4));
					historyModel.setCertificate(cursor.getString(5));
					historyModels.add(historyModel);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.close();
		}
		return historyModels;
	}

	/**
	 * Counts with SELECT * rather than SELECT 1; the row count is the same either way.
	 */
	public int getHistoryCount(String empcode) {
		String countQuery = "SELECT  * FROM " + Table_history + " WHERE " + KEY_historyEMPcode + " = ?";
		SQLiteDatabase db = this.getReadableDatabase();

		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(empcode) });
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Inserts one row per model, each with status 1 and the given employee code. There is no
	 * duplicate check, so sending the same id twice stores it twice.
	 */
	public void addNotification(ArrayList<NotificationModel> notificationModellist, String empcode) {
		SQLiteDatabase db = this.getWritableDatabase();
		for (int loop = 0; loop < notificationModellist.size(); loop++) {
			ContentValues values = new ContentValues();
			NotificationModel notificationModel = notificationModellist.get(loop);
			values.put(KEY_NotificationEmpCode, empcode);
			values.put(KEY_NotificationId, notificationModel.getId());
			values.put(KEY_NotificationText, notificationModel.getMessage());
			values.put(KEY_NotificationStatus, 1);
			db.insert(Table_notification, null, values);
		}
		db.close(); // Closing database connection
	}

	/**
	 * Sets status to 0 for each model's row matched by employee code and id, and sums the affected
	 * rows. For example, three models where only two ids exist return 2.
	 */
	public int updateNotification(ArrayList<NotificationModel> notificationModellist, String empcode) {
		SQLiteDatabase db = this.getWritableDatabase();
		int totalUpdatedRows = 0;
		for (int loop = 0; loop < notificationModellist.size(); loop++) {
			ContentValues values = new ContentValues();
			NotificationModel notificationModel = notificationModellist.get(loop);
			values.put(KEY_NotificationEmpCode, empcode);
			values.put(KEY_NotificationId, notificationModel.getId());
			values.put(KEY_NotificationText, notificationModel.getMessage());
			values.put(KEY_NotificationStatus, 0);
			int affectedRows = db.update(Table_notification, values,
					KEY_NotificationEmpCode + " = ? AND " + KEY_NotificationId + " = ?",
					new String[] { empcode, String.valueOf(notificationModel.getId()) });
			totalUpdatedRows += affectedRows;
		}
		return totalUpdatedRows;
	}

	/**
	 * Builds a NotificationModel from the first matching row only, passing id, status and text in
	 * that argument order. With no match, or any failure, the caught exception makes it return
	 * null.
	 */
	public NotificationModel getNotification(String empcode) {
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + Table_notification
				+ " WHERE " + KEY_NotificationEmpCode + " = ?";
		NotificationModel model;
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(empcode) });
			if (cursor != null)
				cursor.moveToFirst();

			model = new NotificationModel(
					cursor.getInt(1),
					cursor.getInt(3),
					cursor.getString(2));

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close();
		}
		return model;

	}

	/**
	 * Maps every notification of the employee, read or not, to a model via setters; the list is
	 * empty when none exist.
	 */
	public ArrayList<NotificationModel> getAllNotification(String empcode) {
		ArrayList<NotificationModel> notificationModels = new ArrayList<NotificationModel>();
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + Table_notification + " WHERE "+ KEY_NotificationEmpCode + " = ?";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(empcode) });
			if (cursor.moveToFirst()) {
				do {

					NotificationModel notificationModel = new NotificationModel();
					notificationModel.setId(cursor.getInt(1));
					notificationModel.setMessage(cursor.getString(2));
					notificationModel.setStatus(cursor.getInt(3));
					notificationModels.add(notificationModel);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.close();
		}
		return notificationModels;
	}

	/**
	 * Counts only status 1 rows. A notification stops counting once updateNotification has set its
	 * status to 0.
	 */
	public int getNotificationCount(String empcode) {
		String countQuery = "SELECT  * FROM " + Table_notification + " WHERE " + KEY_NotificationEmpCode + " = ? AND "+KEY_NotificationStatus+"=1";
		SQLiteDatabase db = this.getReadableDatabase();

		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(empcode) });
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Inserts a progress row with all counts as supplied strings; no check for an existing row is
	 * made here.
	 */
	public void addmyprogressData(MyProgressModel listdata) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_EMPCode, listdata.getEmpCode()); 
		values.put(KEY_pCompletedCount, listdata.getCompletedCount()); 
		values.put(KEY_pInProgressCount, listdata.getInProgressCount()); 
		values.put(KEY_pMandetoryCount, listdata.getMandetoryCount());
		values.put(KEY_pAssignedCount, listdata.getAssignedCount());
		db.insert(Table_MyProgress, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Maps the first matching row into a MyProgressModel in table order. With no match, reading
	 * the unpositioned cursor throws, the exception is caught, and the method falls through to
	 * return null.
	 */
	public MyProgressModel getmyprogressData(String code) {
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + Table_MyProgress
				+ " WHERE " + KEY_EMPCode + " = ?";

		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(code) });
			if (cursor != null)
				cursor.moveToFirst();

			return new MyProgressModel(
					cursor.getString(0),
					cursor.getString(1),
					cursor.getString(2),
					cursor.getString(3),
					cursor.getString(4)
					);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.close();
		}
		return null;


	}

	/**
	 * Rewrites the row for the model's employee code and returns how many rows changed, 0 on none
	 * or on a caught exception.
	 */
	public int updatemyprogress(MyProgressModel myProgressModel) {
		SQLiteDatabase db = this.getWritableDatabase();  
		try {

			// updating row
			ContentValues values = new ContentValues();
			values.put(KEY_EMPCode, myProgressModel.getEmpCode()); 
			values.put(KEY_pCompletedCount, myProgressModel.getCompletedCount()); 
			values.put(KEY_pInProgressCount, myProgressModel.getInProgressCount()); 
			values.put(KEY_pMandetoryCount, myProgressModel.getMandetoryCount());
			values.put(KEY_pAssignedCount, myProgressModel.getAssignedCount());
			int affectedRows = db.update(Table_MyProgress, values,
					KEY_EMPCode + " = ?",
					new String[] { String.valueOf(myProgressModel.getEmpCode()) });
			return affectedRows;

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close(); 
		}
	}

	/**
	 * Counts progress rows for the code with the SELECT 1 form; 0 on SQLiteException.
	 */
	public int getMyprogressuserCount(String _id) {


		String countQuery = "SELECT 1 FROM " + Table_MyProgress
				+ " WHERE " + KEY_EMPCode + "=?";

		SQLiteDatabase db = this.getReadableDatabase();

		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(_id) });

			int count = cursor.getCount();
			cursor.close();

			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close(); 
		}
	}

	/**
	 * Stores the download flag and data text exactly as the model returns them, with no existence
	 * check.
	 */
	public void addListData(ListData listdata) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_isDowload, listdata.getisDownload()); 
		values.put(KEY_data, listdata.getdata());
		db.insert(Table_listdata, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Looks up by the data value itself and returns the first row as (isdownload, data). With no
	 * match or any failure, the caught exception yields null.
	 */
	public ListData getListData(String data) {
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM listdata"
				+ " WHERE " + KEY_data + " = ?";

		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(data) });
			if (cursor != null)
				cursor.moveToFirst();

			ListData listData = new ListData(
					cursor.getString(0), 
					cursor.getString(1));
			cursor.close();
			return listData;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Stores a game content row under the given employee, with the content path replaced by its
	 * ciphered form before insertion.
	 */
	public void addGame(GameTable gametable, String empcode) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_CourseCode, gametable.getCourseCode()); 
		values.put(KEY_CourseTitle, gametable.getCourseTitle()); 
		values.put(KEY_CourseBriefInformation, gametable.getCourseBriefInformation()); 
		values.put(KEY_CourseImagePath, gametable.getCourseImagePath()); 
		String courseContentPath=gametable.getCourseContentPath();
		// getGame, getAllGame and every other reader of this column decipher with the same key
		// name, so a path written under a different key could not be read back here.
		String encryptedCourseContentPath=DataSecurity.cipher("dataKey",courseContentPath);
		values.put(KEY_CourseContentPath, encryptedCourseContentPath); 
		values.put(KEY_CourseType, gametable.getCourseType()); 
		values.put(KEY_ContentId, gametable.getContentId()); 
		values.put(KEY_CountContent, gametable.getCountContents()); 
		values.put(KEY_GameEmpCode,empcode);
		db.insert(Table_Game, null, values);
		db.close(); // Closing database connection

	}

	/**
	 * Matches on contentid plus employee code and rewrites every column, including course code and
	 * the re-ciphered path. Returns the affected-row count, or 0.
	 */
	public int updateGame(GameTable gametable, String empcode) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			// updating row
			ContentValues values = new ContentValues();
			values.put(KEY_CourseCode, gametable.getCourseCode()); 
			values.put(KEY_CourseTitle, gametable.getCourseTitle()); 
			values.put(KEY_CourseBriefInformation, gametable.getCourseBriefInformation()); 
			values.put(KEY_CourseImagePath, gametable.getCourseImagePath()); 
			String courseContentPath = gametable.getCourseContentPath();
			String encryptedCourseContentPath = DataSecurity.cipher("dataKey", courseContentPath);
			values.put(KEY_CourseContentPath, encryptedCourseContentPath); 
			values.put(KEY_CourseType, gametable.getCourseType()); 
			values.put(KEY_ContentId, gametable.getContentId()); 
			values.put(KEY_CountContent, gametable.getCountContents());
			values.put(KEY_GameEmpCode, empcode);

			int affectedRows = db.update(Table_Game, values,
					KEY_ContentId + " = ? AND " + KEY_GameEmpCode + " = ?",
					new String[] { String.valueOf(gametable.getContentId()), String.valueOf(empcode) });
			return affectedRows;


		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} 
		finally
		{
			db.close();
		}
	}

	/**
	 * Looks up by course code alone, across all employees, and uses the first matching row. There
	 * is no try block, so with no match the cursor's out-of-bounds exception reaches the caller.
	 * Position 7 (empcode) is skipped and position 8 supplies the content count.
	 */
	public GameTable getGame(String CourseCode) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + Table_Game
				+ " WHERE " + KEY_CourseCode + " = ?";

		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(CourseCode) });
		if (cursor != null)
			cursor.moveToFirst();
		String courseContentPath=cursor.getString(4);
		String decryptedCourseContentPath= DataSecurity.decipher("dataKey",courseContentPath);

		GameTable gametable = new GameTable
				(cursor.getString(0), 
						cursor.getString(1), 
						cursor.getString(2), 
						cursor.getString(3), 
						decryptedCourseContentPath,
						cursor.getString(5),
						cursor.getString(6),
						cursor.getInt(8));
		cursor.close();
		db.close();
		return gametable;
	}

	/**
	 * Returns every game row of the employee with paths deciphered. The list is empty when nothing
	 * matches and null when any exception, including one from decipher, is caught.
	 */
	public List<GameTable> getAllGame(String empcode) {
		List<GameTable> gametableList = new ArrayList<GameTable>();
		// Select All Query
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + Table_Game+ " where "+ KEY_GameEmpCode +" = ?";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(empcode) });
			if (cursor.moveToFirst()) {
				do {
					GameTable gametable = new GameTable();
					gametable.setCourseCode(cursor.getString(0));
					gametable.setCourseTitle(cursor.getString(1));
					gametable.setCourseBriefInformation(cursor.getString(2));
					gametable.setCourseImagePath(cursor.getString(3));
					String courseContentPath=cursor.getString(4);
					String decryptedCourseContentPath=DataSecurity.decipher("dataKey",courseContentPath);
					gametable.setCourseContentPath(decryptedCourseContentPath);
					gametable.setCourseType(cursor.getString(5));
					gametable.setContentId(cursor.getString(6));
					gametable.setCountContents(cursor.getInt(8));
					gametableList.add(gametable);
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close();
		}
		return gametableList;
	}

	public List<GameTable> getDownloadGame() {
		List<GameTable> gametableList = new ArrayList<GameTable>();
		// Select All Query
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + Table_Game+ " WHERE isdownload ='FALSE'";

		try {
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					GameTable gametable = new GameTable();
					gametable.setCourseCode(cursor.getString(0));
					gametable.setCourseTitle(cursor.getString(1));
					gametable.setCourseBriefInformation(cursor.getString(2));
					gametable.setCourseImagePath(cursor.getString(3));
					gametable.setCourseContentPath(cursor.getString(4));
					gametable.setCourseType(cursor.getString(5));
					gametable.setContentId(cursor.getString(6));
					gametableList.add(gametable);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close();
		}
		return gametableList;
	}

	/**
	 * Counts game rows for one content id and employee. A count of 0 tells a caller that
	 * updateGame would affect nothing.
	 */
	public int getGameCount(String contentId, String empcode) {
		String countQuery = "SELECT  * FROM " + Table_Game +" WHERE " + KEY_ContentId + " = ? and "+KEY_GameEmpCode+" = ?";

		SQLiteDatabase db = this.getReadableDatabase();

		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(contentId), String.valueOf(empcode) });
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Counts all game rows of the employee; 0 on SQLiteException.
	 */
	public int getAllGameCount(String empcode) {
		String countQuery = "SELECT  * FROM " + Table_Game+ " where "+ KEY_GameEmpCode +" = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(empcode) });
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Passing a null where clause deletes every game row for every employee, not just the current
	 * one.
	 */
	public void DeleteGames() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(Table_Game, null, null);
		db.close(); 
	}

	/**
	 * Mirrors addGame for the catalog table, including ciphering the content path and storing the
	 * given employee code at position 7.
	 */
	public void addCatalog(GameTable gametable, String empcode) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_CatalogCourseCode, gametable.getCourseCode()); 
		values.put(KEY_CatalogCourseTitle, gametable.getCourseTitle()); 
		values.put(KEY_CatalogCourseBriefInformation, gametable.getCourseBriefInformation());
		values.put(KEY_CatalogCourseImagePath, gametable.getCourseImagePath()); 
		String courseContentPath=gametable.getCourseContentPath();
		String encryptedCourseContentPath=DataSecurity.cipher("dataKey",courseContentPath);
		values.put(KEY_CatalogCourseContentPath, encryptedCourseContentPath); 
		values.put(KEY_CatalogCourseType, gametable.getCourseType()); 
		values.put(KEY_CatalogContentId, gametable.getContentId());
		values.put(KEY_CountContentCatalogue, gametable.getCountContents());
		values.put(KEY_CatalogEmpCode, empcode);
		db.insert(Table_Catalog, null, values);
		db.close(); // Closing database connection

	}

	/**
	 * Matches on contentid and employee code like updateGame and returns the affected-row count, 0
	 * when no row matched or on a caught exception.
	 */
	public int updateCatalog(GameTable gametable, String empcode) {

		SQLiteDatabase db = this.getWritableDatabase();
		try
		{
			// updating row
			ContentValues values = new ContentValues();
			values.put(KEY_CatalogCourseCode, gametable.getCourseCode()); 
			values.put(KEY_CatalogCourseTitle, gametable.getCourseTitle()); 
			values.put(KEY_CatalogCourseBriefInformation, gametable.getCourseBriefInformation()); 
			values.put(KEY_CatalogCourseImagePath, gametable.getCourseImagePath()); 

			String courseContentPath = gametable.getCourseContentPath();
			String encryptedCourseContentPath=DataSecurity.cipher("dataKey",courseContentPath);
			values.put(KEY_CatalogCourseContentPath, encryptedCourseContentPath); 
			values.put(KEY_CatalogCourseType, gametable.getCourseType()); 
			values.put(KEY_CatalogContentId, gametable.getContentId());
			values.put(KEY_CountContentCatalogue, gametable.getCountContents());
			values.put(KEY_CatalogEmpCode, empcode);

			int affectedRows = db.update(Table_Catalog, values,
					KEY_CatalogContentId + " = ? AND " + KEY_CatalogEmpCode + " = ?",
					new String[] { String.valueOf(gametable.getContentId()), String.valueOf(empcode) });
			return affectedRows;


		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		finally
		{
			db.close();
		}

	}

	/**
	 * Returns the first catalog row for the course and employee, with the path deciphered. With no
	 * match, CursorIndexOutOfBoundsException is caught together with SQLiteException, so the
	 * result is null instead of a thrown exception.
	 */
	public GameTable getCatalog(String empcode, String CourseCode) {
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + Table_Catalog
				+ " WHERE " + KEY_CatalogCourseCode + " = ?"+ " AND "+ KEY_CatalogEmpCode + " = ?";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(CourseCode), String.valueOf(empcode) });
			if (cursor != null)
				cursor.moveToFirst();

			String courseContentPath=cursor.getString(4);
			String decryptedCourseContentPath= DataSecurity.decipher("dataKey",courseContentPath);
			GameTable gametable = new GameTable
					(cursor.getString(0), 
							cursor.getString(1), 
							cursor.getString(2), 
							cursor.getString(3), 
							decryptedCourseContentPath,
							cursor.getString(5),
							cursor.getString(6),
							cursor.getInt(8));
			cursor.close();
			return gametable;
		} catch (SQLiteException | CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Lists all catalog rows of the employee with paths deciphered. Only SQLiteException is caught
	 * and turned into null; other runtime exceptions reach the caller.
	 */
	public List<GameTable> getAllCatalog(String empcode) {
		List<GameTable> gametableList = new ArrayList<GameTable>();
		// Select All Query
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + Table_Catalog+ " where "+ KEY_CatalogEmpCode +" = ?";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(empcode) });
			if (cursor.moveToFirst()) {
				do {
					GameTable gametable = new GameTable();
					gametable.setCourseCode(cursor.getString(0));
					gametable.setCourseTitle(cursor.getString(1));
					gametable.setCourseBriefInformation(cursor.getString(2));
					gametable.setCourseImagePath(cursor.getString(3));
					String courseContentPath=cursor.getString(4);
					String decryptedCourseContentPath=DataSecurity.decipher("dataKey",courseContentPath);
					gametable.setCourseContentPath(decryptedCourseContentPath);
					gametable.setCourseType(cursor.getString(5));
					gametable.setContentId(cursor.getString(6));
					gametable.setCountContents(cursor.getInt(8));
					gametableList.add(gametable);
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close();
		}
		return gametableList;
	}

	/**
	 * Returns one GameTable per content row of a single course for the employee, so a course with
	 * three contents yields three entries.
	 */
	public ArrayList<GameTable> getAllCatalogContents(String empcode, String courseCode) {
		ArrayList<GameTable> gametableList = new ArrayList<GameTable>();
		// Select All Query
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + Table_Catalog+ " where "+ KEY_CatalogEmpCode +" = ? and "+ KEY_CatalogCourseCode +"= ?";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(empcode), String.valueOf(courseCode) });
			if (cursor.moveToFirst()) {
				do {
					GameTable gametable = new GameTable();
					gametable.setCourseCode(cursor.getString(0));
					gametable.setCourseTitle(cursor.getString(1));
					gametable.setCourseBriefInformation(cursor.getString(2));
					gametable.setCourseImagePath(cursor.getString(3));
					String courseContentPath=cursor.getString(4);
					String decryptedCourseContentPath=DataSecurity.decipher("dataKey",courseContentPath);
					gametable.setCourseContentPath(decryptedCourseContentPath);
					gametable.setCourseType(cursor.getString(5));
					gametable.setContentId(cursor.getString(6));
					gametable.setCountContents(cursor.getInt(8));
					gametableList.add(gametable);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close();
		}
		return gametableList;
	}

	/**
	 * Counts catalog rows by content id, whereas getCatalogContentCount counts by course code; the
	 * two differ whenever a course has several contents.
	 */
	public int getCatalogCount(String contentId, String empcode) {
		String countQuery = "SELECT  * FROM " + Table_Catalog +" WHERE " + KEY_CatalogContentId + " = ?" +" and "+KEY_CatalogEmpCode+" = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(contentId), String.valueOf(empcode) });
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Number of content rows stored for a course. For example, a course saved through addCatalog
	 * once per each of 3 contents returns 3.
	 */
	public int getCatalogContentCount(String CourseCode, String empcode){
		String countQuery = "SELECT  * FROM " + Table_Catalog +" WHERE " + KEY_CatalogCourseCode + " = ?" +" and "+KEY_CatalogEmpCode+" = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(CourseCode), String.valueOf(empcode) });
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Counts every catalog row of the employee; 0 on SQLiteException.
	 */
	public int getAllCatalogCount(String empcode) {
		String countQuery = "SELECT  * FROM " + Table_Catalog+ " where "+ KEY_CatalogEmpCode +" = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(empcode) });
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Clears the catalog for all employees, since the where clause is null.
	 */
	public void DeleteCatalogs() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(Table_Catalog, null, null);
		db.close(); // Closing database connection
	}

	/**
	 * Writes the six employee fields, including the passcode as supplied by the model, with no
	 * existence check.
	 */
	public void addEmployee(EmployeeTable emptable) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_EmpID, emptable.getEmpID()); 
		values.put(KEY_EmpCode, emptable.getEmpCode()); 
		values.put(KEY_PassCode, emptable.getPassCode());
		values.put(KEY_UserName, emptable.getUserName());
		values.put(KEY_EmpName, emptable.getEmpName());
		values.put(KEY_EmpSTATUS, emptable.getEmpStatus());

		db.insert(Table_Employee, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Rewrites all employee columns for rows matching the model's employee code and returns how
	 * many changed.
	 */
	public int updateEmp(EmployeeTable emptable) {
		SQLiteDatabase db = this.getWritableDatabase();

		try {
			// updating row
			ContentValues values = new ContentValues();
			values.put(KEY_EmpID, emptable.getEmpID()); 
			values.put(KEY_EmpCode, emptable.getEmpCode()); 
			values.put(KEY_PassCode, emptable.getPassCode());
			values.put(KEY_UserName, emptable.getUserName());
			values.put(KEY_EmpName, emptable.getEmpName());
			values.put(KEY_EmpSTATUS, emptable.getEmpStatus());

			int affectedRows = db.update(Table_Employee, values,
					KEY_EmpCode + " = ?",
					new String[] { String.valueOf(emptable.getEmpCode()) });

			return affectedRows;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}

	}

	/**
	 * Only the passcode column is put into the ContentValues, so the other employee columns keep
	 * their values.
	 */
	public int updateEmpPasscode(String empCode, String passcode) {
		SQLiteDatabase db = this.getWritableDatabase();

		try {
			// updating row
			ContentValues values = new ContentValues();
			values.put(KEY_PassCode,passcode);

			int affectedRows = db.update(Table_Employee, values,
					KEY_EmpCode + " = ?",
					new String[] { String.valueOf(empCode) });

			return affectedRows;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}

	}

	/**
	 * Maps the first matching employee row. Only SQLiteException is caught, so with no match the
	 * out-of-bounds exception from the unpositioned cursor reaches the caller rather than
	 * producing null.
	 */
	public EmployeeTable getEmployee(String EmpCode) {
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + Table_Employee
				+ " WHERE " + KEY_EmpCode + " = ?";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(EmpCode) });
			if (cursor != null)
				cursor.moveToFirst();

			EmployeeTable employeeTable = new EmployeeTable
					(cursor.getString(0),
							cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3),
							cursor.getString(4),
							cursor.getInt(5));
			cursor.close();
			return employeeTable;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Counts employee rows with the given code; 0 on SQLiteException.
	 */
	public int getEmpCount(String EmpCode) {
		String countQuery = "SELECT  * FROM " + Table_Employee
				+ " WHERE " + KEY_EmpCode + " = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(EmpCode) });
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Counts every employee row with no filter.
	 */
	public int getAllEmpCount() {
		String countQuery = "SELECT  * FROM " + Table_Employee;
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(countQuery, null);
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Deletes every employee row.
	 */
	public void DeleteEmp() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(Table_Employee, null, null);
		db.close(); // Closing database connection
	}

	/**
	 * No ID is supplied, so SQLite assigns the next autoincrement value; the row's issend flag is
	 * whatever the model carries.
	 */
	public void addSendData(SendData senddata) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_SEmpCode, senddata.getEmpCode()); 
		String VarName = senddata.getVarName();
		String VarValue = senddata.getVarValue();

		values.put(KEY_SVarName, VarName); 
		values.put(KEY_SVarValue, VarValue); 
		values.put(KEY_SCourseCode, senddata.getCourseCode());
		values.put(KEY_SCreatedDate, senddata.getCreatedDate());
		values.put(KEY_isSend, senddata.getisSend());

		db.insert(Table_SendTable, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * The where clause fixes varname to cmi.suspend_data whatever the model's own varname is. Only
	 * that employee's suspend-data rows for the course are rewritten, and they take the model's
	 * varname. The affected-row count is returned.
	 */
	public int updateSendData(SendData senddata) {
		SQLiteDatabase db = this.getWritableDatabase();
		String VarName = senddata.getVarName();
		String VarValue =senddata.getVarValue();
		// updating row
		ContentValues values = new ContentValues();
		values.put(KEY_SEmpCode, senddata.getEmpCode()); 
		values.put(KEY_SVarName,VarName); 
		values.put(KEY_SVarValue, VarValue);
		values.put(KEY_SCourseCode, senddata.getCourseCode());
		values.put(KEY_SCreatedDate, senddata.getCreatedDate());
		values.put(KEY_isSend,senddata.getisSend());

		// The model's employee and course codes are passed to update directly, not through
		// String.valueOf as elsewhere.
		return db.update(Table_SendTable, values, KEY_SEmpCode + " = ? AND "+ KEY_SCourseCode +" = ? AND "+KEY_SVarName+"= ?" ,new String[] { senddata.getEmpCode(), senddata.getCourseCode(),"cmi.suspend_data" });
	}

	/**
	 * Replaces the value and created date of the matching variable and forces issend back to
	 * 'FALSE', so the row shows up again in the pending queries.
	 */
	public void updateSendDataFlagVarValue(ModelData modelData) {
		SQLiteDatabase db = this.getWritableDatabase();

		String query = "update " + Table_SendTable + " set "+KEY_SVarValue +" = ?,"+KEY_SCreatedDate+"=?,"+KEY_isSend+"='FALSE' where "+KEY_SEmpCode+" =? AND "+ KEY_SVarName + " = ? AND "+KEY_SCourseCode+ " =?";
		db.execSQL(query, new Object[] { String.valueOf(modelData.getVarValue()), String.valueOf(modelData.getCreatedDate()),
				String.valueOf(modelData.getEmpCode()), String.valueOf(modelData.getVarName()), String.valueOf(modelData.getCourseCode()) });
		db.close();
	}

	/**
	 * Marks rows as sent only when the stored value still equals the model's value. If
	 * updateSendDataFlagVarValue replaced the value after the model was read, the row does not
	 * match and stays 'FALSE'.
	 */
	public void updateSendDataFlag(ModelData modelData) {
		SQLiteDatabase db = this.getWritableDatabase();

		String query = "update " + Table_SendTable + " set "+KEY_isSend+" = 'TRUE' where "+KEY_SEmpCode+" =? AND "+ KEY_SVarName+ " = ? AND "+ KEY_SVarValue + " = ? AND "+KEY_SCourseCode+" =?";
		db.execSQL(query, new Object[] { String.valueOf(modelData.getEmpCode()), String.valueOf(modelData.getVarName()),
				String.valueOf(modelData.getVarValue()), String.valueOf(modelData.getCourseCode()) });
		db.close();
	}

	/**
	 * Counts all send rows of the employee, sent or pending.
	 */
	public int getSendDataCount(String empCode) {
		String countQuery = "SELECT 1 FROM " + Table_SendTable		+ " WHERE " + KEY_SEmpCode + "=?";

		SQLiteDatabase db = this.getReadableDatabase();

		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(empCode) });

			int count = cursor.getCount();
			cursor.close();

			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		} finally {
			db.close();
		}
	}

	/**
	 * Returns the ID at position 0 of the first row matching employee, course, variable name and
	 * value. IDs start at 1, so the initial 0 signals that no row matched or an SQLiteException
	 * occurred.
	 */
	public int getID(ModelData modelData) {
		SQLiteDatabase db = this.getReadableDatabase();

		int id = 0;
		String countQuery = "SELECT * FROM " + Table_SendTable + " WHERE " + KEY_SEmpCode+ "=? AND "+ KEY_SCourseCode + "=? AND "+ KEY_SVarName +"=? AND "+ KEY_SVarValue+"=?";
		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(modelData.getEmpCode()), String.valueOf(modelData.getCourseCode()),
					String.valueOf(modelData.getVarName()), String.valueOf(modelData.getVarValue()) });
			// Only the first row is taken; when several rows hold identical values, any later IDs
			// are ignored.
			if(cursor.moveToFirst())
			{
				id = cursor.getInt(0);
			}
			cursor.close();
			return id;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		} finally {
			if(db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * Counts rows for the employee, course and variable name regardless of value or flag, logging
	 * the query and count through LogPrint.
	 */
	public int getExistanceCourse(String empcode, String CourseCode,String varname) {

		SQLiteDatabase db = this.getReadableDatabase();

		try {
			String countQuery = "SELECT 1 FROM " + Table_SendTable	+ " WHERE " + KEY_SEmpCode + "=? AND "+	KEY_SCourseCode + "=? AND "+ KEY_SVarName +"=?";
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(empcode), String.valueOf(CourseCode), String.valueOf(varname) });
			int count = cursor.getCount();
			cursor.close();
			LogPrint.e("count2",countQuery+":"+count);
			return count;
		} catch (SQLiteException e) {
			LogPrint.e("ex",e.getMessage());
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Returns each course code that has at least one pending ('FALSE') row for the employee, once
	 * per course thanks to DISTINCT.
	 */
	public ArrayList<String> getDifferentCourses(String empCode) {
		ArrayList<String> courseCodes = new ArrayList<String>();
		String countQuery = "Select distinct "+KEY_SCourseCode+ " from "+Table_SendTable+ " where "+KEY_SEmpCode+" = ? and "+ KEY_isSend +" = 'FALSE'";
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(empCode) });
			if (cursor.moveToFirst()) {
				do {
					courseCodes.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close();
		}
		return courseCodes;
	}

	// Getting All Items
	public ArrayList<ModelData> getAllCoursewiseSendData(String empCode, String courseCode) {
		// Collects the pending rows of one employee and course, including the ID from position 0,
		// so the caller has the values needed by updateSendFlag or updateSendDataFlag. Null is
		// returned on SQLiteException.
		ArrayList<ModelData> senddataList = new ArrayList<ModelData>();
		// Select All Query
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + Table_SendTable+" where "+KEY_isSend+" = 'FALSE' and " +KEY_SEmpCode +" = ? and "+ KEY_SCourseCode + " = ?";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(empCode), String.valueOf(courseCode) });
			if (cursor.moveToFirst()) {
				do {
					ModelData modelData = new ModelData();
					modelData.setId(cursor.getInt(0));
					modelData.setEmpCode(cursor.getString(1));
					modelData.setVarName(cursor.getString(2));
					modelData.setVarValue(cursor.getString(3));
					modelData.setCourseCode(cursor.getString(4));
					modelData.setCreatedDate(cursor.getString(5));
					senddataList.add(modelData);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close();
		}
		return senddataList;
	}

	/**
	 * Returns every send row of the employee in any flag state. The ID is not copied into the
	 * models.
	 */
	public ArrayList<ModelData> getAllSendData(String empCode) {
		ArrayList<ModelData> senddataList = new ArrayList<ModelData>();
		// Select All Query
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + Table_SendTable+" where "+KEY_SEmpCode +" =?";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(empCode) });
			if (cursor.moveToFirst()) {
				do {
					ModelData modelData = new ModelData();
					modelData.setEmpCode(cursor.getString(1));
					modelData.setVarName(cursor.getString(2));
					modelData.setVarValue(cursor.getString(3));
					modelData.setCourseCode(cursor.getString(4));
					modelData.setCreatedDate(cursor.getString(5));
					senddataList.add(modelData);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close();
		}
		return senddataList;
	}

	/**
	 * Gathers pending rows for all employees with all seven columns, ID and flag included, into
	 * SendData objects.
	 */
	public List<SendData> getFlagSendData() {
		String flag = "FALSE";
		List<SendData> senddataList = new ArrayList<SendData>();
		// Select All Query
		SQLiteDatabase db = this.getReadableDatabase();
		// The flag is concatenated as a quoted literal rather than bound; the value comes from the
		// local constant above.
		String selectQuery = "SELECT  * FROM " + Table_SendTable
				+ " WHERE " + KEY_isSend + " = '" + flag + "'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				SendData sendtable = new SendData();
				sendtable.setID(cursor.getInt(0));
				sendtable.setEmpCode(cursor.getString(1));
				sendtable.setVarName(cursor.getString(2));
				sendtable.setVarValue(cursor.getString(3));
				sendtable.setCourseCode(cursor.getString(4));
				sendtable.setCreatedDate(cursor.getString(5));
				sendtable.setisSend(cursor.getString(6));

				// Adding send data to list
				senddataList.add(sendtable);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// return send data list
		return senddataList;
	}

	/**
	 * Returns the open cursor itself, so the caller must close it. The database is left open here
	 * because the cursor still reads from it.
	 */
	public Cursor getSendData(String EmpCode, String CourseCode) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Select All Query

		String selectQuery = "SELECT * FROM " + Table_SendTable	+ " WHERE " + KEY_SEmpCode + " = ? AND "	+ KEY_SCourseCode + " = ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(EmpCode), String.valueOf(CourseCode) });
		return cursor;
	}

	/**
	 * Same hand-off as getSendData, with every send row of every employee.
	 */
	public Cursor getSendDataAll() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Select All Query
		String selectQuery = "SELECT * FROM " + Table_SendTable;
		Cursor cursor = db.rawQuery(selectQuery, null);
		return cursor;
	}

	/**
	 * Returns the newest stored value for one of two SCORM-style variable names. Any other name
	 * returns the initial text "null" without querying. db1 and db2 are separate handles for the
	 * two branches, and both are closed in finally.
	 */
	public String getSVarValue(String EmpCode, String CourseCode,String varname) {
		String varvalue ="null";
		SQLiteDatabase db1 = this.getReadableDatabase();
		SQLiteDatabase db2 = this.getReadableDatabase();
		try{
			if( varname.equals("cmi.suspend_data")) {
				String suspend_varname = "cmi.suspend_data";
				// SQLite lets a bare column sit beside a single max() aggregate and takes it from
				// the row holding the maximum. varvalue is therefore the value of the highest-ID,
				// that is latest inserted, suspend_data row for the employee and course.
				String selectQuery1 = "SELECT  max(ID)," + KEY_SVarValue + " FROM " + Table_SendTable	+ " WHERE " + KEY_SVarName
						+ " = '" + suspend_varname + "' AND "
						+ KEY_SEmpCode + " = ? AND "
						+ KEY_SCourseCode + " = ?";
				Cursor cursor1 = db1.rawQuery(selectQuery1, new String[] { String.valueOf(EmpCode), String.valueOf(CourseCode) });
				// An aggregate without GROUP BY always yields exactly one row. With no matching
				// data that row holds NULLs, so the result then comes from a NULL column rather
				// than from the "null" default.
				if (cursor1 != null)
					cursor1.moveToFirst();
				varvalue = cursor1.getString(1);
				cursor1.close();
				// This branch returns from inside the try; the finally block still closes both
				// handles.
				return varvalue;
			}
			else if(varname.equals("cmi.core.lesson_location"))
			{
				String location_varname = "cmi.core.lesson_location";

				// Same latest-row selection for the lesson location. Unlike the suspend_data
				// branch, the value is returned after the try, through the common return.
				String selectQuery2 = "SELECT  max(ID)," + KEY_SVarValue + " FROM " + Table_SendTable
						+ " WHERE " + KEY_SVarName + " = '" + location_varname + "' AND "
						+ KEY_SEmpCode + " = ? AND "
						+ KEY_SCourseCode + " = ?";
				Cursor cursor2 = db2.rawQuery(selectQuery2, new String[] { String.valueOf(EmpCode), String.valueOf(CourseCode) });
				if (cursor2 != null)
					cursor2.moveToFirst();
				varvalue = cursor2.getString(1);
				cursor2.close();
			}

		} catch (SQLiteException e) {
			e.printStackTrace();
			return varvalue;

		}
		finally {
			db1.close();
			db2.close();
		}
		return varvalue;
	}

	/**
	 * Every column must match for the flag to change. ID is concatenated as an int and the other
	 * six values are bound in order: issend, varname, varvalue, empcode, coursecode, createddate.
	 */
	public void updateSendFlag(
			int ID, String EmpCode, String VarName, String VarValue, 
			String CourseCode, String createddate, String issend) {
		String updateQuery = "UPDATE " + Table_SendTable + " SET "
				+ KEY_isSend + " = ? WHERE " + KEY_ID + " = "
				+ ID + " AND " + KEY_SVarName + " = ?"
				+ " AND " + KEY_SVarValue + " = ? AND "
				+ KEY_SEmpCode + " = ? AND "
				+ KEY_SCourseCode + " = ? AND "
				+ KEY_SCreatedDate + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateQuery, new Object[] { String.valueOf(issend), String.valueOf(VarName), String.valueOf(VarValue),
				String.valueOf(EmpCode), String.valueOf(CourseCode), String.valueOf(createddate) });
		db.close();
	}

	/**
	 * Fetches the most recently inserted pending suspend_data row across all employees, using the
	 * bare-column-with-max rule. With no pending rows the single aggregate row holds NULLs, which
	 * are passed into SendData as read.
	 */
	public SendData getFlagData() {
		String varname = "cmi.suspend_data";
		String flag = "FALSE";
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  max(ID)," + KEY_SEmpCode + ","
				+ KEY_SVarName + "," + KEY_SVarValue + ","
				+ KEY_SCourseCode + ","
				+ KEY_SCreatedDate + "," + KEY_isSend
				+ " FROM " + Table_SendTable + " WHERE " + KEY_SVarName
				+ " = '" + varname + "' AND " + KEY_isSend + " = '"
				+ flag + "'";

		try {
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null)
				cursor.moveToFirst();
			// Despite the variable names, the stored varname and varvalue are passed on exactly as
			// read from positions 2 and 3.
			String decryptedVarName=cursor.getString(2);
			String decryptedVarVal=cursor.getString(3);
			SendData data = new SendData(cursor.getInt(0),
					cursor.getString(1), decryptedVarName,
					decryptedVarVal, cursor.getString(4),
					cursor.getString(5), cursor.getString(6));
			cursor.close();
			return data;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close();
		}

	}

	/**
	 * Counts every row in the send table across all employees and flags.
	 */
	public int getAllSendCount() {
		String countQuery = "SELECT  * FROM " + Table_SendTable;
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(countQuery, null);
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Stores the assigned content under the given employee code, ciphering the content path into
	 * position 6.
	 */
	public void addAssignedCourse(AssignedCourseTable asgcoursetable, String empcode) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_aCourseCode, asgcoursetable.getCourseCode()); 
		values.put(KEY_aCourseTitle, asgcoursetable.getCourseTitle()); 
		values.put(KEY_aAuthorName, asgcoursetable.getAuthorName());
		values.put(KEY_aCourseDesc, asgcoursetable.getCourseDesc()); 
		values.put(KEY_aCourseType, asgcoursetable.getCourseType()); 
		values.put(KEY_aContentID, asgcoursetable.getContentId());

		String encryptedCourseContentPath=DataSecurity.cipher("dataKey",asgcoursetable.getCourseContentPath());
		values.put(KEY_aCourseContentPath, encryptedCourseContentPath); 
		values.put(KEY_AssignedCourseEMPcode, empcode);
		values.put(KEY_aCountContent, asgcoursetable.getCountContent());
		db.insert(Table_AssignedCourse, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Matches on contentid and employee code and rewrites all columns, including the re-ciphered
	 * path. Returns the affected-row count, or 0 on none or a caught exception.
	 */
	public int updateAssignedCourse(AssignedCourseTable asgcoursetable, String empcode) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			// updating row
			ContentValues values = new ContentValues();
			values.put(KEY_aCourseCode, asgcoursetable.getCourseCode()); 
			values.put(KEY_aCourseTitle, asgcoursetable.getCourseTitle()); 
			values.put(KEY_aAuthorName, asgcoursetable.getAuthorName()); 
			values.put(KEY_aCourseDesc, asgcoursetable.getCourseDesc()); 
			values.put(KEY_aCourseType, asgcoursetable.getCourseType());
			values.put(KEY_aContentID, asgcoursetable.getContentId());

			String encryptedCourseContentPath=DataSecurity.cipher("dataKey",asgcoursetable.getCourseContentPath());
			values.put(KEY_aCourseContentPath, encryptedCourseContentPath); 
			values.put(KEY_AssignedCourseEMPcode, empcode);
			values.put(KEY_aCountContent, asgcoursetable.getCountContent());
			int affectedRows = db.update(Table_AssignedCourse, values,
					KEY_aContentID + " = ? AND " + KEY_AssignedCourseEMPcode + " = ?",
					new String[] { String.valueOf(asgcoursetable.getContentId()), String.valueOf(empcode) });
			return affectedRows;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Returns a ModelAssignedCourse filled from the first matching row. If nothing matches, the
	 * returned model is still a new empty instance, not null; null is returned only when an
	 * SQLiteException occurs.
	 */
	public ModelAssignedCourse getAssignedCourse(String empcode, String CourseCode) {
		SQLiteDatabase db = this.getReadableDatabase();
		ModelAssignedCourse modelAssignedCourse =new ModelAssignedCourse();
		String selectQuery = "SELECT  * FROM " + Table_AssignedCourse
				+ " WHERE " + KEY_aCourseCode + " = ? AND "+KEY_AssignedCourseEMPcode+" = ?";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(CourseCode), String.valueOf(empcode) });

			if (cursor.moveToFirst()) {
				modelAssignedCourse.setCourseCode(cursor.getString(0));
				modelAssignedCourse.setCourseTitle(cursor.getString(1));
				modelAssignedCourse.setAuthorName(cursor.getString(2));
				modelAssignedCourse.setCourseDesc(cursor.getString(3));
				modelAssignedCourse.setCourseType(cursor.getString(4));
				// The model keeps content ids and paths as lists, so the single row's values are
				// wrapped in one-element lists.
				ArrayList<String> contentIDL=new ArrayList<>();
				contentIDL.add(cursor.getString(5));
				modelAssignedCourse .setContentId(contentIDL);
				String decryptedCourseContentPath=DataSecurity.decipher("dataKey",cursor.getString(6));
				ArrayList<String> contentPathL=new ArrayList<>();
				contentPathL.add(decryptedCourseContentPath);
				modelAssignedCourse.setCourseContentPath(contentPathL);
				modelAssignedCourse.setCountContent(cursor.getInt(8));
			}
			cursor.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			if(db.isOpen()) {
				db.close();
			}
		}
		return modelAssignedCourse;
	}

	/**
	 * One model per content row of the course, each carrying one-element id and path lists. A
	 * course with two contents yields two models.
	 */
	public ArrayList<ModelAssignedCourse> getAssignedCourseContents(String empcode, String CourseCode) {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<ModelAssignedCourse> modelAssignedCourseList=new ArrayList<>();

		String selectQuery = "SELECT  * FROM " + Table_AssignedCourse
				+ " WHERE " + KEY_aCourseCode + " = ? AND "+KEY_AssignedCourseEMPcode+" = ?";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(CourseCode), String.valueOf(empcode) });

			if (cursor.moveToFirst()) {
				do {
					ModelAssignedCourse modelAssignedCourse=new ModelAssignedCourse();
					modelAssignedCourse.setCourseCode(cursor.getString(0));
					modelAssignedCourse.setCourseTitle(cursor.getString(1));
					modelAssignedCourse.setAuthorName(cursor.getString(2));
					modelAssignedCourse.setCourseDesc(cursor.getString(3));
					modelAssignedCourse.setCourseType(cursor.getString(4));
					ArrayList<String> contentIDL=new ArrayList<>();
					contentIDL.add(cursor.getString(5));
					modelAssignedCourse .setContentId(contentIDL);
					String decryptedCourseContentPath=DataSecurity.decipher("dataKey",cursor.getString(6));
					ArrayList<String> contentPathL=new ArrayList<>();
					contentPathL.add(decryptedCourseContentPath);
					modelAssignedCourse.setCourseContentPath(contentPathL);
					modelAssignedCourseList.add(modelAssignedCourse);
					// The count is set after the model is added, which still takes effect because
					// the list holds a reference to the same object.
					modelAssignedCourse.setCountContent(cursor.getInt(8));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			if(db.isOpen()) {
				db.close();
			}
		}
		return modelAssignedCourseList;
	}

	// Getting All Items
	public List<ModelAssignedCourse> getAllAssignedCourse(String empcode) {
		// Lists every assigned content row of the employee with paths deciphered. The list is
		// empty when nothing matches and null on SQLiteException.
		List<ModelAssignedCourse> modelAssignedCourseList=new ArrayList<>();
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + Table_AssignedCourse+" where "+KEY_AssignedCourseEMPcode+"=?";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(empcode) });
			if (cursor.moveToFirst()) {
				do {

					ModelAssignedCourse modelAssignedCourse=new ModelAssignedCourse();
					modelAssignedCourse.setCourseCode(cursor.getString(0));
					modelAssignedCourse.setCourseTitle(cursor.getString(1));
					modelAssignedCourse.setAuthorName(cursor.getString(2));
					modelAssignedCourse.setCourseDesc(cursor.getString(3));
					modelAssignedCourse.setCourseType(cursor.getString(4));
					ArrayList<String> contentIDL=new ArrayList<>();
					contentIDL.add(cursor.getString(5));
					modelAssignedCourse .setContentId(contentIDL);
					String decryptedCourseContentPath=DataSecurity.decipher("dataKey",cursor.getString(6));
					ArrayList<String> contentPathL=new ArrayList<>();
					contentPathL.add(decryptedCourseContentPath);
					modelAssignedCourse.setCourseContentPath(contentPathL);
					modelAssignedCourseList.add(modelAssignedCourse);
					modelAssignedCourse.setCountContent(cursor.getInt(8));
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close();
		}

		return modelAssignedCourseList;
	}

	/**
	 * Counts assigned rows by content id for the employee, the same key updateAssignedCourse
	 * matches on.
	 */
	public int getAssignedCourseCount(String contentID, String empcode) {
		String countQuery = "SELECT  * FROM " + Table_AssignedCourse +" WHERE "+ KEY_aContentID + " = ? and "+KEY_AssignedCourseEMPcode+"=?";
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(contentID), String.valueOf(empcode) });
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Counts assigned rows by course code. There is no try block here, so an SQLiteException
	 * reaches the caller instead of becoming 0.
	 */
	public int getAssignedContentCount(String CourseCode, String empcode) {
		String countQuery = "SELECT  * FROM " + Table_AssignedCourse +" WHERE "+ KEY_aCourseCode + " = ? and "+KEY_AssignedCourseEMPcode+"=?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(CourseCode), String.valueOf(empcode) });
		int count = cursor.getCount();
		cursor.close();
		// return count
		return count;
	}

	/**
	 * Counts all assigned rows of the employee; 0 on SQLiteException.
	 */
	public int getAllAssignedCourseCount(String empcode) {
		String countQuery = "SELECT  * FROM " + Table_AssignedCourse+" where "+KEY_AssignedCourseEMPcode+"=?";
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(empcode) });
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Removes assigned rows for every employee.
	 */
	public void DeleteAssignedCourse() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(Table_AssignedCourse, null, null);
		db.close(); 
	}

	/**
	 * Stores the eleven model fields plus the employee code, with the content path ciphered before
	 * insertion.
	 */
	public void addInProgress(InProgressTable inprgtable, String empcode) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_pCourseCode, inprgtable.getCourseCode()); 
		values.put(KEY_pCourseTitle, inprgtable.getCourseTitle()); 
		values.put(KEY_pAssessment, inprgtable.getAssessment()); 
		values.put(KEY_pFeedback, inprgtable.getFeedback()); 
		values.put(KEY_pCompDate, inprgtable.getCompDate());
		values.put(KEY_pCourseType, inprgtable.getCourseType()); 
		values.put(KEY_pContentId, inprgtable.getContentId());
		values.put(KEY_pAssessmentStatus, inprgtable.getAssessmentStatus());
		values.put(KEY_pFeedbackStatus, inprgtable.getFeedbackstatus());

		String encryptedCourseContentPath=DataSecurity.cipher("dataKey",inprgtable.getCourseContentPath());
		values.put(KEY_pCourseContentPath,encryptedCourseContentPath);
		values.put(KEY_pEMPCode,empcode);
		values.put(KEY_pCountContent,inprgtable.getCountContent());

		db.insert(Table_InProgress, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Matches on contentid and employee code, rewrites all twelve columns and returns the
	 * affected-row count. It returns 0 on a caught exception.
	 */
	public int updateInProgress(InProgressTable inprgtable, String empcode) {

		SQLiteDatabase db = this.getWritableDatabase();

		try {
			// updating row
			ContentValues values = new ContentValues();
			values.put(KEY_pCourseCode, inprgtable.getCourseCode()); 
			values.put(KEY_pCourseTitle, inprgtable.getCourseTitle()); 
			values.put(KEY_pAssessment, inprgtable.getAssessment()); 
			values.put(KEY_pFeedback, inprgtable.getFeedback()); 
			values.put(KEY_pCompDate, inprgtable.getCompDate());
			values.put(KEY_pCourseType, inprgtable.getCourseType());
			values.put(KEY_pContentId, inprgtable.getContentId());
			values.put(KEY_pAssessmentStatus, inprgtable.getAssessmentStatus());
			values.put(KEY_pFeedbackStatus, inprgtable.getFeedbackstatus());
			String encryptedCourseContentPath=DataSecurity.cipher("dataKey",inprgtable.getCourseContentPath());
			values.put(KEY_pCourseContentPath, encryptedCourseContentPath);
			values.put(KEY_pEMPCode,empcode);
			values.put(KEY_pCountContent,inprgtable.getCountContent());

			int affectedRows = db.update(Table_InProgress, values,
					KEY_pContentId + " = ? AND " + KEY_pEMPCode + " = ?",
					new String[] { String.valueOf(inprgtable.getContentId()), String.valueOf(empcode) });
			return affectedRows;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			if(db.isOpen()) {
				db.close(); // Closing database connection
			}
		}
	}

	/**
	 * Reads the first in-progress row for the course and employee, deciphering position 9 and
	 * skipping the employee code at 10. With no match, CursorIndexOutOfBoundsException is caught
	 * and null is returned.
	 */
	public InProgressTable getInProgress(String CourseCode, String empcode) {
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + Table_InProgress
				+ " WHERE " + KEY_pCourseCode + " = ? and "+ KEY_pEMPCode +"=?";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(CourseCode), String.valueOf(empcode) });
			if (cursor != null)
				cursor.moveToFirst();

			String decryptedCourseContentPath=DataSecurity.decipher("dataKey",cursor.getString(9));

			InProgressTable inprgtable = new InProgressTable
					(cursor.getString(0),//courseCode
							cursor.getString(1),//coursetitle
							cursor.getString(2),//assessment
							cursor.getString(3),//feedback
							cursor.getString(4),//compdate
							cursor.getString(5),//coursetype
							cursor.getString(6),//contentid
							cursor.getString(7),//assessment status
							cursor.getString(8),//feedback status
							decryptedCourseContentPath,//coursecontentpath
							cursor.getInt(11));//countcontent
			cursor.close();
			return inprgtable;
		} catch (SQLiteException | CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close(); // Closing database connection
		}
	}

	/**
	 * Lists all in-progress rows of the employee with paths deciphered; empty when none exist,
	 * null on SQLiteException.
	 */
	public List<InProgressTable> getAllInProgress(String empcode) {
		List<InProgressTable> inprgtableList = new ArrayList<InProgressTable>();
		// Select All Query
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + Table_InProgress+" where "+KEY_pEMPCode+" =?";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(empcode) });
			if (cursor.moveToFirst()) {
				do {
					InProgressTable inprgtable = new InProgressTable();
					inprgtable.setCourseCode(cursor.getString(0));
					inprgtable.setCourseTitle(cursor.getString(1));
					inprgtable.setAssessment(cursor.getString(2));
					inprgtable.setFeedback(cursor.getString(3));
					inprgtable.setCompDate(cursor.getString(4));
					inprgtable.setCourseType(cursor.getString(5));
					inprgtable.setContentId(cursor.getString(6));
					inprgtable.setAssessmentStatus(cursor.getString(7));
					inprgtable.setFeedbackstatus(cursor.getString(8));
					String decryptedCourseContentPath=DataSecurity.decipher("dataKey",cursor.getString(9));
					inprgtable.setCourseContentPath(decryptedCourseContentPath);
					inprgtable.setCountContent(cursor.getInt(11));
					inprgtableList.add(inprgtable);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close();
		}
		return inprgtableList;
	}

	/**
	 * One InProgressTable per content row of a single course for the employee.
	 */
	public ArrayList<InProgressTable> getAllInProgressContents(String empcode, String coursecode) {
		ArrayList<InProgressTable> inprgtableList = new ArrayList<InProgressTable>();
		// Select All Query
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + Table_InProgress+" where "+KEY_pEMPCode+" =? and  "+KEY_pCourseCode+" =?";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(empcode), String.valueOf(coursecode) });
			if (cursor.moveToFirst()) {
				do {
					InProgressTable inprgtable = new InProgressTable();
					inprgtable.setCourseCode(cursor.getString(0));
					inprgtable.setCourseTitle(cursor.getString(1));
					inprgtable.setAssessment(cursor.getString(2));
					inprgtable.setFeedback(cursor.getString(3));
					inprgtable.setCompDate(cursor.getString(4));
					inprgtable.setCourseType(cursor.getString(5));
					inprgtable.setContentId(cursor.getString(6));
					inprgtable.setAssessmentStatus(cursor.getString(7));
					inprgtable.setFeedbackstatus(cursor.getString(8));
					String decryptedCourseContentPath=DataSecurity.decipher("dataKey",cursor.getString(9));
					inprgtable.setCourseContentPath(decryptedCourseContentPath);
					inprgtable.setCountContent(cursor.getInt(11));
					inprgtableList.add(inprgtable);
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close();
		}
		return inprgtableList;
	}

	/**
	 * Counts in-progress rows by content id and employee, the key updateInProgress uses.
	 */
	public int getInProgressCount(String contentId, String empcode) {
		String countQuery = "SELECT  * FROM " + Table_InProgress+" WHERE "+ KEY_pContentId + " = ? and "+KEY_pEMPCode+" = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(contentId), String.valueOf(empcode) });
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Counts in-progress rows by course code. Without a try block, query errors propagate to the
	 * caller.
	 */
	public int getInProgressContentCount(String CourseCode, String empcode){
		String countQuery = "SELECT  * FROM " + Table_InProgress+" WHERE "+ KEY_pCourseCode + " = ? and "+KEY_pEMPCode+" = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(CourseCode), String.valueOf(empcode) });
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Counts all in-progress rows of the employee; 0 on SQLiteException.
	 */
	public int getAllInProgressCount(String empcode) {
		String countQuery = "SELECT  * FROM " + Table_InProgress+" where "+KEY_pEMPCode+"=?";
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(empcode) });
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close();
		}
	}

	/**
	 * Deletes every in-progress row for all employees.
	 */
	public void DeleteInProgress() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(Table_InProgress, null, null);
		db.close(); // Closing database connection
	}

	/**
	 * Counts reminders for the employee and course using the SELECT 1 form; 0 on SQLiteException.
	 */
	public int getReminderCount(String empcode, String CourseCode) {
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			String countQuery = "SELECT 1 FROM " + Table_Reminder
					+ " WHERE " + KEY_remEMPcode + "=?" + " AND "
					+ KEY_remCourseCode + "=?";

			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(empcode), String.valueOf(CourseCode) });
			int count = cursor.getCount();
			cursor.close();
			// return count
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close(); // Closing database connection
		}
	}

	/**
	 * Expects four strings: employee code, course code, date and time. After inserting, it queries
	 * every reminder with the same employee and course to obtain the generated key.
	 */
	public int addReminder(ArrayList<String> data) {
		int id = -1;
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_remEMPcode, data.get(0)); // EmpCode
		values.put(KEY_remCourseCode, data.get(1)); // CourseCode
		values.put(KEY_remDate, data.get(2));
		values.put(KEY_remTime, data.get(3));

		// Inserting Row in sqliteDatabase
		db.insert(Table_Reminder, null, values);

		// Select All Query
		String keyQuery = "select * from " + Table_Reminder + " where " + KEY_remEMPcode + "= ? and " + KEY_remCourseCode + " = ?";
		Cursor cursor = db.rawQuery(keyQuery, new String[] { String.valueOf(data.get(0)), String.valueOf(data.get(1)) });
		if (cursor.moveToFirst()) {
			do {
				// Each pass overwrites id, so the result is the reminder_id of the last row the
				// cursor visits. It stays -1 only when no row matched.
				id = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close(); // Closing database connection
		// return reminder id
		return id;
	}

	/**
	 * Rewrites date and time for the employee and course, then reads back a reminder_id the same
	 * way addReminder does. It returns -1 when no reminder exists for the pair.
	 */
	public int UpdateReminder(ArrayList<String> data) {
		int id = -1;
		SQLiteDatabase db = this.getWritableDatabase();
		// updating row
		ContentValues values = new ContentValues();
		values.put(KEY_remEMPcode, data.get(0)); // EmpCode
		values.put(KEY_remCourseCode, data.get(1)); // CourseCode
		values.put(KEY_remDate, data.get(2));
		values.put(KEY_remTime, data.get(3));

		// Updating row in sqliteDatabase
		db.update(Table_Reminder, values,
				KEY_remEMPcode + " = ? AND " + KEY_remCourseCode + " = ?",
				new String[] {String.valueOf(data.get(0)), data.get(1)});

		// Select All Query
		String keyQuery = "select * from " + Table_Reminder + " where " + KEY_remEMPcode + "= ? and " + KEY_remCourseCode + " = ?";
		Cursor cursor = db.rawQuery(keyQuery, new String[] { String.valueOf(data.get(0)), String.valueOf(data.get(1)) });
		if (cursor.moveToFirst()) {
			do {
				id = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close(); // Closing database connection
		// return reminder id
		return id;
	}

	/**
	 * Returns four strings per matching reminder: employee code, course code, date and time,
	 * leaving out reminder_id at position 0. Null is returned on SQLiteException.
	 */
	public ArrayList<String> GetReminder(String EmpCode, String CourseCode) {
		ArrayList<String> remData = new ArrayList<String>(); 
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + Table_Reminder + " WHERE "+ KEY_remEMPcode + " = ? AND "+KEY_remCourseCode + "=?";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(EmpCode), String.valueOf(CourseCode) });
			if (cursor.moveToFirst()) {
				do {
					remData.add(cursor.getString(1)); 
					remData.add(cursor.getString(2));
					remData.add(cursor.getString(3));
					remData.add(cursor.getString(4));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close();
		}
		return remData;
	}

	/**
	 * Counts favorite rows for the employee and course with the SELECT 1 form; 0 on
	 * SQLiteException.
	 */
	public int getFavoriteCount(String empcode, String CourseCode) {
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			String countQuery = "SELECT 1 FROM " + Table_Favorite
					+ " WHERE " + KEY_FavEMPcode + "=? AND "
					+ KEY_FavCourseCode + "=?";

			Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(empcode), String.valueOf(CourseCode) });
			int count = cursor.getCount();
			cursor.close();
			// return count
			return count;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			db.close(); // Closing database connection
		}
	}

	/**
	 * Inserts the favorite as given, including its isfav value, with no existence check.
	 */
	public void addFavorite(ModelFavorite modelFavorite) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_FavEMPcode, modelFavorite.get_FavEMPcode()); // EmpCode
		values.put(KEY_FavMenuCode, modelFavorite.get_FavMenuCode());//menucode
		values.put(KEY_FavCourseCode, modelFavorite.get_FavCourseCode()); // CourseCode
		values.put(KEY_FavIsFav, modelFavorite.get_FavIsFav());

		// Inserting Row in sqliteDatabase
		db.insert(Table_Favorite, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Matches on employee and course code and rewrites menu code and isfav along with them.
	 * Returns the affected-row count, or 0.
	 */
	public int updateFavorite(ModelFavorite modelFavorite) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
		// updating row
		ContentValues values = new ContentValues();
		values.put(KEY_FavEMPcode, modelFavorite.get_FavEMPcode()); // EmpCode
		values.put(KEY_FavMenuCode, modelFavorite.get_FavMenuCode());//menucode
		values.put(KEY_FavCourseCode, modelFavorite.get_FavCourseCode()); // CourseCode
		values.put(KEY_FavIsFav, modelFavorite.get_FavIsFav());

		int affectedRows = db.update(Table_Favorite, values, KEY_FavEMPcode + " = ? AND " + KEY_FavCourseCode + " = ?",
				new String[]{String.valueOf(modelFavorite.get_FavEMPcode()), String.valueOf(modelFavorite.get_FavCourseCode())});

		return affectedRows;
	} catch (Exception e) {
		e.printStackTrace();
		return 0;
	}
		finally {
		db.close();
	}

	}

	/**
	 * Returns the favorite for the employee and course only while that course has no history row
	 * for the same employee. For example, a favorite on a course already in history yields null,
	 * the same result as no favorite at all.
	 */
	public ModelFavorite getFavorite(String EmpCode, String courseCode) {
		SQLiteDatabase db = this.getReadableDatabase();

		// NOT IN yields no match if the subquery returns any NULL coursecode. A history row with a
		// NULL course code for this employee therefore hides every favorite from this query.
		String selectQuery = "SELECT  * FROM " + Table_Favorite + " WHERE "+ KEY_FavEMPcode + " = ? and "+ KEY_FavCourseCode + " = ? and "+ " "+KEY_FavCourseCode+" not in (select "+KEY_historyCourseCode+" from "+Table_history+" where "+KEY_historyEMPcode+" = ?)";
		try {
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(EmpCode), String.valueOf(courseCode), String.valueOf(EmpCode) });
			if (cursor.moveToFirst()) {
				int menucode = cursor.getInt(1);
				int isfav = cursor.getInt(3);
				ModelFavorite favorite = new ModelFavorite(EmpCode, menucode, courseCode, isfav);
				cursor.close();
				// return favorite code
				return favorite;
			} else {
				return null;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close(); // Closing database connection
		}
	}

	/**
	 * Returns every favorite of the employee, including rows whose isfav is 0 and courses already
	 * in history. Null is returned on SQLiteException.
	 */
	public ArrayList<ModelFavorite> getFavoriteAll(String EmpCode) {
		ArrayList<ModelFavorite> modelFavorites = new ArrayList<>();
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + Table_Favorite + " WHERE "+ KEY_FavEMPcode + " = ?";
		try {
			// looping through all rows and adding to list
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(EmpCode) });
			if (cursor.moveToFirst()) {
				do {
					int menucode = cursor.getInt(1);
					String courseCode = cursor.getString(2);
					int isfav = cursor.getInt(3);

					ModelFavorite modelFavorite = new ModelFavorite(EmpCode, menucode, courseCode, isfav);
					modelFavorites.add(modelFavorite);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			db.close(); // Closing database connection
		}
		// return favorite list
		return modelFavorites;
	}

	/**
	 * Keeps only favorites with isfav equal to 1 whose course is absent from the employee's
	 * history. The employee code is bound twice, once for the outer query and once for the
	 * subquery.
	 */
	public ArrayList<ModelFavorite> getFavoriteAllWithMenu(String EmpCode, int menuCode) {
		ArrayList<ModelFavorite> modelFavorites = new ArrayList<>();
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + Table_Favorite + " WHERE "+ KEY_FavEMPcode + " = ?" +" AND "+ KEY_FavIsFav +"= '1'"+" AND "+KEY_FavCourseCode+" not in (select "+KEY_historyCourseCode+" from "+Table_history+" where "+KEY_historyEMPcode+" = ?)";
		// The cursor is opened before the try, so a query error here propagates to the caller,
		// while errors while reading rows are caught and the partial list is returned.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(EmpCode), String.valueOf(EmpCode) });
		try {
			if (cursor.moveToFirst()) {
				do {
					int menucode = cursor.getInt(1);
					String courseCode = cursor.getString(2);
					int isfav = cursor.getInt(3);

					ModelFavorite modelFavorite = new ModelFavorite(EmpCode, menucode, courseCode, isfav);
					modelFavorites.add(modelFavorite);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		} finally {
			// closing connection
			cursor.close();
			db.close();
		}
		return modelFavorites;
	}

}
