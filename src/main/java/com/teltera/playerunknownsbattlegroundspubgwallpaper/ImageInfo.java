/*
 * Carries one row of the images table: the ID, the name, the URL and two text flags, with plain
 * getters and setters that check nothing.
 */
package com.teltera.playerunknownsbattlegroundspubgwallpaper;

/**
 * One image record of the database. Favorited and Downloaded hold one of the flag values below.
 */
public class ImageInfo {

    /**
     * The lists match these strings exactly as text, so a flag spelt any other way falls into
     * neither the Favorite list nor the Download list.
     */
    public static final String favorited = "favorited";
    public static final String unfavorited = "unfavorited";
    public static final String downloaded = "downloaded";
    public static final String undownloaded = "undownloaded";

    /**
     * Stays 0 until setID is called, which DbMain does only for records it reads.
     */
    private int ID;
    private String ImageName;
    private String ImageUrl;
    private String Favorited;
    private String Downloaded;

    /**
     * Leaves every string null and ID at 0.
     */
    public ImageInfo() {
    }

    public ImageInfo(String imageName, String imageUrl, String favorited, String downloaded) {
        ImageName = imageName;
        ImageUrl = imageUrl;
        Favorited = favorited;
        Downloaded = downloaded;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getFavorited() {
        return Favorited;
    }

    public void setFavorited(String favorited) {
        Favorited = favorited;
    }

    public String getDownloaded() {
        return Downloaded;
    }

    public void setDownloaded(String downloaded) {
        Downloaded = downloaded;
    }
}
