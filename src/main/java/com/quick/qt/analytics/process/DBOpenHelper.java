/*
 * Builds the SQLite helper and file name for each process's event database and creates its single
 * event table. The main-process key uses the main name format. Any other key uses the short
 * format. When this runs in the main process and the configured DBPathAdapter gives a non-empty
 * prefix, that prefix, a business name and an underscore are placed in front. getDbPath repeats
 * these naming rules to build a full path, but takes the business-name fallback from its argument.
 */
package com.quick.qt.analytics.process;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quick.qt.analytics.pro.StorageUtils;
import com.quick.qt.commonsdk.UMConfigure;
import com.quick.qt.commonsdk.utils.UMUtils;

import java.io.File;

class DBOpenHelper extends SQLiteOpenHelper {

  DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }

  static DBOpenHelper createHelper(Context context, String processName) {
    String dbName;
    if (ProcessConstants.mainProcessKey.equals(processName)) {
      dbName = String.format(ProcessConstants.mainDbNameFormat, processName);

    } else {
      /** 子进程的db文件名在主进程中可由DBPathAdapter加上前缀和业务名 */

      if (UMUtils.isMainProgress(context)) {
        // Only the main process consults the adapter; a sub-process names its own file with the
        // short format alone.
        DBPathAdapter adapter = UMConfigure.getDBPathAdapter();
        String prefix = adapter.getPrefix4DBPath();
        if (TextUtils.isEmpty(prefix)) {
          dbName = String.format(ProcessConstants.shortDbNameFormat, processName);
        } else {
          String businessName = adapter.getBusinessName4DBPath();
          // With no configured business name, it is recovered from the sub-process file name
          // currently recorded by UMProcessDBHelper.
          if (TextUtils.isEmpty(businessName)) {
            businessName =
                extractBusinessName(
                    UMProcessDBHelper.getInstance(context).getCurrentSubProcessDbFileName(),
                    prefix);
          }
          if (TextUtils.isEmpty(businessName)) {
            dbName = String.format(ProcessConstants.shortDbNameFormat, processName);
          } else {
            dbName =
                prefix + businessName + "_" + String.format(ProcessConstants.shortDbNameFormat,
                    processName);
          }
        }
      } else {
        dbName = String.format(ProcessConstants.shortDbNameFormat, processName);
      }
    }

    if (ProcessConstants.mainProcessKey.equals(processName)) {
      return new DBOpenHelper(context, dbName, null, 1);
    } else {
      return new DBOpenHelper(context, dbName, null, 1);
    }
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    createTables(db);

  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  /**
   * The column names match ProcessConstants.EventTableColumns. An SQLException while creating the
   * table is discarded, so onCreate still completes.
   */
  private void createTables(SQLiteDatabase db) {
    try {
      /**创建事件表*/
      db.execSQL("create table if not exists __et_p(id INTEGER primary key autoincrement, __i TEXT, __e TEXT, __s TEXT, __t INTEGER, __pn TEXT, __av TEXT, __vc TEXT)");

    } catch (SQLException ex) {

    }
  }

  public static String getDbDirectory(Context context) {
    String path = "" + StorageUtils.getDatabaseDir(context);
    return path;
  }

  /**
   * Recovers the business name from a file named prefix + business + "_" + short prefix + process
   * + ".db". Every occurrence of prefix is removed. Then, if the short prefix starts at index 1 or
   * later, only the text before it, minus one more character (the underscore), is kept. Example:
   * prefix "p_" and "p_biz_" + short prefix + "x.db" leave "biz_" + short prefix + "x.db". The
   * short prefix is found at 4, and substring(0, 3) gives "biz". Empty input returns "".
   */
  private static String extractBusinessName(String dbName, String prefix) {
    if (TextUtils.isEmpty(dbName) || TextUtils.isEmpty(prefix)) {
      return "";
    }
    String businessName = dbName;
    try {
      if (TextUtils.isEmpty(businessName)) {
        return "";
      }
      if (businessName.startsWith(prefix)) {
        businessName = businessName.replace(prefix, "");
      }
      int index = businessName.indexOf(ProcessConstants.shortDbPrefix);
      if (index >= 1) {
        businessName = businessName.substring(0, index - 1);
      }
    } catch (Throwable e) {
      return businessName;
    }
    return businessName;
  }

  /**
   * An empty key is treated as the main-process key. The file name is appended directly to the
   * database directory string, and that directory is created first if it is missing.
   */
  public static String getDbPath(Context ctx, String key, String subProcessDbFileName) {
    if (TextUtils.isEmpty(key)) {
      key = ProcessConstants.mainProcessKey;
    }

    String dbPath = "";
    boolean isMain = false;

    dbPath = getDbDirectory(ctx);
    if (ProcessConstants.mainProcessKey.equals(key)) {
      isMain = true;
      dbPath = StorageUtils.getDatabaseDir(ctx);
    }

    createDir(dbPath);
    if (isMain) {
      return String.format(dbPath + ProcessConstants.mainDbNameFormat, key);
    } else {
      DBPathAdapter adapter = UMConfigure.getDBPathAdapter();
      String prefix = adapter.getPrefix4DBPath();
      String businessName = adapter.getBusinessName4DBPath();
      if (TextUtils.isEmpty(prefix)) {
        return String.format(dbPath + ProcessConstants.shortDbNameFormat, key);
      } else {
        // The business name falls back to one extracted from subProcessDbFileName only when the
        // adapter gives none.
        if (TextUtils.isEmpty(businessName) && !TextUtils.isEmpty(subProcessDbFileName)) {
          businessName = extractBusinessName(subProcessDbFileName, prefix);
        }
        if (TextUtils.isEmpty(businessName)) {
          return String.format(dbPath + ProcessConstants.shortDbNameFormat, key);
        } else {
          String businessPrefix = prefix + businessName + "_";
          return String.format(dbPath + businessPrefix + ProcessConstants.shortDbNameFormat, key);
        }
      }
    }
  }

  private static void createDir(String dir) {
    File file = new File(dir);
    if (!file.exists()) {
      file.mkdirs();
    }
  }
}
