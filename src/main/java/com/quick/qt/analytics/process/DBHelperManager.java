/*
 * Shares one SQLiteDatabase per process name among callers by reference counting. getInstance
 * returns the lazily built singleton and stores the given context, which getHolder uses only when
 * it creates the holder for a name seen for the first time. Calls to openDatabase and
 * closeDatabase must come in pairs. The first open for a name opens the writable database, and the
 * close that brings its count back to zero closes it.
 */
package com.quick.qt.analytics.process;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quick.qt.commonsdk.service.UMGlobalContext;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class DBHelperManager  {

  private static DBHelperManager instance;
  private ConcurrentHashMap<String, DbHolder> helperMap;
  private Context appContext;

  private DBHelperManager() {
    helperMap = new ConcurrentHashMap<String, DbHolder>();
  }

  static DBHelperManager getInstance(Context context) {
    if (instance == null) {
      synchronized (DBHelperManager.class) {
        if (instance == null) {
          instance = new DBHelperManager();
        }
      }
    }
    // Overwritten on every call, so a new holder is built with whichever context was passed most
    // recently.
    instance.appContext = context;
    return instance;
  }

  synchronized SQLiteDatabase openDatabase(String processName) {
    DbHolder h = getHolder(processName);
    return h.acquireDatabase();
  }

  synchronized void closeDatabase(String processName) {
    DbHolder h = getHolder(processName);
    h.releaseDatabase();
  }

  /**
   * Holders are cached per name and never removed. An open that follows a count of zero reuses the
   * same helper, and its getWritableDatabase call reopens the database.
   */
  private DbHolder getHolder(String name) {
    if (helperMap.get(name) == null) {
      DbHolder helper = DbHolder.open(appContext, name);
      helperMap.put(name, helper);
      return helper;
    }

    return helperMap.get(name);
  }

  static class DbHolder {
    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private AtomicInteger refCount = new AtomicInteger();

    private DbHolder() {
    }

    static DbHolder open(Context context, String processName) {
      Context appctx = UMGlobalContext.getAppContext(context);
      DbHolder holder = new DbHolder();
      holder.helper = DBOpenHelper.createHelper(appctx, processName);
      return holder;
    }

    synchronized SQLiteDatabase acquireDatabase() {
      int count = refCount.incrementAndGet();
      if (count == 1) {
        database = helper.getWritableDatabase();
      }
      return database;
    }

    /**
     * Example: open, open, close leaves the count at 1 and the database open; the next close drops
     * the count to 0 and closes it. Any Throwable raised while closing is discarded.
     */
    synchronized void releaseDatabase() {
      try {
        int count = refCount.decrementAndGet();
        if (count == 0) {
          database.close();
        }
      } catch (Throwable throwable) {
      }
    }
  }
}
