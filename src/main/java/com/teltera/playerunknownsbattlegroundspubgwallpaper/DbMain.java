/*
 * Keeps the image records in one SQLite table, images, which onCreate creates and fills once, one
 * row per catalogue name, each starting unfavourited and undownloaded. getListImageInfo reads rows
 * back ordered by ID, which follows the catalogue order because rows are inserted in array order
 * with AUTOINCREMENT IDs. getImageInfo takes the first row of a name, and updateImageInfo writes a
 * record's four text columns back to the row with its ID.
 */
package com.teltera.playerunknownsbattlegroundspubgwallpaper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The image database: one table, filled from the catalogue (R.array.images) when it is created,
 * each URL built from the image host setting and the image's file name.
 */
public class DbMain extends SQLiteOpenHelper {

    private Context mContext;

    public DbMain(Context context) {
        // The file is images.db at version 1; onCreate runs only when that file does not exist
        // yet, so the catalogue is read once, not on every start.
        super(context, "images.db", null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE images (ID INTEGER PRIMARY KEY AUTOINCREMENT, ImageName TEXT, ImageUrl TEXT, Favorited TEXT, Downloaded TEXT)");

        String host = mContext.getString(R.string.image_host);
        for (String name : mContext.getResources().getStringArray(R.array.images)) {
            // The URL is the host setting, a slash and the name, so a name image1.png gives
            // <host>/image1.png.
            db.insert("images", null, toValues(new ImageInfo(name, host + "/" + name, ImageInfo.unfavorited, ImageInfo.undownloaded)));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * ID is left out, so an insert gets a fresh key and an update never rewrites the key.
     */
    private ContentValues toValues(ImageInfo ii) {
        ContentValues values = new ContentValues();
        values.put("ImageName", ii.getImageName());
        values.put("ImageUrl", ii.getImageUrl());
        values.put("Favorited", ii.getFavorited());
        values.put("Downloaded", ii.getDownloaded());
        return values;
    }

    /**
     * The records matching the selection, all of them when it is null, in catalogue order.
     */
    public List<ImageInfo> getListImageInfo(String selection, String... args) {
        List<ImageInfo> list = new ArrayList<ImageInfo>();
        Cursor c = getReadableDatabase().query("images", null, selection, args, null, null, "ID");
        while (c.moveToNext()) {
            // A null column list returns the columns in CREATE TABLE order: 0 is ID, then 1 to 4
            // are name, URL, Favorited and Downloaded.
            ImageInfo ii = new ImageInfo(c.getString(1), c.getString(2), c.getString(3), c.getString(4));
            ii.setID(c.getInt(0));
            list.add(ii);
        }
        c.close();
        return list;
    }

    public ImageInfo getImageInfo(String imageName) {
        // If no row has the name, get(0) throws IndexOutOfBoundsException; if several do, the one
        // with the lowest ID wins.
        return getListImageInfo("ImageName = ?", imageName).get(0);
    }

    public void updateImageInfo(ImageInfo ii) {
        // Matches by ID alone, so a record that was never read back still has ID 0 and matches no
        // row, since AUTOINCREMENT keys start at 1.
        getWritableDatabase().update("images", toValues(ii), "ID = ?", new String[]{String.valueOf(ii.getID())});
    }
}
