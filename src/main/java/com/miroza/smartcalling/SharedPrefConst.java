/*
 * Wraps one private SharedPreferences file behind typed getters and setters for session state: a
 * login flag, a Gson-serialized UserModel, a phone number, an action string, named booleans and a
 * JSON list of file names. Every setter opens a fresh editor and calls commit, so the write
 * finishes before the method returns. The file-name list must first be created by setFileList,
 * because addFileName and getFileList both do nothing useful while the "file_list" key is absent.
 * clearSharedPref wipes every key at once, including the list.
 */
package com.miroza.smartcalling;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.miroza.smartcalling.model.UserModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class SharedPrefConst {
    public static final String SharedPref = "SharedPref";
    public static final String userId = "userId";
    public static final String Login = "Login";
    public static final String Password = "Password";
    /**
     * Shared cached instance returned by getInstance; the constructor is also public, so other
     * instances can exist over the same file.
     */
    static SharedPrefConst instance;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Hold the last value written or read for these two keys; the getters overwrite them from
     * storage on every call.
     */
    private String phoneNumber, action;

    public SharedPrefConst(Context context) {
        this.sharedPreferences = context.getSharedPreferences(SharedPref, Context.MODE_PRIVATE);
    }

    /**
     * Builds the instance from the first caller's context only; later contexts are ignored once
     * the instance exists.
     */
    public static SharedPrefConst getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefConst(context);
        }
        return instance;
    }


    // setters and getters for IsLoggedIn flag...
    public void setIsLoggedIn(boolean islogin) {
        editor = sharedPreferences.edit();
        editor.putBoolean("islogin", islogin);
        editor.commit();
    }

    public boolean isLoggedIn() {
        // A fresh install or a cleared file reads as logged out.
        return sharedPreferences.getBoolean("islogin", false);
    }


    public void clearSharedPref() {
        editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }


    // setters and getters for UserModel  Object...
    public void setUserData(UserModel dto) {
        editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(dto);
        editor.putString("UserModel", json);
        editor.commit();
    }

    /**
     * Reads the JSON written by setUserData back into a UserModel, falling back to an empty string
     * when nothing was stored.
     */
    public UserModel getUserData() {
        Gson gson = new Gson();
        String json = sharedPreferences.getString("UserModel", "");
        UserModel obj = gson.fromJson(json, UserModel.class);
        return obj;
    }


    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        editor = sharedPreferences.edit();
        editor.putString("phoneNumber", phoneNumber);
        editor.commit();
    }

    public String getPhoneNumber() {
        this.phoneNumber = sharedPreferences.getString("phoneNumber", "");
        return phoneNumber;
    }

    public void setAction(String action) {
        this.action = action;
        editor = sharedPreferences.edit();
        editor.putString("action", action);
        editor.commit();
    }

    public String getAction() {
        this.action = sharedPreferences.getString("action", "");
        return action;
    }


    public void setBoolean(String isAttendance, boolean checked) {
        editor = sharedPreferences.edit();
        editor.putBoolean(isAttendance, checked);
        editor.commit();
    }

    /**
     * Missing keys read as false here, unlike fetchBoolean, which defaults to true.
     */
    public boolean getBoolean(String isAttendance, boolean checked) {
        return sharedPreferences.getBoolean(isAttendance, false);
    }



    //***********************For getFileList*******************************************************

    public void setFileList(ArrayList<String> favorites) {
        try {
            // Writes only when the key is absent, so a second call leaves the stored list
            // unchanged; use addFileName or clearList to change it.
            if (!sharedPreferences.contains("file_list")) {

                editor = sharedPreferences.edit();

                Gson gson = new Gson();
                String json = gson.toJson(favorites);

                // The stored string is the org.json form of the list, e.g. ["a.mp3","b.mp3"],
                // which Gson can read back as String[].
                JSONArray jsonArray = new JSONArray(favorites);

                editor.putString("file_list", jsonArray.toString());
                Log.v("jsonArray.toString()", jsonArray.toString());
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when setFileList never ran, otherwise an ArrayList copy that callers may modify
     * without touching storage.
     */
    public List<String> getFileList() {
        if (sharedPreferences.contains("file_list")) {
            String jsonFavorites = sharedPreferences.getString("file_list", null);
            Gson gson = new Gson();
            String[] favoriteItems = gson.fromJson(jsonFavorites, String[].class);

            List<String> services = Arrays.asList(favoriteItems);
            services = new ArrayList(services);
            return services;
        } else {
            return null;
        }

    }

    public void addFileName(String filename) {
        // Without an existing list the name is dropped silently; duplicates are appended again,
        // since nothing checks for them.
        if (sharedPreferences.contains("file_list")) {
            String jsonFavorites = sharedPreferences.getString("file_list", null);
            Gson gson = new Gson();
            String[] favoriteItems = gson.fromJson(jsonFavorites, String[].class);

            List services = Arrays.asList(favoriteItems);
            // Arrays.asList gives a fixed-size view, so the copy into an ArrayList is what allows
            // the add below.
            services = new ArrayList<String>(services);

            services.add(filename);
            editor = sharedPreferences.edit();
            String json = gson.toJson(services);

            editor.putString("file_list", json);
            editor.commit();

        }
    }


    /**
     * Overwrites the named key with an empty JSON array "[]" rather than removing it, so
     * contains() stays true afterwards.
     */
    public void clearList(String name)
    {
        if (sharedPreferences.contains(name)) {
            String jsonFiles = sharedPreferences.getString(name, null);
            Gson gson = new Gson();
            String[] arrayOfFiles = gson.fromJson(jsonFiles, String[].class);

            List listOfFiles = Arrays.asList(arrayOfFiles);
            listOfFiles = new ArrayList<String>(listOfFiles);

            listOfFiles.clear();
            editor = sharedPreferences.edit();
            String json = gson.toJson(listOfFiles);

            editor.putString(name, json);
            editor.commit();
        }
    }


    public void addBoolean(String key, boolean value) {
        editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    public boolean fetchBoolean(String key) {
        return sharedPreferences.getBoolean(key, true);
    }

}
