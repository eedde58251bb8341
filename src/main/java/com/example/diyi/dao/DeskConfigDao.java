/*
 * Keeps the cabinet layout in b_desk_config, one row per cabinet: its type, name, position
 * (deskPlace), side (deskAB), box count and layout strings, screen details and board count.
 * insertConfig writes rows one at a time, and clearConfigs removes them only all together. Readers
 * either map whole rows through cursorToDeskConfig into DeskConfig objects, filtered by side or by
 * side and position, or pick a single screen value and fall back to a fixed number when no row
 * matches.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.domain.DeskConfig;

import java.util.ArrayList;

public class DeskConfigDao {

    private SmartBoxDatabaseHelper database;

    public DeskConfigDao(Context context) {
        database = SmartBoxDatabaseHelper.getInstance(context);
    }
    
    /**
     * 插入配置信息
     */
    public void insertConfig(String deskType, String deskName,
                                 String deskPlace, String boxNum,
                                 String boxConfig, int deskAB, String boxsize,
                                 int screenBehind, int screenSize,int boardNum){
        SQLiteDatabase db = database.getWritableDatabase();
        String sql = "INSERT INTO b_desk_config(deskType,deskName,deskPlace,boxNum,boxConfig,deskAB,boxsize,screenBehind,screenSize,boardNum) values(?,?,?,?,?,?,?,?,?,?)";
        // All values are bound as strings in column order; the int arguments are turned into text
        // with String.valueOf first.
        db.execSQL(sql, new String[]{deskType, deskName, deskPlace, boxNum, boxConfig, String.valueOf(deskAB), boxsize, String.valueOf(screenBehind), String.valueOf(screenSize),String.valueOf(boardNum)});

    }

    public ArrayList<DeskConfig> getAllConfigs() {
        SQLiteDatabase db = database.getReadableDatabase();
        ArrayList<DeskConfig> list = new ArrayList<>();
        String sql = "SELECT * FROM b_desk_config";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        if (cursor.moveToFirst()) {
            do {
                DeskConfig config = cursorToDeskConfig(cursor);
                list.add(config);
            } while (cursor.moveToNext());
        }
        cursor.close();


        return list;
    }

    public int countConfigs(){
        SQLiteDatabase db = database.getReadableDatabase();
        String sql = "SELECT * FROM b_desk_config";
        // Counts by loading every row and taking the cursor's row count rather than using
        // count(*); an empty table gives 0.
        Cursor cursor = db.rawQuery(sql, new String[]{});

        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 获取屏幕位置参数（deskAB = 2 且 deskType = 5 的记录），没有时返回 -1
     */
    public int getScreenBehind(){
        SQLiteDatabase db = database.getReadableDatabase();
        int screenBehind = -1;
        String sql = "SELECT screenBehind FROM b_desk_config where deskAB = ? and deskType = ?";
        // Only a row with deskAB 2 and deskType 5 matches. If several match, the first row the
        // cursor returns is used; with none, the result stays -1.
        Cursor cursor = db.rawQuery(sql, new String[]{"2","5"});

        if (cursor.moveToFirst()) {
             screenBehind = cursor.getInt(cursor.getColumnIndex("screenBehind"));
            cursor.close();
            return screenBehind;
        }
        cursor.close();

        return screenBehind;
    }

    /**
     * 清空配置
     */
    public void clearConfigs() {
        SQLiteDatabase db = database.getWritableDatabase();
        String sql = "DELETE FROM b_desk_config";
        db.execSQL(sql, new String[]{});
    }


    /**
     *
     * 根据柜子位置获取所有在这边的柜子
     */
    public ArrayList<DeskConfig> getConfigsByAB(int AB) {
        SQLiteDatabase db = database.getReadableDatabase();
        ArrayList<DeskConfig> list = new ArrayList<>();
        String sql = "SELECT * FROM b_desk_config where deskAB = ?";
        // No cabinet on that side gives an empty list, not null.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(AB)});
        if (cursor.moveToFirst()) {
            do {
                DeskConfig config = cursorToDeskConfig(cursor);
                list.add(config);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /*
        *根据柜子位置获取屏幕尺寸，没有时返回 4**/
    public int getScreenSizeByPlace(int place) {
        SQLiteDatabase db = database.getReadableDatabase();
        String sql = "SELECT screenSize FROM b_desk_config where deskPlace = ?";
        // Filters on deskPlace only, whatever the deskAB, so when several rows share a position
        // the first one the cursor returns decides the size.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(place)});

        if (cursor.moveToFirst()) {
            int size = cursor.getInt(cursor.getColumnIndex("screenSize"));
            cursor.close();
            return size;
        }
        cursor.close();
        return 4;
    }

    public int countConfigsByAB(int ab){
        SQLiteDatabase db = database.getReadableDatabase();

        String sql = "SELECT * FROM b_desk_config where deskAB = ?";
        // Same counting approach as countConfigs, limited to one side.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(ab)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

  public   ArrayList<DeskConfig> getConfigsByABAndPlace(int ab,int place){

      SQLiteDatabase db = database.getReadableDatabase();
      ArrayList<DeskConfig> configs = new ArrayList<>();
      Cursor cursor = null;
      // Any ab other than 0 falls to the deskAB = 1 query. Side 0 keeps positions at or above
      // place, and side 1 keeps positions at or below it. With place 3, ab 0 gives positions 3, 4
      // and so on, while ab 1 (or ab 2) gives 3, 2 and lower.
      if (ab == 0) {
          cursor = db.rawQuery("SELECT * FROM b_desk_config where deskAB = 0 and deskPlace >= ?", new String[]{String.valueOf(place)});
      } else {
          cursor = db.rawQuery("SELECT * FROM b_desk_config where deskAB = 1 and deskPlace <= ? ", new String[]{String.valueOf(place)});
      }
      if (cursor.moveToFirst()) {
          do {
              DeskConfig config = cursorToDeskConfig(cursor);
              configs.add(config);
          } while (cursor.moveToNext());
      }
      cursor.close();
      return configs;
  }

    /**
     * 根据游标进行转换
     * @param cursor
     * @return
     */
    public DeskConfig cursorToDeskConfig(Cursor cursor){

        // Every column is looked up by name, so the cursor must come from a select of all columns.
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        int deskType = cursor.getInt(cursor.getColumnIndex("deskType"));
        String deskName = cursor.getString(cursor.getColumnIndex("deskName"));
        int deskAB = cursor.getInt(cursor.getColumnIndex("deskAB"));
        int deskPlace = cursor.getInt(cursor.getColumnIndex("deskPlace"));

        int boxNum = cursor.getInt(cursor.getColumnIndex("boxNum"));

        String boxConfig = cursor.getString(cursor.getColumnIndex("boxConfig"));
        String boxsize = cursor.getString(cursor.getColumnIndex("boxsize"));

        int screenBehind = cursor.getInt(cursor.getColumnIndex("screenBehind"));
        int screenSize = cursor.getInt(cursor.getColumnIndex("screenSize"));
        int boardNum = cursor.getInt(cursor.getColumnIndex("boardNum"));

        // The DeskConfig constructor takes boxNum before deskPlace, unlike the table's column
        // order. The id is passed to the constructor and also set again through setId.
        DeskConfig config = new DeskConfig(id, deskType, deskName,
                boxNum,deskPlace,boxConfig, deskAB, boxsize, screenBehind, screenSize, boardNum);
        config.setId(id);
        return config;
    }
}
