/*
 * Holds app-wide string keys, MIME patterns, file extensions and type codes, plus three static
 * lists of media, saved and state items that live in memory for the life of the process. Every
 * field is public, static and non-final, so any class can read or reassign it, and all callers
 * share the same list instances.
 */
package app.storage;

import java.util.ArrayList;
import app.model.MediaItem;
import app.model.SavedItem;
import app.model.ItemState;

/**
 * Shared constants and in-memory lists.
 */
public class AppConstants {
    public static String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.example.app";
    /**
     * Built once when the class initializes, so reassigning PLAY_STORE_URL afterwards does not
     * change this text.
     */
    public static String SHARE_TEXT = "This is shared to you via WHATSAPP STATUS SAVER, you can get the app here " + PLAY_STORE_URL;
    /**
     * The four type codes are distinct ints from 0 to 3.
     */
    public static int TYPE_ALL = 0;
    public static int TYPE_IMAGE = 1;
    public static int TYPE_VIDEO = 2;
    public static int TYPE_OTHER = 3;
    /**
     * Formats to a 17-digit string running from year to milliseconds, so two values made in the
     * same millisecond are equal.
     */
    public static String DATE_PATTERN = "yyyyMMddHHmmssSSS";
    public static String CAMERA_FOLDER = "/Camera/";
    /**
     * Each extension keeps its leading dot.
     */
    public static String JPG_EXT = ".jpg";
    public static String PNG_EXT = ".png";
    public static String JPEG_EXT = ".jpeg";
    public static String MP4_EXT = ".mp4";
    public static String THREEGP_EXT = ".3gp";
    public static String SELECTED_KEY = "Selected";
    public static String WHATSAPP_PACKAGE = "com.whatsapp";
    public static String IMAGE_POSITION_KEY = "imgposition";
    public static String VIDEO_POSITION_KEY = "videoposition";
    public static String FROM_ALL_STATUS_KEY = "FromAllStatus";
    public static String VIDEO_DOWNLOAD_TITLE = "Video Download";
    public static String SHARE_ON_TITLE = "Share On";
    public static String VIDEO_MIME = "video/*";
    public static String IMAGE_MIME = "image/*";
    public static String WHATSAPP_MISSING_MSG = "WhatsApp is not installed";
    public static String SHARE_IMAGE_TITLE = "Share Image";
    public static String IMAGE_DOWNLOAD_TITLE = "Image Download";
    /**
     * Starts empty, and the one list object is shared, so a reassignment anywhere replaces it for
     * all readers.
     */
    public static ArrayList<MediaItem> mediaItems = new ArrayList<>();
    public static String SETTING_KEY = "Setting";
    public static String MAIN_ID_KEY = "mainid";
    public static String MAIN_CHANNEL_NAME_KEY = "mainchannelname";
    public static String CHANNEL_ID_KEY = "channelid";
    public static String CHANNEL_NAME_KEY = "channelname";
    public static String CHANNEL_DESCRIPTION = "YOUR_NOTIFICATION_CHANNEL_DISCRIPTION";
    public static String VIDEO_PATH_KEY = "videopath";
    public static String VIDEO_NAME_KEY = "videoname";
    public static String SAVE_ID_KEY = "saveid";
    public static String SAVE_NAME_KEY = "savename";
    public static String STATUS_AUTO_SAVED_MSG = "Status Auto saved";
    public static ArrayList<SavedItem> savedEntries = new ArrayList<>();
    public static String DEFAULT_CHANNEL_ID = "default_channel";
    public static String DEFAULT_LABEL = "Default";
    public static ArrayList<ItemState> itemStates = new ArrayList<>();

}
