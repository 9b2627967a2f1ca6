/*
 * Keeps server address lists and an IP refresh timestamp in the private SharedPreferences file
 * mmPref, through one static settings reader and one static editor that the subclasses also use. A
 * load overload must run first. After that, setters only stage values on the editor, and they
 * reach storage when save or clear commits them. Each server list is stored as a single
 * semicolon-joined string and split back on read. The refresh check compares the saved timestamp
 * with the current time.
 */
package com.telvatix.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvatix.wisdombookstore.MmApplication;

import java.util.ArrayList;
import java.util.List;

public class BasePreferences {
    /**
     * Shared by every subclass because the field is static. It is null until a load overload runs,
     * so any accessor called earlier throws NullPointerException.
     */
    public static SharedPreferences settings;
    /**
     * One editor stages puts from this class and all its subclasses. Reads through settings do not
     * see those staged values until a commit.
     */
    public static SharedPreferences.Editor editor;

    private static final String httpServer = "httpServer";
    private static final String pushServer = "pushServer";
    private static final String syncServer = "syncServer";
    private static final String refreshIpTime = "refresh_ip_time";

    public static void load(Context context) {
        settings = context.getSharedPreferences("mmPref", Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    public static void load() {
        settings = MmApplication.getInstance().getSharedPreferences("mmPref",
                Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    /**
     * Returns the success flag from commit. This commits every pending put from any subclass in
     * one go.
     */
    public static boolean save() {
        return editor.commit();
    }

    public static void clear() {
        // Android applies a clear before the other edits staged on the same editor, so puts made
        // before this call are still written.
        editor.clear().commit();
    }

    public static void setHttpServer(List<String> val) {
        setServer(val,httpServer);
    }

    public static List<String> getHttpServer() {
        return getServer(httpServer);
    }

    public static void setPushServer(List<String> val) {
        setServer(val,pushServer);
    }

    public static List<String> getPushServer() {
        return getServer(pushServer);
    }

    public static void setSyncServer(List<String> val) {
        setServer(val,syncServer);
    }

    public static List<String> getSyncServer() {
        return getServer(syncServer);
    }



    /**
     * Joins the entries with semicolons, so [a, b, c] becomes a;b;c and an empty list stores an
     * empty string. An entry that contains a semicolon comes back as two entries.
     */
    private static void setServer(List<String> val,String serverName) {
        //设置服务器
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<val.size();i++){
            if (i == val.size()-1){
                sb.append((String)val.get(i));
            }else{
                sb.append((String)val.get(i)).append(";");
            }
        }
        editor.putString(serverName, sb.toString());
    }

    //获得服务器地址列表
    private static List<String> getServer(String serverName) {
        List<String> arrayList=new ArrayList<String>();
        String savedServerString = settings.getString(serverName, "");
        // A missing key and a saved empty list both read back as an empty list.
        if (savedServerString.equals("")) {
            return arrayList;
        }
        String[] servers = savedServerString.split(";");
        for(int i=0;i<servers.length;i++){
            arrayList.add(servers[i]);
        }
        return arrayList;
    }

    public static long getRefresh_ip_time() {
        return settings.getLong(refreshIpTime, 0);
    }

    public static void setRefresh_ip_time() {
        editor.putLong(refreshIpTime, System.currentTimeMillis());
    }

    /**
     * 功能描述:每8小时重新获取一次ip地址
     */
    public static boolean canRefreshIpList() {
        // With no saved stamp, the default 0 makes the gap larger than the threshold, so the first
        // call returns true. The threshold works out to 28,800,000 ms.
        long t2 = System.currentTimeMillis();
        long t1 = getRefresh_ip_time();
        return (t2 - t1) >= 1000 * 60 * 60 * 8;
    }
}
