/*
 * Shows one wallpaper image at a time from the list chosen by the ACTIVITY_NAME argument, with the
 * previous and next images drawn on the left and right buttons, and lets the user step through the
 * list, crop the image, set it as wallpaper and toggle its download or favourite state. onCreate
 * loads the list. onCreateView binds the views and sets the menu labels. onViewCreated sizes the
 * wallpaper and calls initialize, which wires the listeners and shows the image at POSITION. Taps,
 * swipes and setBackgrounds share sira, idSol, idOrta and idSag. The floating buttons act on the
 * iiList entry at idOrta and write its flags back through utils.dbMain.
 */
package com.teltera.playerunknownsbattlegroundspubgwallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener and as the swipe callback, so swipes run through the same code
 * as button taps.
 */
public class Fragment_Swipe extends Fragment implements SwipeListener.OnSwipeListener, View.OnClickListener {

    //region Define Objects
    View swipeView;
    RelativeLayout rl;

    String activityType;
    //endregion


    FloatingActionMenu fabMenu;
    FloatingActionButton downloadFloatingButton, addFavFloatingButton;

    int screenWidth   = 0;
    int screenHeight = 0;

    Utils  utils;
    /**
     * The images being browsed. With exactly one real image, onCreate replaces it with a
     * three-entry list that puts a placeholder on each side.
     */
    List<ImageInfo> iiList;
    /**
     * idSol, idOrta and idSag are indexes into iiList for the left, centre and right images, set
     * by setBackgrounds. Both floating buttons act on the entry at idOrta.
     */
    int idOrta;
    int idSol ;
    int idSag;

    ImageButton sagBt;
    ImageButton solBt;
    ImageView Resim;
    CropImageView cropImageView;
    ImageButton setBt;
    ImageView cropButton;


    Bitmap bitmap = null;
    /**
     * sira is the current index in iiList, wrapped to 0..size-1. size keeps the count loaded in
     * onCreate, taken before any placeholders are added.
     */
    int sira = 0;
    int size = 0;

    /**
     * True while cropImageView is shown in place of Resim. The set button then uses the cropped
     * region instead of the whole image.
     */
    Boolean cropEnabled = false;

    /**
     * Counts taps and swipes handled by the left and right buttons.
     */
    int buttonTikSayisi = 0;


    //region Variabls For Set Wallpaper Image
    DisplayMetrics displayMetrics;
    /**
     * width1 is the width the wallpaper is scaled to, half of width. Both are set in
     * onViewCreated.
     */
    int width1;
    int width;
    int height;
    WallpaperManager myWallpaperManager;
    Bitmap mBitmap;

    View.OnTouchListener onTouchListener;

    /**
     * Start index taken from the POSITION argument. setBackgrounds(0) copies it into sira.
     */
    int position = -1;


    //endregion





    int[] array ;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = new Utils(this.getContext());

        // All list state comes from the arguments: POSITION picks the first image shown, and
        // ACTIVITY_NAME selects which list utils loads.
        if (getArguments() != null) {
            position = getArguments().getInt("POSITION");
            activityType = getArguments().getString("ACTIVITY_NAME");
            iiList = utils.getListImageInfo(activityType);
            size = iiList.size();

            // A single image is wrapped as left placeholder, image, right placeholder, so the
            // left, centre and right views each have an entry. setBackgrounds checks the first
            // entry's name, hasntImageButtonName, to pin the view to index 1.
            if (size == 1)
            {
                List<ImageInfo> resultList = new ArrayList<ImageInfo>();

                resultList.add(new ImageInfo(utils.hasntImageButtonName, utils.hasntImageLeftButtonName, ImageInfo.favorited, ImageInfo.downloaded));
                resultList.add(iiList.get(0));
                resultList.add(new ImageInfo(utils.hasntImageButtonName, utils.hasntImageRightButtonName, ImageInfo.favorited, ImageInfo.downloaded));

                iiList.clear();
                iiList = resultList;

            }


            Log.d("ACTIVITY_NAME", activityType);
            Log.d("EXTRAS_POSITION", String.valueOf(position));
            Log.d("EXTRAS_SIZE", String.valueOf(size));


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate tells android how to show the fragment layout
        swipeView = inflater.inflate(R.layout.fragment_swipe, container, false);

        fabMenu = swipeView.findViewById(R.id.fr_fab);
        downloadFloatingButton = swipeView.findViewById(R.id.fr_downloadFloatingButton);
        addFavFloatingButton = swipeView.findViewById(R.id.fr_addFavFloatingButton);


        // The screen size is kept for onResume, which sizes the set button image from it.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        sagBt = swipeView.findViewById(R.id.fr_BtSag);
        solBt = swipeView.findViewById(R.id.fr_BtSol);
        Resim = swipeView.findViewById(R.id.fr_Resim);
        cropImageView = swipeView.findViewById(R.id.cropImageView);
        cropButton = swipeView.findViewById(R.id.cropButton);
        setBt = swipeView.findViewById(R.id.fr_BtSet);


        //Add ClickListener
        sagBt.setOnClickListener(this);
        solBt.setOnClickListener(this);
        setBt.setOnClickListener(this);

        Log.d("onCreateView",setBt.getContext().toString());
        Log.d("onCreateView",swipeView.getContext().toString());
        Log.d("onCreateView",getActivity().toString());

        // activityType is set only when arguments were given, so the fragment must be created
        // with arguments or this line throws. Any value other than Main, Favorite or Download
        // leaves the labels as inflated.
        if (activityType.equals("Main"))
        {

            downloadFloatingButton.setLabelText("Download");
            addFavFloatingButton.setLabelText("Add Favorite");
        }
        else if (activityType.equals("Favorite"))
        {
            downloadFloatingButton.setLabelText("Download");
            addFavFloatingButton.setLabelText("Un Favorite");

        }
        else if (activityType.equals("Download"))
        {
            downloadFloatingButton.setLabelText("Delete");
            addFavFloatingButton.setLabelText("Add Favorite");

        }




        return swipeView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {



        //For setWallpaper
        myWallpaperManager = WallpaperManager.getInstance(getActivity().getApplicationContext());
        // The metrics are read again here for the wallpaper size. On a 1080 x 1920 screen, width
        // becomes 4320 and width1 2160, so the wallpaper is twice the screen width at full height.
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels << 2;   //4 times larger than phone screen
        width1 = width / 2;

        AdView adViewBanner = view.findViewById(R.id.adViewBannerSwipe);
        utils.buildAndShowBannerAd(adViewBanner);

        // initialize needs the views bound in onCreateView and the myWallpaperManager set above,
        // so it runs last.
        initialize(savedInstanceState);

    }

    /**
     * Wires the floating buttons, swipe detection and crop view, then shows the starting image.
     * savedInstanceState is passed in but not read.
     */
    public void initialize(Bundle savedInstanceState) {


        // The first floating button downloads in Main and Favorite and deletes in Download,
        // matching the labels set in onCreateView. The state is read from the database by image
        // name, not from iiList, so repeated taps report the current state.
        downloadFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("downloadFloatingButton", utils.dbMain.getImageInfo(iiList.get(idOrta).getImageName()).getDownloaded());

                if (activityType.equals("Main") || activityType.equals("Favorite"))
                {
                    Log.d("acvtivityType", "Main || Favorite");
                    if (utils.dbMain.getImageInfo(iiList.get(idOrta).getImageName()).getDownloaded().equals(ImageInfo.undownloaded))     //FAB - download the image
                    {

                        // The database record changes only when the storage call returns true. On
                        // false, only a log line is written and the flags stay as they were.
                        if( utils.downloadImageToStorage(iiList.get(idOrta)) ) // to download the image
                        {
                            // The record is rebuilt from the list entry and only the downloaded
                            // flag changes. The favourite flag comes from the database, as the
                            // list loaded in onCreate may be stale.
                            ImageInfo ii = new ImageInfo();

                            ii.setID(iiList.get(idOrta).getID());
                            ii.setImageName(iiList.get(idOrta).getImageName());
                            ii.setImageUrl(iiList.get(idOrta).getImageUrl());
                            ii.setFavorited(utils.dbMain.getImageInfo(iiList.get(idOrta).getImageName()).getFavorited());
                            ii.setDownloaded(ImageInfo.downloaded);

                            utils.dbMain.updateImageInfo(ii);

                            Toast.makeText(getActivity().getApplicationContext(), "Image Downloaded", Toast.LENGTH_SHORT).show();

                        }
                        else
                        {
                            Log.d("downloadFloatingButton", "Cannot Download Image");
                        }

                    }
                    else
                    {
                        Toast.makeText(getActivity().getApplicationContext(), "Also Downloaded", Toast.LENGTH_SHORT).show();
                    }

                }
                else
                {
                    Log.d("activityType", "Download");
                    // The delete path mirrors the download path: the file is removed first, and
                    // the downloaded flag is cleared only on success, keeping the favourite flag
                    // from the database.
                    if (utils.dbMain.getImageInfo(iiList.get(idOrta).getImageName()).getDownloaded().equals(ImageInfo.downloaded))     //FAB - delete the image
                    {

                        if( utils.deleteFromStorage(iiList.get(idOrta)) ) // to delete the image
                        {
                            ImageInfo ii = new ImageInfo();

                            ii.setID(iiList.get(idOrta).getID());
                            ii.setImageName(iiList.get(idOrta).getImageName());
                            ii.setImageUrl(iiList.get(idOrta).getImageUrl());
                            ii.setFavorited(utils.dbMain.getImageInfo(iiList.get(idOrta).getImageName()).getFavorited());
                            ii.setDownloaded(ImageInfo.undownloaded);

                            utils.dbMain.updateImageInfo(ii);

                            Toast.makeText(getActivity().getApplicationContext(), "Image Deleted And List Will Refresh When Open Download Again", Toast.LENGTH_LONG).show();

                        }
                        else
                        {
                            Log.d("downloadFloatingButton", "Cannot Delete Image");
                        }

                    }
                    else
                    {
                        Toast.makeText(getActivity().getApplicationContext(), "Also Deleted", Toast.LENGTH_SHORT).show();
                    }

                }

                // The menu closes after each outcome of the branches above, including a failed
                // storage call and a tap that changes nothing.
                fabMenu.close(true);
            }
        });
        // The second floating button adds a favourite in Main and Download and removes it in
        // Favorite. In both paths the downloaded flag is copied from the database, so only the
        // favourite flag changes.
        addFavFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("addFavFloatingButton", utils.dbMain.getImageInfo(iiList.get(idOrta).getImageName()).getFavorited());

                if (activityType.equals("Main") || activityType.equals("Download"))
                {
                    Log.d("acvtivityType", "Main || Download");
                    if (utils.dbMain.getImageInfo(iiList.get(idOrta).getImageName()).getFavorited().equals(ImageInfo.unfavorited))
                    {

                        ImageInfo ii = new ImageInfo();

                        ii.setID(iiList.get(idOrta).getID());
                        ii.setImageName(iiList.get(idOrta).getImageName());
                        ii.setImageUrl(iiList.get(idOrta).getImageUrl());
                        ii.setFavorited(ImageInfo.favorited);
                        ii.setDownloaded(utils.dbMain.getImageInfo(iiList.get(idOrta).getImageName()).getDownloaded());

                        utils.dbMain.updateImageInfo(ii);


                        Toast.makeText(getActivity().getApplicationContext(), "Added Fav", Toast.LENGTH_SHORT).show();

                    }
                    else
                    {
                        Toast.makeText(getActivity().getApplicationContext(), "Also in Fav", Toast.LENGTH_SHORT).show();
                    }

                }
                else if (activityType.equals("Favorite"))
                {
                    Log.d("activityType", "Favorite");
                    if (utils.dbMain.getImageInfo(iiList.get(idOrta).getImageName()).getFavorited().equals(ImageInfo.favorited))
                    {

                        ImageInfo ii = new ImageInfo();

                        ii.setID(iiList.get(idOrta).getID());
                        ii.setImageName(iiList.get(idOrta).getImageName());
                        ii.setImageUrl(iiList.get(idOrta).getImageUrl());
                        ii.setFavorited(ImageInfo.unfavorited);
                        ii.setDownloaded(utils.dbMain.getImageInfo(iiList.get(idOrta).getImageName()).getDownloaded());

                        utils.dbMain.updateImageInfo(ii);


                        Toast.makeText(getActivity().getApplicationContext(), "Image Unfavved And List Will Refresh When Open Favorite Again", Toast.LENGTH_LONG).show();

                    }
                    else
                    {
                        Toast.makeText(getActivity().getApplicationContext(), "Also UnFavorited", Toast.LENGTH_SHORT).show();
                    }
                }



                Log.d("Changed to", utils.dbMain.getImageInfo(iiList.get(idOrta).getImageName()).getFavorited());

                fabMenu.close(true);

            }
        });

        //GestureDetector for Horizontal Swipe
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new SwipeListener(this));
        // SwipeListener is given this fragment as its OnSwipeListener. Only touches on Resim are
        // fed to the detector, so swipes that start on the side buttons or the crop view are not
        // seen.
        onTouchListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }

        };
        Resim.setOnTouchListener(onTouchListener);



        //region For CropImageView
        cropImageView.setGuidelines(CropImageView.Guidelines.OFF);
        cropImageView.setShowCropOverlay(false);

        // When the crop view reports a finished crop result, the cropped bitmap replaces the image
        // in the crop view.
        cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                cropImageView.setImageBitmap(result.getBitmap());
            }
        });

        cropButton.setOnClickListener(this);
        //endregion

        setBackgrounds(0);

    }

    /**
     * A left swipe moves forward, the same as tapping the right button.
     */
    @Override
    public void swipeLeft() {
        onClick(sagBt);
    }

    /**
     * A right swipe moves back, the same as tapping the left button.
     */
    @Override
    public void swipeRight() {
        onClick(solBt);
    }

    /**
     * Dispatches by view id to the two navigation buttons, the set button and the crop toggle. Any
     * other id is only logged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.fr_BtSag:

                // Moving to another image also leaves crop mode, so the new image appears in Resim
                // rather than the old one staying in the crop view, and the crop button dims back
                // to 0.5.
                setBackgrounds(1);
                buttonTikSayisi++;

                if(cropEnabled == true)
                {
                    cropEnabled = false;
                    Resim.setVisibility(View.VISIBLE);
                    cropImageView.setVisibility(View.INVISIBLE);

                    cropImageView.setGuidelines(CropImageView.Guidelines.OFF);
                    cropImageView.setShowCropOverlay(false);
                    cropButton.setAlpha(0.5f);
                }

                break;
            case R.id.fr_BtSol:

                setBackgrounds(-1);
                buttonTikSayisi++;

                if(cropEnabled == true)
                {
                    cropEnabled = false;
                    Resim.setVisibility(View.VISIBLE);
                    cropImageView.setVisibility(View.INVISIBLE);

                    cropImageView.setGuidelines(CropImageView.Guidelines.OFF);
                    cropImageView.setShowCropOverlay(false);
                    cropButton.setAlpha(0.5f);
                }

                break;
            case R.id.fr_BtSet:
                // In crop mode the selected region is used. Otherwise the whole bitmap in Resim is
                // used, once Picasso has loaded it.
                if(cropEnabled==true)
                {
                    SetAsWallpaper(cropImageView.getCroppedImage());
                }
                else if (Resim.getDrawable() != null)
                {
                    SetAsWallpaper(((BitmapDrawable) Resim.getDrawable()).getBitmap());
                }

                Log.d("onClick()", "R.id.BtSet - finish");
                break;
            case R.id.cropButton:

                // Toggles crop mode. Turning it on needs an image already loaded in Resim; that
                // bitmap is copied into the crop view and the button goes to full opacity. The
                // cast assumes the loaded drawable is a BitmapDrawable.
                if(cropEnabled == true)
                {
                    cropEnabled = false;
                    Resim.setVisibility(View.VISIBLE);
                    cropImageView.setVisibility(View.INVISIBLE);

                    cropImageView.setGuidelines(CropImageView.Guidelines.OFF);
                    cropImageView.setShowCropOverlay(false);
                    cropButton.setAlpha(0.5f);
                }

                else if (Resim.getDrawable() != null)
                {
                    cropEnabled = true;
                    Resim.setVisibility(View.INVISIBLE);
                    cropImageView.setVisibility(View.VISIBLE);

                    cropImageView.setImageBitmap(((BitmapDrawable) Resim.getDrawable()).getBitmap());
                    cropImageView.setGuidelines(CropImageView.Guidelines.ON);
                    cropImageView.setShowCropOverlay(true);
                    cropButton.setAlpha(1f);
                }

                Log.d("ON CLICK", "!!! NOTHING !!!");

                break;
            default:
                Log.d("ON CLICK", "!!! NOTHING !!!");
                break;
        }

    }


    /**
     * Scales the bitmap to width1 x height without keeping its aspect ratio, sets it as the system
     * wallpaper, then passes the same size to suggestDesiredDimensions. For example, a 1080 x 1920
     * region on a 1080 x 1920 screen becomes 2160 x 1920. An IOException from setBitmap shows the
     * error toast and skips suggestDesiredDimensions.
     */
    public void SetAsWallpaper(Bitmap bt) {

        Toast.makeText(getActivity(), "Wait a wihile. Wallpaper is setting...", Toast.LENGTH_SHORT).show();

        mBitmap = bt;

        mBitmap = Bitmap.createScaledBitmap(mBitmap, width1, height, true);
        try {
            myWallpaperManager.setBitmap(mBitmap);
            myWallpaperManager.suggestDesiredDimensions(width1, height);

            Toast.makeText(getActivity(), "Wallpaper Set", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(getActivity(), "Error setting wallpaper", Toast.LENGTH_SHORT).show();
        }

    }






    /**
     * degisim is 1 for next, -1 for previous and 0 to jump to position, and sira wraps at both
     * ends of size. With size 5, moving next from sira 4 gives sira 0, idSol 4, idOrta 0 and idSag
     * 1. Any other degisim leaves sira unchanged and only reloads the three views.
     */
    public void setBackgrounds(int degisim) {

        switch (degisim) {

            case 1:
                sira++;
                if (sira > size - 1) {
                    sira = 0;
                }

                break;

            case -1:
                sira--;
                if (sira < 0) {
                    sira = size - 1;
                }

                break;

            case 0:

                sira = position;
                break;

        }

        // The end cases pick the wrapped neighbour. With size 1 and sira 0 this gives idSol 0,
        // idOrta 0 and idSag 1, until the placeholder branch below resets them.
        if (sira == 0) {
            idSol =  size - 1;
            idOrta = sira;
            idSag = sira + 1;
        } else if (sira == size - 1) {
            idSol = sira - 1;
            idOrta = sira;
            idSag = 0;
        } else {
            idSol = sira - 1;
            idOrta = sira;
            idSag = sira + 1;
        }

        Log.d("ID_SIRA_SOL", String.valueOf(idSol));
        Log.d("ID_SIRA_ORTA", String.valueOf(idOrta));
        Log.d("ID_SIRA_SAG", String.valueOf(idSag));

        Log.d("IMAGE_ID_SIRA_SOL", iiList.get(idSol).getImageName());
        Log.d("IMAGE_ID_SIRA_ORTA", iiList.get(idOrta).getImageName());
        Log.d("IMAGE_ID_SIRA_SAG", iiList.get(idSag).getImageName());

        if (solBt == null) {
            Log.d("solBt", "null");
        } else {
            Log.d("solBt", "isNotNull");
        }

        // The placeholder list from onCreate is recognised by its first name. It is then always
        // shown as placeholder, real image, placeholder, and the side buttons stop taking clicks,
        // so only swipes reach the navigation code.
        if (iiList.get(0).getImageName() != utils.hasntImageButtonName) {

            utils.loadSingleImage(iiList.get(idSol), solBt);
            utils.loadSingleImage(iiList.get(idOrta), Resim);
            utils.loadSingleImage(iiList.get(idSag), sagBt);

        } else {

            idSol = 0;
            idOrta = 1;
            idSag = 2;

            utils.loadSingleImage(iiList.get(0), solBt);
            utils.loadSingleImage(iiList.get(1), Resim);
            utils.loadSingleImage(iiList.get(2), sagBt);

            solBt.setClickable(false);
            sagBt.setClickable(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        Log.d("onResume()", this.getContext().toString());

        // The theme arrays are indexed by lastThemeNumber - 1, so theme numbers start at 1, and
        // the icons are reapplied on each resume. The set button image is resized to 58% by 7% of
        // the screen with integer division: 1080 x 1920 gives 626 x 134.
        fabMenu.getMenuIconView().setImageResource(utils.addButtons[utils.lastThemeNumber - 1]);
        downloadFloatingButton.setImageResource(utils.downloadImageButton[utils.lastThemeNumber - 1]);
        addFavFloatingButton.setImageResource(utils.favoriteImageButton[utils.lastThemeNumber - 1]);
        Picasso.with(utils.picassoContext).load(utils.setwallpaperImageButton[utils.lastThemeNumber - 1]).resize(screenWidth * 58 / 100, screenHeight * 7 / 100).into(setBt);


    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
