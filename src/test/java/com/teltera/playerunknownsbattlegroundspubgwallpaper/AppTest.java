/*
 * Runs the app under Robolectric against a local HTTP server that serves stubs/images, and checks
 * each screen by the centre pixel colour that Picasso puts into a view. Helpers open the launcher
 * on a chosen list, click a cell and build the SwipeActivity from the intent the click started,
 * set a row's flags through DbMain directly, and read the latest toast. Each test gets a new
 * Picasso singleton and a new server. The tests expect the catalogue to be the five images of
 * IMAGES, in that order.
 */
package com.teltera.playerunknownsbattlegroundspubgwallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    // The colours of stubs/images/image1..5.png and of the two "no image" placeholders.
    static final int[] IMAGES = {0xFFD32F2F, 0xFF388E3C, 0xFF1976D2, 0xFFFBC02D, 0xFF7B1FA2};
    static final int NO_IMAGE_LEFT = 0xFF9E9E9E, NO_IMAGE_RIGHT = 0xFF616161;

    Context app = RuntimeEnvironment.getApplication();
    HttpServer host;

    // The image host stand-in: stubs/images on the port of the image host setting.
    @Before
    public void startHost() throws Exception {
        // Robolectric ends Picasso's threads after each test: each test takes a new Picasso.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        // The field is private and static, so setting it to null clears the shared instance and
        // the next Picasso.with builds a new one.
        singleton.setAccessible(true);
        singleton.set(null, null);

        // getPort gives -1 when the setting names no port, and creating the server then fails, so
        // the host setting must carry an explicit port.
        int port = Uri.parse(app.getString(R.string.image_host)).getPort();
        // Backlog 0 lets the system choose the queue length.
        host = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host.createContext("/", exchange -> {
            // A request for /image1.png maps to stubs/images/image1.png, relative to the working
            // directory.
            File file = new File("stubs/images" + exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] bytes = Files.readAllBytes(file.toPath());
                // The exact length is sent, while -1 below means a response with no body.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            // Without close, the client would wait for the rest of the exchange.
            exchange.close();
        });
        host.start();
    }

    @After
    public void stopHost() {
        // A delay of 0 stops at once; tests also call this mid-test to make the host unreachable.
        host.stop(0);
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        // At most 200 rounds, each advancing the main looper by 50 ms and sleeping 10 ms of real
        // time so that worker threads can finish. That is up to 10 s of looper time before the
        // final assert fails.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    // Waits for Picasso to set the view's image, then reads its centre.
    static int colour(ImageView view) throws Exception {
        // A placeholder or an empty view is not a BitmapDrawable, so this waits for the loaded
        // image.
        idleUntil(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // For example, a 540 by 960 bitmap is read at (270, 480).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    // The colour of the grid's cell at that position.
    static int cell(MainActivity main, int position) throws Exception {
        // A null convertView makes the adapter build a fresh cell instead of reusing one.
        View cell = main.gridView.getAdapter().getView(position, null, main.gridView);
        return colour(cell.findViewById(R.id.grid_item_image));
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // All three events share down time t and are 10 ms apart; the midpoint move gives
        // GestureDetector a path, and the 20 ms span sets the fling velocity.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    void flag(int index, String favorited, String downloaded) {
        DbMain db = new DbMain(app);
        // Rows come in ID order, so index 0 is image1.png.
        ImageInfo ii = db.getListImageInfo(null).get(index);
        ii.setFavorited(favorited);
        ii.setDownloaded(downloaded);
        db.updateImageInfo(ii);
    }

    ImageInfo image1() {
        return new DbMain(app).getImageInfo("image1.png");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // The launcher with the list chosen in its options menu.
    static MainActivity launch(String list) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // The index follows the order of menu.add in MainActivity; an unknown name gives -1 and
        // getItem throws.
        main.onOptionsItemSelected(menu.getItem(Arrays.asList("Main", "Favorite", "Download").indexOf(list)));
        return main;
    }

    // A click on the list's cell, and the swipe screen that it starts.
    static Fragment_Swipe open(String list, int position) throws Exception {
        MainActivity main = launch(list);
        main.gridView.performItemClick(null, position, 0);
        // The intent the click started carries POSITION and ACTIVITY_NAME, so the fragment opens
        // as it would from the grid.
        SwipeActivity swipe = Robolectric.buildActivity(SwipeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Fragment_Swipe f = (Fragment_Swipe) swipe.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Returns only once the centre image has loaded, so each test starts from a shown image.
        colour(f.Resim);
        return f;
    }

    @Test
    public void launcherShowsTheCatalogue() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(IMAGES.length, main.gridView.getAdapter().getCount());
        for (int i = 0; i < IMAGES.length; i++) {
            assertEquals(IMAGES[i], cell(main, i));
        }
    }

    @Test
    public void favoriteAndDownloadListsShowTheirImages() throws Exception {
        // Image 1 is only favourited and image 3 only downloaded, so each of these lists holds
        // exactly one image.
        flag(1, ImageInfo.favorited, ImageInfo.undownloaded);
        flag(3, ImageInfo.unfavorited, ImageInfo.downloaded);
        for (String list : new String[]{"Favorite", "Download"}) {
            MainActivity main = launch(list);
            assertEquals(1, main.gridView.getAdapter().getCount());
            assertEquals(IMAGES[list.equals("Favorite") ? 1 : 3], cell(main, 0));
        }
    }

    @Test
    public void cellOpensSwipeScreenOnItsImage() throws Exception {
        Fragment_Swipe f = open("Main", 2);
        assertEquals(IMAGES[2], colour(f.Resim));
        assertEquals(IMAGES[1], colour(f.solBt));
        assertEquals(IMAGES[3], colour(f.sagBt));
        assertEquals("Download", f.downloadFloatingButton.getLabelText());
        assertEquals("Add Favorite", f.addFavFloatingButton.getLabelText());
        assertEquals(0xFFE65100, colour(f.fabMenu.getMenuIconView()));
        idleUntil(() -> f.setBt.getDrawable() instanceof BitmapDrawable);
        Bitmap set = ((BitmapDrawable) f.setBt.getDrawable()).getBitmap();
        // The set button image is 58% of the screen width by 7% of its height; a 320-pixel width
        // gives 185.
        assertEquals(f.screenWidth * 58 / 100, set.getWidth());
        assertEquals(f.screenHeight * 7 / 100, set.getHeight());
    }

    @Test
    public void buttonsAndFlingsMoveWrapAndLeaveCropMode() throws Exception {
        // Position 4 is the last image, so the right button wraps to 0 and the left button wraps
        // back to 4.
        Fragment_Swipe f = open("Main", 4);
        // Crop mode is turned on first, to check that moving to another image turns it off.
        f.cropButton.performClick();
        f.sagBt.performClick();
        assertEquals(IMAGES[0], colour(f.Resim));
        assertEquals(IMAGES[4], colour(f.solBt));
        assertFalse(f.cropEnabled);
        assertEquals(View.VISIBLE, f.Resim.getVisibility());
        assertEquals(View.INVISIBLE, f.cropImageView.getVisibility());
        f.solBt.performClick();
        assertEquals(IMAGES[4], colour(f.Resim));

        // Here dx is -140 and dy is 10; the move is mostly horizontal and leftward, so it counts
        // as a swipe left and wraps to image 0.
        drag(f.Resim, 150, 100, 10, 110);
        assertEquals(IMAGES[0], colour(f.Resim));
        // Here dx is 140 and dy is -10, so it counts as a swipe right and goes back to image 4.
        drag(f.Resim, 10, 100, 150, 90);
        assertEquals(IMAGES[4], colour(f.Resim));
        // Here dx is 10 and dy is 290; a mostly vertical fling is ignored, so the image stays.
        drag(f.Resim, 100, 10, 110, 300);
        assertEquals(IMAGES[4], colour(f.Resim));
    }

    @Test
    public void singleImageHasPlaceholdersAndFixedSides() throws Exception {
        // Only image 2 is favourited, which gives the swipe screen a one-image list.
        flag(2, ImageInfo.favorited, ImageInfo.undownloaded);
        Fragment_Swipe f = open("Favorite", 0);
        assertEquals(IMAGES[2], colour(f.Resim));
        assertEquals(NO_IMAGE_LEFT, colour(f.solBt));
        assertEquals(NO_IMAGE_RIGHT, colour(f.sagBt));
        assertFalse(f.solBt.isClickable());
        assertFalse(f.sagBt.isClickable());
    }

    @Test
    public void cropButtonTogglesCropModeAndCornerDragResizes() throws Exception {
        Fragment_Swipe f = open("Main", 0);
        f.cropButton.performClick();
        assertTrue(f.cropEnabled);
        assertEquals(View.VISIBLE, f.cropImageView.getVisibility());
        assertEquals(View.INVISIBLE, f.Resim.getVisibility());
        assertEquals(1f, f.cropButton.getAlpha(), 0);

        // Down at the bottom-right corner selects that corner. The stub acts only on the midpoint
        // move, so the window ends at half size: a 540 by 960 image gives 270 by 480.
        drag(f.cropImageView, f.cropImageView.getWidth(), f.cropImageView.getHeight(), 0, 0);
        Bitmap cropped = f.cropImageView.getCroppedImage();
        assertEquals(270, cropped.getWidth());
        assertEquals(480, cropped.getHeight());

        f.cropButton.performClick();
        assertFalse(f.cropEnabled);
        assertEquals(View.INVISIBLE, f.cropImageView.getVisibility());
        assertEquals(0.5f, f.cropButton.getAlpha(), 0);
    }

    @Test
    public void setButtonSetsWholeOrCroppedWallpaper() throws Exception {
        Fragment_Swipe f = open("Main", 1);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);
        // Round one sets the whole image. In round two, the drag from (0, 0) moves the top-left
        // corner to the midpoint, so the bottom-right quarter is set. The image is a single
        // colour, and both rounds expect a bitmap twice the screen width by the screen height.
        for (int i = 0; i < 2; i++) {
            f.setBt.performClick();
            Bitmap wallpaper = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
            assertEquals(2 * f.screenWidth, wallpaper.getWidth());
            assertEquals(f.screenHeight, wallpaper.getHeight());
            assertEquals(IMAGES[1], wallpaper.getPixel(0, 0));
            assertEquals("Wallpaper Set", toast());

            f.cropButton.performClick();
            drag(f.cropImageView, 0, 0, f.cropImageView.getWidth(), f.cropImageView.getHeight());
        }

        // Set and crop do nothing while the centre image is missing.
        host.stop(0);
        f.sagBt.performClick();
        f.sagBt.performClick();
        f.setBt.performClick();
        f.cropButton.performClick();
        assertFalse(f.cropEnabled);
        // The wallpaper is still the one set in the last round.
        assertEquals(IMAGES[1], shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
    }

    @Test
    public void downloadWritesFileOnceAndKeepsFavorite() throws Exception {
        for (String list : new String[]{"Main", "Favorite"}) {
            Fragment_Swipe f = open(list, 0);
            if (list.equals("Main")) {
                f.addFavFloatingButton.performClick();
            }
            f.downloadFloatingButton.performClick();
            assertArrayEquals(Files.readAllBytes(new File("stubs/images/image1.png").toPath()),
                    Files.readAllBytes(f.utils.getImageFile(f.iiList.get(f.idOrta)).toPath()));
            assertEquals(ImageInfo.downloaded, image1().getDownloaded());
            assertEquals(ImageInfo.favorited, image1().getFavorited());
            f.downloadFloatingButton.performClick();
            assertEquals("Also Downloaded", toast());
            // Resets image1 to favourited and undownloaded, so the Favorite pass downloads it
            // again from a fresh state.
            flag(0, ImageInfo.favorited, ImageInfo.undownloaded);
        }
    }

    @Test
    public void downloadListDeletesFileOnce() throws Exception {
        Utils utils = new Utils(app);
        ImageInfo ii = utils.getListImageInfo("Main").get(0);
        // The file is written directly, then the row is marked downloaded, so the Download list
        // holds image1 with a file to delete.
        assertTrue(utils.downloadImageToStorage(ii));
        flag(0, ImageInfo.unfavorited, ImageInfo.downloaded);

        Fragment_Swipe f = open("Download", 0);
        assertEquals("Delete", f.downloadFloatingButton.getLabelText());
        f.downloadFloatingButton.performClick();
        assertFalse(utils.getImageFile(ii).exists());
        assertEquals(ImageInfo.undownloaded, image1().getDownloaded());
        f.downloadFloatingButton.performClick();
        assertEquals("Also Deleted", toast());
    }

    @Test
    public void favoriteButtonAddsOrRemovesOnceAndKeepsDownload() throws Exception {
        Fragment_Swipe f = open("Main", 0);
        // A download followed by a favourite checks that each button keeps the other flag.
        f.downloadFloatingButton.performClick();
        f.addFavFloatingButton.performClick();
        assertEquals(ImageInfo.favorited, image1().getFavorited());
        assertEquals(ImageInfo.downloaded, image1().getDownloaded());
        f.addFavFloatingButton.performClick();
        assertEquals("Also in Fav", toast());

        f = open("Favorite", 0);
        assertEquals("Un Favorite", f.addFavFloatingButton.getLabelText());
        f.addFavFloatingButton.performClick();
        assertEquals(ImageInfo.unfavorited, image1().getFavorited());
        f.addFavFloatingButton.performClick();
        assertEquals("Also UnFavorited", toast());

        f = open("Download", 0);
        // On the Download list, the favourite button adds and the download button deletes.
        f.addFavFloatingButton.performClick();
        f.downloadFloatingButton.performClick();
        assertEquals(ImageInfo.favorited, image1().getFavorited());
        assertEquals(ImageInfo.undownloaded, image1().getDownloaded());
    }

    @Test
    public void failedDownloadOrDeleteChangesNothing() throws Exception {
        Utils utils = new Utils(app);
        // missing.png is not in stubs/images, so the host answers 404.
        ImageInfo missing = new ImageInfo("missing.png", app.getString(R.string.image_host) + "/missing.png", ImageInfo.unfavorited, ImageInfo.undownloaded);
        assertFalse(utils.downloadImageToStorage(missing));
        assertFalse(utils.getImageFile(missing).exists());

        // The row is marked downloaded but no file exists, so the delete fails and the flag must
        // stay.
        flag(0, ImageInfo.unfavorited, ImageInfo.downloaded);
        Fragment_Swipe f = open("Download", 0);
        f.downloadFloatingButton.performClick();
        assertEquals(ImageInfo.downloaded, image1().getDownloaded());

        flag(0, ImageInfo.unfavorited, ImageInfo.undownloaded);
        f = open("Main", 0);
        // The host stops after the screen has opened, so the download hits an IOException.
        host.stop(0);
        f.downloadFloatingButton.performClick();
        assertFalse(utils.getImageFile(f.iiList.get(0)).exists());
        assertEquals(ImageInfo.undownloaded, image1().getDownloaded());
    }
}
