/*
 * Sits between the screens and DbMain and the device. It maps a list name to a database query,
 * loads a URL into a view through Picasso, and saves or removes a file named after the image in
 * the app's external pictures folder. downloadImageToStorage blocks its caller until its worker
 * thread ends, and it reports true only when the body was copied and both streams closed without
 * an IOException.
 */
package com.teltera.playerunknownsbattlegroundspubgwallpaper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Lists, image loading and storage, the banner and the theme's button images.
 */
public class Utils {

    // Name of the padding entries of a single-image list; their ImageUrl names the placeholder.
    public static final String hasntImageButtonName = "hasntImage";
    public static final String hasntImageLeftButtonName = "android.resource://com.teltera.playerunknownsbattlegroundspubgwallpaper/drawable/no_image_left";
    public static final String hasntImageRightButtonName = "android.resource://com.teltera.playerunknownsbattlegroundspubgwallpaper/drawable/no_image_right";

    // Themes are 1-based; each array holds one drawable per theme.
    int lastThemeNumber = 1;
    int[] addButtons = {R.drawable.menu_add};
    int[] downloadImageButton = {R.drawable.download};
    int[] favoriteImageButton = {R.drawable.favorite};
    int[] setwallpaperImageButton = {R.drawable.set_wallpaper};

    Context picassoContext;
    DbMain dbMain;

    public Utils(Context context) {
        picassoContext = context;
        dbMain = new DbMain(context);
    }

    /**
     * "Main" every image, "Favorite" the favourited ones, "Download" the downloaded ones.
     */
    public List<ImageInfo> getListImageInfo(String name) {
        // Any name other than Favorite or Download, including a misspelt one, gets the full list;
        // a null name throws on equals.
        if (name.equals("Favorite")) {
            return dbMain.getListImageInfo("Favorited = ?", ImageInfo.favorited);
        } else if (name.equals("Download")) {
            return dbMain.getListImageInfo("Downloaded = ?", ImageInfo.downloaded);
        }
        return dbMain.getListImageInfo(null);
    }

    public void loadSingleImage(ImageInfo ii, ImageView imageView) {
        Picasso.with(picassoContext).load(ii.getImageUrl()).into(imageView);
    }

    File getImageFile(ImageInfo ii) {
        // Two records with the same name share one file.
        return new File(picassoContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), ii.getImageName());
    }

    /**
     * Writes the image to the pictures folder. The network runs on a worker thread that this
     * call waits for.
     */
    public boolean downloadImageToStorage(final ImageInfo ii) {
        // The one-element array lets the worker set a result that the caller reads after join.
        final boolean[] written = {false};
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(ii.getImageUrl()).openConnection();
                    // A non-200 answer, such as 404, returns before the file is opened, so it
                    // leaves no empty file.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    FileOutputStream out = new FileOutputStream(getImageFile(ii));
                    byte[] buffer = new byte[8192];
                    // read gives -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    // Set only once both streams have closed without error.
                    written[0] = true;
                } catch (IOException e) {
                    Log.d("downloadImageToStorage", e.toString());
                }
            }
        });
        thread.start();
        try {
            // The caller waits for the whole transfer. If it is interrupted, it returns whatever
            // the flag holds at that moment.
            thread.join();
        } catch (InterruptedException e) {
            Log.d("downloadImageToStorage", e.toString());
        }
        return written[0];
    }

    public boolean deleteFromStorage(ImageInfo ii) {
        // delete returns false when there is no file, so a second delete of the same image reports
        // failure.
        return getImageFile(ii).delete();
    }

    public void buildAndShowBannerAd(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
