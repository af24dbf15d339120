/*
 * Creates and seeds a per-user SQLite database on Android, and offers a few helpers that read and
 * write a message-count table. On first creation, onCreate builds every table and has ReadTxtFile
 * parse twelve asset text files into instance lists. The insert methods then copy those lists into
 * the matching tables, so each file must be read before its insert runs. The plain, HK and EN
 * table sets share a schema per kind and differ only in asset name and table suffix. An upgrade
 * from version 1 to 2 adds the warning, warning2 and setTime tables and seeds the time slots.
 */
package com.branoro.glob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.branoro.R;
import com.branoro.client.entity.FoodVo;
import com.branoro.client.entity.SportVo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Table with one text column per message category plus userId; the newNum helpers below use
	 * map keys directly as its column names.
	 */
	public static final String NEW_MSG_NUM_TABLE = "newNum";

	public static final String CREATE_NEW_MSG_NUM_TABLE = "create table "
			+ NEW_MSG_NUM_TABLE
			+ " (_id integer primary key autoincrement,"
			+ "userId text, " + "suggest text, " + "agentMsg text , "
			+ "bulletin text, "
			+ "trusPass text ,trusObjection  text,trusWait  text,"
			+ "sevReq  text," + "personalAppr  text " + ") ;";

	public static final String DROP_NEW_MSG_NUM_TABLE = "DROP TABLE IF EXISTS "
			+ NEW_MSG_NUM_TABLE + ";";

	private static final String DB_NAME = "bgm.db";
	/**
	 * onUpgrade only acts on the 1 to 2 step, so raising this number needs a new branch there or
	 * existing databases get no schema change.
	 */
	private static final int version = 2; // 数据库版本

	/**
	 * Shared handle that each public helper reassigns and closes before returning, so between
	 * calls it refers to a closed database.
	 */
	SQLiteDatabase db;

	/**
	 * Buffers that ReadTxtFile fills and the insert methods drain; they are never cleared, so
	 * reading the same asset twice on one instance would insert its rows twice.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private ArrayList<String> listInsulin = new ArrayList<String>();
	private ArrayList<FoodVo> listFood = new ArrayList<FoodVo>();
	private ArrayList<SportVo> listSport = new ArrayList<SportVo>();

	/**
	 * HK and EN counterparts of the buffers above, filled from the assets with the matching
	 * suffix.
	 */
	private ArrayList<String> listHK = new ArrayList<String>();
	private ArrayList<String> listInsulinHK = new ArrayList<String>();
	private ArrayList<FoodVo> listFoodHK = new ArrayList<FoodVo>();
	private ArrayList<SportVo> listSportHK = new ArrayList<SportVo>();
	private ArrayList<String> listEN = new ArrayList<String>();
	private ArrayList<String> listInsulinEN = new ArrayList<String>();
	private ArrayList<FoodVo> listFoodEN = new ArrayList<FoodVo>();
	private ArrayList<SportVo> listSportEN = new ArrayList<SportVo>();
	/**
	 * Kept for asset access in ReadTxtFile and for string resources in insertInitTime.
	 */
	private Context ct;

	/**
	 * The file name is the user id prefixed to DB_NAME, so uId "42" opens "42bgm.db" and every
	 * user gets a separate database; a null uId becomes "nullbgm.db" through string concatenation.
	 */
	public DatabaseHelper(Context context, String uId) {
		super(context, uId + DB_NAME, null, version);
		ct = context;
		Log.i("DBinit", "ddddddddddddddddbgm.db," + version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("test", "table linkManInfo create!!");
		String sql = "create table linkManInfo("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "address VARCHAR, password VARCHAR, birthday VARCHAR, centerId VARCHAR, "
				+ "centerName VARCHAR, headImageUrl VARCHAR, height VARCHAR, identifyCard VARCHAR, mobilePhone VARCHAR, "
				+ "nickName VARCHAR, pickFood VARCHAR, userName VARCHAR, servLevel VARCHAR, servLevelName VARCHAR,"
				+ " sex VARCHAR, sexName VARCHAR, telePhone VARCHAR, updateStaff VARCHAR, updateTime VARCHAR, "
				+ "weight VARCHAR, email VARCHAR,linkManId VARCHAR,allergDrug VARCHAR,allergFood VARCHAR);";

		String agentMsg = "create table agentMsg("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "centerId VARCHAR, " + "content VARCHAR, "
				+ "contentLen VARCHAR, contentType VARCHAR, "
				+ "dealTime VARCHAR, dealUser VARCHAR, direct VARCHAR, "
				+ "messageId VARCHAR, "
				+ "messageType VARCHAR, sendUser VARCHAR, stat VARCHAR, sendTim VARCHAR);";
		/**
		 * 意见建议表
		 */
		String suggest = "CREATE TABLE suggested("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "adviceId VARCHAR,"
				+ "adviceTime VARCHAR," + "content VARCHAR,"
				+ "exptId VARCHAR,attach VARCHAR)";

		String version = "CREATE TABLE version("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "versionId VARCHAR,"
				+ "title VARCHAR," + "verDesc VARCHAR,"
				+ "verModule VARCHAR,"
				+ "version VARCHAR,verUrl VARCHAR)";

		// The four string tables are executed here; the remaining tables follow, each right after
		// its statement is built.
		db.execSQL(sql);
		db.execSQL(suggest);
		db.execSQL(agentMsg);
		db.execSQL(version);

		String hypoglycemicDrugs = "CREATE TABLE hypoglycemicDrugs(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "medicineName VARCHAR)";
		db.execSQL(hypoglycemicDrugs);

		String insulin = "CREATE TABLE insulin(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "insulinName VARCHAR)";
		db.execSQL(insulin);

		String sport = "CREATE TABLE sport(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "sportName VARCHAR,"
				+ "time VARCHAR,"+"quantity VARCHAR)";
		db.execSQL(sport);

		String food = "CREATE TABLE food(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "foodName VARCHAR,"
				+ "category VARCHAR,"+"weight VARCHAR,"+"quantity VARCHAR)";

		db.execSQL(food);

		String hypoglycemicDrugsHK = "CREATE TABLE hypoglycemicDrugsHK(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "medicineName VARCHAR)";
		db.execSQL(hypoglycemicDrugsHK);

		String insulinHK = "CREATE TABLE insulinHK(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "insulinName VARCHAR)";
		db.execSQL(insulinHK);

		String sportHK = "CREATE TABLE sportHK(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "sportName VARCHAR,"
				+ "time VARCHAR," + "quantity VARCHAR)";
		db.execSQL(sportHK);

		String foodHK = "CREATE TABLE foodHK(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "foodName VARCHAR,"
				+ "category VARCHAR," + "weight VARCHAR," + "quantity VARCHAR)";

		db.execSQL(foodHK);

		String hypoglycemicDrugsEN = "CREATE TABLE hypoglycemicDrugsEN(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "medicineName VARCHAR)";
		db.execSQL(hypoglycemicDrugsEN);

		String insulinEN = "CREATE TABLE insulinEN(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "insulinName VARCHAR)";
		db.execSQL(insulinEN);

		String sportEN = "CREATE TABLE sportEN(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "sportName VARCHAR,"
				+ "time VARCHAR," + "quantity VARCHAR)";
		db.execSQL(sportEN);

		String foodEN = "CREATE TABLE foodEN(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "foodName VARCHAR,"
				+ "category VARCHAR," + "weight VARCHAR," + "quantity VARCHAR)";

		db.execSQL(foodEN);

		// warning, warning2 and setTime are defined identically in onUpgrade, so a fresh install
		// and an upgraded version 1 database end with the same columns.
		String warning = "CREATE TABLE warning(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "information VARCHAR,"
				+ "time VARCHAR,flag VARCHAR,longTime VARCHAR)";

		db.execSQL(warning);

		String warning2 = "CREATE TABLE warning2(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "repeat VARCHAR,"
				+ "time VARCHAR,longTime VARCHAR,tag VARCHAR,tagId VARCHAR,point VARCHAR,flag VARCHAR)";

		db.execSQL(warning2);

		String time = "CREATE TABLE setTime(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "time VARCHAR,"
				+ "time2 VARCHAR)";

		db.execSQL(time);

		// On a new database the table does not exist yet, so the IF EXISTS drop is a no-op and the
		// create always runs on an empty name.
		db.execSQL(DROP_NEW_MSG_NUM_TABLE);
		db.execSQL(CREATE_NEW_MSG_NUM_TABLE);

		// All twelve files are parsed before any insert, because each insert method only walks the
		// list its file filled.
		ReadTxtFile("hypoglycemicDrugs.txt");
		ReadTxtFile("insulin.txt");
		ReadTxtFile("sport.txt");
		ReadTxtFile("food.txt");

		ReadTxtFile("hypoglycemicDrugsHK.txt");
		ReadTxtFile("insulinHK.txt");
		ReadTxtFile("sportHK.txt");
		ReadTxtFile("foodHK.txt");

		ReadTxtFile("hypoglycemicDrugsEN.txt");
		ReadTxtFile("insulinEN.txt");
		ReadTxtFile("sportEN.txt");
		ReadTxtFile("foodEN.txt");

		// The sport tables receive duration in "time" and calorie in "quantity", and the food
		// tables receive sort in "category" and calorie in "quantity".
		insertHypoglycemicDrugs(db);
		insertInsulin(db);
		insertSport(db);
		insertFood(db);

		insertHypoglycemicDrugsHK(db);
		insertInsulinHK(db);
		insertSportHK(db);
		insertFoodHK(db);

		insertHypoglycemicDrugsEN(db);
		insertInsulinEN(db);
		insertSportEN(db);
		insertFoodEN(db);

		Log.d("test", "table linkManInfo createSSSSSSSSSSSSSS!!");
		// Seeds the eighteen default reminder slots into setTime, the last table created above.
		insertInitTime(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("数据库版本...", oldVersion + "," + newVersion);
		if (oldVersion == 1 && newVersion == 2) {// 自动更新数据库
			Log.i("更新", "............");
			String warning = "CREATE TABLE warning(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "information VARCHAR,"
					+ "time VARCHAR,flag VARCHAR,longTime VARCHAR)";

			db.execSQL(warning);

			String warning2 = "CREATE TABLE warning2(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "repeat VARCHAR," + "time VARCHAR,longTime VARCHAR,"
					+ "tag VARCHAR,tagId VARCHAR,point VARCHAR,flag VARCHAR)";

			db.execSQL(warning2);

			String time = "CREATE TABLE setTime(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "time VARCHAR,"
					+ "time2 VARCHAR)";

			db.execSQL(time);
			// The new setTime table is empty at this point, so seeding it here gives it the same
			// eighteen rows a fresh install gets.
			insertInitTime(db);
		}
	}

	/**
	 * Loads one bundled asset by name into the buffer that belongs to it, one entry per line; the
	 * exact name picks both the buffer and how each line is parsed.
	 */
	public void ReadTxtFile(String strFilePath) {
		String path = strFilePath;
		// 打开文件
		File file = new File(path);
		// 如果path是传递过来的参数，可以做一个非目录的判断
		if (file.isDirectory()) {
			Log.d("TestFile", "The File doesn't not exist.");
		} else {
			try {
				// The content is read through the AssetManager, which opens files packaged with
				// the app rather than the file system path checked above.
				InputStream instream = ct.getResources().getAssets().open(strFilePath);
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					// Names are compared exactly, so an asset name not listed here is opened and
					// closed without any line being read.
					if(strFilePath.equals("hypoglycemicDrugs.txt")) {
						while (true) {
							String line = buffreader.readLine();
							if (line == null) {
								break;
							}
							// Drug lines are stored whole, one medicine name per row.
							list.add(line);
							System.out.println(line);
						}
					}else if(strFilePath.equals("insulin.txt")){
						while (true) {
							String line = buffreader.readLine();
							if (line == null) {
								break;
							}
							listInsulin.add(line);
							System.out.println(line);
						}
					}else if(strFilePath.equals("sport.txt")){
						while (true) {
							String line = buffreader.readLine();
							if (line == null) {
								break;
							}
							// Sport lines are "name:duration:calorie", so "Walk:30:90" yields name
							// "Walk", duration "30" and calorie "90" as strings; a line with fewer
							// than three parts throws ArrayIndexOutOfBoundsException, which
							// neither catch clause handles.
							String[] sportTemp = line.split(":");
							SportVo sv=new SportVo();
							sv.setSportName(sportTemp[0]);
							sv.setDuration(sportTemp[1]);
							sv.setCalorie(sportTemp[2]);
							listSport.add(sv);
							System.out.println(line);
						}
					}else if(strFilePath.equals("food.txt")){
						while (true) {
							String line = buffreader.readLine();
							if (line == null) {
								break;
							}
							// Each line has the form "sort:food:weight:calorie", and a blank
							// weight or calorie is left unset on the FoodVo. String.split with a
							// limit of -1 keeps trailing empty strings, so a line ending in ":"
							// still has four parts. A non-numeric weight or calorie throws
							// NumberFormatException, which is not caught here either.
							String[] foodTemp = line.split(":", -1);
							FoodVo fv=new FoodVo();
							fv.setSort(foodTemp[0]);
							fv.setFood(foodTemp[1]);
							if(!foodTemp[2].equals("")){
								fv.setWeight(Double.parseDouble(foodTemp[2]));
							}
							if(!foodTemp[3].equals("")){
								fv.setCalorie(Double.parseDouble(foodTemp[3]));
							}
							listFood.add(fv);
							System.out.println(line);
						}
					}else if(strFilePath.equals("hypoglycemicDrugsHK.txt")) {
						while (true) {
							String line = buffreader.readLine();
							if (line == null) {
								break;
							}
							listHK.add(line);
							System.out.println(line);
						}
					}else if(strFilePath.equals("insulinHK.txt")){
						while (true) {
							String line = buffreader.readLine();
							if (line == null) {
								break;
							}
							listInsulinHK.add(line);
							System.out.println(line);
						}
					}else if(strFilePath.equals("sportHK.txt")){
						while (true) {
							String line = buffreader.readLine();
							if (line == null) {
								break;
							}
							// Same three-part sport format as sport.txt, collected into the HK
							// buffer.
							String[] sportTemp = line.split(":");
							SportVo sv=new SportVo();
							sv.setSportName(sportTemp[0]);
							sv.setDuration(sportTemp[1]);
							sv.setCalorie(sportTemp[2]);
							listSportHK.add(sv);
							System.out.println(line);
						}
					}else if(strFilePath.equals("foodHK.txt")){
						while (true) {
							String line = buffreader.readLine();
							if (line == null) {
								break;
							}
							// Same four-part food format as food.txt, collected into the HK
							// buffer.
							String[] foodTemp = line.split(":", -1);
							FoodVo fv=new FoodVo();
							fv.setSort(foodTemp[0]);
							fv.setFood(foodTemp[1]);
							if(!foodTemp[2].equals("")){
								fv.setWeight(Double.parseDouble(foodTemp[2]));
							}
							if(!foodTemp[3].equals("")){
								fv.setCalorie(Double.parseDouble(foodTemp[3]));
							}
							listFoodHK.add(fv);
							System.out.println(line);
						}
					}else if(strFilePath.equals("hypoglycemicDrugsEN.txt")) {
						while (true) {
							String line = buffreader.readLine();
							if (line == null) {
								break;
							}
							listEN.add(line);
							System.out.println(line);
						}
					}else if(strFilePath.equals("insulinEN.txt")){
						while (true) {
							String line = buffreader.readLine();
							if (line == null) {
								break;
							}
							listInsulinEN.add(line);
							System.out.println(line);
						}
					}else if(strFilePath.equals("sportEN.txt")){
						while (true) {
							String line = buffreader.readLine();
							if (line == null) {
								break;
							}
							// Same three-part sport format as sport.txt, collected into the EN
							// buffer.
							String[] sportTemp = line.split(":");
							SportVo sv=new SportVo();
							sv.setSportName(sportTemp[0]);
							sv.setDuration(sportTemp[1]);
							sv.setCalorie(sportTemp[2]);
							listSportEN.add(sv);
							System.out.println(line);
						}
					}else if(strFilePath.equals("foodEN.txt")){
						while (true) {
							String line = buffreader.readLine();
							if (line == null) {
								break;
							}
							// Same four-part food format as food.txt, collected into the EN
							// buffer.
							String[] foodTemp = line.split(":", -1);
							FoodVo fv=new FoodVo();
							fv.setSort(foodTemp[0]);
							fv.setFood(foodTemp[1]);
							if(!foodTemp[2].equals("")){
								fv.setWeight(Double.parseDouble(foodTemp[2]));
							}
							if(!foodTemp[3].equals("")){
								fv.setCalorie(Double.parseDouble(foodTemp[3]));
							}
							listFoodEN.add(fv);
							System.out.println(line);
						}
					}
					// The stream is closed here after a full read; the readers wrap it, so closing
					// it ends their input too.
					instream.close();
				}
			} catch (FileNotFoundException e) {
				Log.d("TestFile", "The File doesn't not exist.");
			} catch (IOException e) {
				Log.d("TestFile", e.getMessage());
			}
		}
	}

	/**
	 * Inserts one row per buffered line; SQLiteDatabase.insert reports failure by returning -1
	 * rather than throwing, and that result is not checked.
	 */
	private void insertHypoglycemicDrugs(SQLiteDatabase db) {
		for (int i = 0; i < list.size(); i++) {
			ContentValues cv2 = new ContentValues();
			cv2.put("medicineName", list.get(i));
			db.insert("hypoglycemicDrugs", null, cv2);
		}
	}

	private void insertInsulin(SQLiteDatabase db) {
		for (int i = 0; i < listInsulin.size(); i++) {
			ContentValues cv2 = new ContentValues();
			cv2.put("insulinName", listInsulin.get(i));
			db.insert("insulin", null, cv2);
		}
	}

	/**
	 * Each SportVo becomes one row, with its duration and calorie strings stored in the "time" and
	 * "quantity" columns.
	 */
	private void insertSport(SQLiteDatabase db) {
		for (int i = 0; i < listSport.size(); i++) {
			ContentValues cv2 = new ContentValues();
			cv2.put("sportName", listSport.get(i).getSportName());
			cv2.put("time", listSport.get(i).getDuration());
			cv2.put("quantity", listSport.get(i).getCalorie());
			db.insert("sport", null, cv2);
		}
	}

	/**
	 * Each FoodVo becomes one row; the "quantity" column holds the calorie, matching the layout
	 * shared by food, foodHK and foodEN.
	 */
	private void insertFood(SQLiteDatabase db) {
		for (int i = 0; i < listFood.size(); i++) {
			ContentValues cv2 = new ContentValues();
			cv2.put("foodName", listFood.get(i).getFood());
			cv2.put("category", listFood.get(i).getSort());
			cv2.put("weight", listFood.get(i).getWeight());
			cv2.put("quantity", listFood.get(i).getCalorie());
			db.insert("food", null, cv2);
		}
	}

	private void insertHypoglycemicDrugsHK(SQLiteDatabase db) {
		for (int i = 0; i < listHK.size(); i++) {
			ContentValues cv2 = new ContentValues();
			cv2.put("medicineName", listHK.get(i));
			db.insert("hypoglycemicDrugsHK", null, cv2);
		}
	}

	private void insertInsulinHK(SQLiteDatabase db) {
		for (int i = 0; i < listInsulinHK.size(); i++) {
			ContentValues cv2 = new ContentValues();
			cv2.put("insulinName", listInsulinHK.get(i));
			db.insert("insulinHK", null, cv2);
		}
	}

	private void insertSportHK(SQLiteDatabase db) {
		for (int i = 0; i < listSportHK.size(); i++) {
			ContentValues cv2 = new ContentValues();
			cv2.put("sportName", listSportHK.get(i).getSportName());
			cv2.put("time", listSportHK.get(i).getDuration());
			cv2.put("quantity", listSportHK.get(i).getCalorie());
			db.insert("sportHK", null, cv2);
		}
	}

	private void insertFoodHK(SQLiteDatabase db) {
		for (int i = 0; i < listFoodHK.size(); i++) {
			ContentValues cv2 = new ContentValues();
			cv2.put("foodName", listFoodHK.get(i).getFood());
			cv2.put("category", listFoodHK.get(i).getSort());
			cv2.put("weight", listFoodHK.get(i).getWeight());
			cv2.put("quantity", listFoodHK.get(i).getCalorie());
			db.insert("foodHK", null, cv2);
		}
	}

	private void insertHypoglycemicDrugsEN(SQLiteDatabase db) {
		for (int i = 0; i < listEN.size(); i++) {
			ContentValues cv2 = new ContentValues();
			cv2.put("medicineName", listEN.get(i));
			db.insert("hypoglycemicDrugsEN", null, cv2);
		}
	}

	private void insertInsulinEN(SQLiteDatabase db) {
		for (int i = 0; i < listInsulinEN.size(); i++) {
			ContentValues cv2 = new ContentValues();
			cv2.put("insulinName", listInsulinEN.get(i));
			db.insert("insulinEN", null, cv2);
		}
	}

	private void insertSportEN(SQLiteDatabase db) {
		for (int i = 0; i < listSportEN.size(); i++) {
			ContentValues cv2 = new ContentValues();
			cv2.put("sportName", listSportEN.get(i).getSportName());
			cv2.put("time", listSportEN.get(i).getDuration());
			cv2.put("quantity", listSportEN.get(i).getCalorie());
			db.insert("sportEN", null, cv2);
		}
	}

	private void insertFoodEN(SQLiteDatabase db) {
		for (int i = 0; i < listFoodEN.size(); i++) {
			ContentValues cv2 = new ContentValues();
			cv2.put("foodName", listFoodEN.get(i).getFood());
			cv2.put("category", listFoodEN.get(i).getSort());
			cv2.put("weight", listFoodEN.get(i).getWeight());
			cv2.put("quantity", listFoodEN.get(i).getCalorie());
			db.insert("foodEN", null, cv2);
		}
	}

	/**
	 * Replaces the whole table with a single row built from the map, so rows of every user are
	 * removed, not only the one named in the map.
	 */
	public void insertAllNewMsgNum(String tableName,
			HashMap<String, String> map) {
		// deleteAll opens and closes its own handle, which is why a writable database is fetched
		// again on the next line.
		deleteAll(tableName);
		db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Each key must name a column of the table; an unknown key makes the insert fail with -1
		// and the table stays empty after the delete above.
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next().toString();
			String value = map.get(key);
			cv.put(key, value);
		}
		db.insert(tableName, null, cv);
		db.close();
	}

	/**
	 * Changes only rows whose userId equals colVal; when no row matches nothing is written,
	 * because no insert follows.
	 */
	public void updateNewMsgNum(String tableName, String colVal,
			HashMap<String, String> map) {

		db = getWritableDatabase();
		ContentValues cv = new ContentValues();

		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next().toString();
			String value = map.get(key);
			cv.put(key, value);
		}
		// The map keys become the SET columns; a key such as "userId" would also rewrite the id
		// the where clause matched on.
		db.update(tableName, cv, "userId=?", new String[] { colVal });
		db.close();
	}

	/**
	 * 根据表结构生成map数据
	 */
	public HashMap<String, String> selectAllNewMsgNum(String tableName, String userId) {
		// Returns column name to text value for the first row matching userId, including _id and
		// userId; when no row matches the map comes back empty.
		HashMap<String, String> map = new HashMap<String, String>();
		db = getReadableDatabase();
		Cursor cur = db.query(tableName, null, "userId = ?",
				new String[] { userId }, null, null, null);
		// moveToFirst positions the cursor for the reads below; when the count is zero the loop is
		// skipped and the cursor is not read.
		cur.moveToFirst();
		if (cur.getCount() > 0) {
			for (int i = 0; i < cur.getColumnCount(); i++) {
				map.put(cur.getColumnName(i), cur.getString(i));
			}
		}
		cur.close();
		db.close();
		return map;
	}

	/**
	 * A null where clause makes SQLiteDatabase.delete remove every row, and the table itself
	 * stays.
	 */
	public void deleteAll(String TableName) {
		db = getWritableDatabase();
		db.delete(TableName, null, null);
		Log.i("test", TableName + "delete all data ok!");
		db.close();
	}


	/**
	 * Each row pairs an "HH:mm" time with a label read from string resources at the moment of the
	 * call, so the label is stored in the language active then and does not follow later locale
	 * changes.
	 */
	private void insertInitTime(SQLiteDatabase db) {
		ContentValues cv1 = new ContentValues();
		// On a newly created table the eighteen rows get _id 1 to 18 in this insertion order, from
		// "03:00" to "23:00".
		cv1.put("time", "03:00");
		cv1.put("time2", ct.getResources().getString(R.string.midnight));
		db.insert("setTime", null, cv1);

		ContentValues cv2 = new ContentValues();
		cv2.put("time", "07:30");
		cv2.put("time2", ct.getResources().getString(R.string.early_morning));
		db.insert("setTime", null, cv2);

		ContentValues cv3 = new ContentValues();
		cv3.put("time", "08:00");
		cv3.put("time2", ct.getResources().getString(R.string.before_breakfast));
		db.insert("setTime", null, cv3);

		ContentValues cv4 = new ContentValues();
		cv4.put("time", "08:30");
		cv4.put("time2", ct.getResources().getString(R.string.hhab));
		db.insert("setTime", null, cv4);

		ContentValues cv5 = new ContentValues();
		cv5.put("time", "09:00");
		cv5.put("time2", ct.getResources().getString(R.string.onehab));
		db.insert("setTime", null, cv5);

		ContentValues cv6 = new ContentValues();
		cv6.put("time", "10:00");
		cv6.put("time2", ct.getResources().getString(R.string.twohab));
		db.insert("setTime", null, cv6);

		ContentValues cv7 = new ContentValues();
		cv7.put("time", "11:00");
		cv7.put("time2", ct.getResources().getString(R.string.threehab));
		db.insert("setTime", null, cv7);

		ContentValues cv8 = new ContentValues();
		cv8.put("time", "12:00");
		cv8.put("time2", ct.getResources().getString(R.string.before_lunch));
		db.insert("setTime", null, cv8);

		ContentValues cv9 = new ContentValues();
		cv9.put("time", "12:30");
		cv9.put("time2", ct.getResources().getString(R.string.hhal));
		db.insert("setTime", null, cv9);

		ContentValues cv10 = new ContentValues();
		cv10.put("time", "13:00");
		cv10.put("time2", ct.getResources().getString(R.string.onehal));
		db.insert("setTime", null, cv10);

		ContentValues cv11 = new ContentValues();
		cv11.put("time", "14:00");
		cv11.put("time2", ct.getResources().getString(R.string.twohal));
		db.insert("setTime", null, cv11);

		ContentValues cv12 = new ContentValues();
		cv12.put("time", "15:00");
		cv12.put("time2", ct.getResources().getString(R.string.threehal));
		db.insert("setTime", null, cv12);

		ContentValues cv13 = new ContentValues();
		cv13.put("time", "19:00");
		cv13.put("time2", ct.getResources().getString(R.string.before_supper));
		db.insert("setTime", null, cv13);

		ContentValues cv14 = new ContentValues();
		cv14.put("time", "19:30");
		cv14.put("time2", ct.getResources().getString(R.string.hhas));
		db.insert("setTime", null, cv14);

		ContentValues cv15 = new ContentValues();
		cv15.put("time", "20:00");
		cv15.put("time2", ct.getResources().getString(R.string.onehas));
		db.insert("setTime", null, cv15);

		ContentValues cv16 = new ContentValues();
		cv16.put("time", "21:00");
		cv16.put("time2", ct.getResources().getString(R.string.twohas));
		db.insert("setTime", null, cv16);

		ContentValues cv17 = new ContentValues();
		cv17.put("time", "22:00");
		cv17.put("time2", ct.getResources().getString(R.string.threehas));
		db.insert("setTime", null, cv17);

		ContentValues cv18 = new ContentValues();
		cv18.put("time", "23:00");
		cv18.put("time2", ct.getResources().getString(R.string.before_bedtime));
		db.insert("setTime", null, cv18);
	}
}
