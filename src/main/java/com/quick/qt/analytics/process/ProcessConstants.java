/*
 * Holds the event table and column names used by the database layer, plus the file-name formats.
 * Each format is a resolved prefix, a "%s" slot for the process key, and ".db". For example,
 * formatting mainDbNameFormat with "_main_" yields the main prefix followed by "_main_.db".
 */
package com.quick.qt.analytics.process;

import com.quick.qt.analytics.pro.NameResolver;

interface ProcessConstants {
    interface EventTableColumns {
        String eventTableName = "__et_p";
        String colIdentity = "__i";
        String colEvent = "__e";
        String colSession = "__s";
        String colTime = "__t";
        String colProcessName = "__pn";
        String colAppVersion = "__av";
        String colVersionCode = "__vc";
    }

    String emptyString = "";
    String idColumn = "id";
    String dbSuffix = ".db";
    int dbVersion = 1;
    int schemaVersion = 1;
    String mainProcessKey = "_main_";
    String shortDbPrefix = NameResolver.getInstance().resolve("qts");
    String mainDbPrefix = NameResolver.getInstance().resolve("qtm");
    String shortDbNameFormat = shortDbPrefix + "%s" + dbSuffix;
    String mainDbNameFormat = mainDbPrefix + "%s" + dbSuffix;
}
