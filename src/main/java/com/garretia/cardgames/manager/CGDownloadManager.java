/*
 * Downloads theme files (a wallpaper and a music track) and card decks (a zip) from URLs built
 * from string resources, stores them under the external storage root, and checks whether a theme
 * or deck is already stored there. downloadTheme and downloadDeck each set the shared listener and
 * cancelled flag, then start requests through downloadFile, which writes each response into a
 * folder named after the id and unpacks zips. All state is static, so a new download replaces the
 * listener of the previous one. A private handler per download counts completions and forwards the
 * outcome to the caller's listener. cancelRequests stops the requests for a context and marks any
 * later callbacks to be ignored.
 */
package com.garretia.cardgames.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;

public class CGDownloadManager {

    /**
     * Folders are appended to the external storage root and the id follows as the last segment, so
     * theme t1 lives in <root>/CardGames/Theme/t1.
     */
    private static String THEMEFOLDER = "/CardGames/Theme/";
    private static String DECKFOLDER = "/CardGames/Deck/";

    /**
     * String.replace swaps every %id%, so theme t1 fetches t1/wallpaper_t1.png and t1/music_t1.mp3
     * relative to the theme URL.
     */
    private static String WALLPAPER = "%id%/wallpaper_%id%.png";
    private static String MUSIC = "%id%/music_%id%.mp3";
    private static String DECK = "%id%.zip";

    private static String[] ALLOWED_CONTENT_TYPES = new String[] {"image/png", "image/jpeg", "application/zip", "audio/mpeg", "*"};
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Theme files still pending: set to 2 for each theme download and decremented as each file is
     * saved.
     */
    private static int themeCount;
    /**
     * Shared by theme and deck downloads: reset when either starts, set by cancelRequests or by
     * the first failure, and checked before any completion or failure is reported.
     */
    private static boolean cancelled;
    /**
     * The caller's listener for the most recent download, which the internal handlers read when
     * they report.
     */
    private static IDownloadManagerListener listener;
    // The latest download's handler. Callbacks of an earlier download that arrive after it are
    // dropped, so they touch neither the shared count nor the new listener.
    private static IDownloadManagerListener currentDownloadHandler;

    public static String getThemePath(String themeId) {
        return Environment.getExternalStorageDirectory() + THEMEFOLDER + themeId;
    }

    /**
     * A theme counts as stored when its folder holds wallpaper_<id> and music_<id> with no
     * extensions, the names downloadFile writes after it strips .png and .mp3.
     */
    public static boolean isThemeInStorage(String themeId) {

        boolean inStorage = false;

        File file = new File(getThemePath(themeId));
        if (file.exists()) {
            file = new File(getThemePath(themeId) + "/wallpaper_" + themeId);
            if (file.exists()) {
                file = new File(getThemePath(themeId) + "/music_" + themeId);
                if (file.exists()) {
                    inStorage = true;
                }
            }
        }

        return inStorage;
    }

    public static void downloadTheme(Context context, String themeId, IDownloadManagerListener pListener) {

        // One count for each of the two files started below.
        themeCount = 2;
        cancelled = false;

        listener = pListener;

        String path = CGMainActivity.getMainActivity().getString(R.string.parse_url);

        //wallpaper
        String wallpaperPath =
                path + CGMainActivity.getMainActivity().getString(R.string.parse_paththeme) + WALLPAPER.replace("%id%", themeId);

        //music
        String musicPath =
                path + CGMainActivity.getMainActivity().getString(R.string.parse_paththeme) + MUSIC.replace("%id%", themeId);

        // One handler serves both requests. Its onDownloadsCancelled is empty because
        // cancelRequests calls the caller's listener directly.
        IDownloadManagerListener internalDownloadHandler = new IDownloadManagerListener() {

            @Override
            public void onDownloadsFailed() {

                // downloadFile passes on only the first failure of either file, and none after
                // cancelRequests; a failure also drops the other file's later completion.
                listener.onDownloadsFailed();
            }

            @Override
            public void onDownloadsCompleted() {

                // Example: a saved wallpaper takes the count from 2 to 1 and a saved music file
                // from 1 to 0, which reports completion. If either file failed first, cancelled is
                // already true and nothing is reported.
                themeCount--;

                if (themeCount == 0 && !cancelled)
                    listener.onDownloadsCompleted();
            }

            @Override
            public void onDownloadsCancelled() {

            }
        };

        // Set before the requests start, so that their callbacks match this handler and are not
        // dropped as stale.
        currentDownloadHandler = internalDownloadHandler;
        downloadFile(context, wallpaperPath, themeId, THEMEFOLDER, internalDownloadHandler);
        downloadFile(context, musicPath, themeId, THEMEFOLDER, internalDownloadHandler);

    }

    public static String getDeckPath(String deckId) {
        return Environment.getExternalStorageDirectory() + DECKFOLDER + deckId;
    }

    /**
     * A deck counts as stored when its folder holds a file 0 and, for each i from 1 to 10, files
     * A<i>, B<i>, C<i> and D<i>, 41 files in all. The first missing file returns false.
     */
    public static boolean getIsDeckInStorage(String deckId) {

        boolean inStorage = false;

        File file = new File(getDeckPath(deckId));
        if (file.exists()) {
            file = new File(getDeckPath(deckId) + "/0");
            if (file.exists()) {

                for (int i = 1; i < 11; i++) {

                    file = new File(getDeckPath(deckId) + "/A" + i);
                    if (file.exists()) {
                        file = new File(getDeckPath(deckId) + "/B" + i);
                        if (file.exists()) {
                            file = new File(getDeckPath(deckId) + "/C" + i);
                            if (file.exists()) {
                                file = new File(getDeckPath(deckId) + "/D" + i);
                                if (!file.exists())
                                    return inStorage;
                            } else {
                                return inStorage;
                            }
                        } else {
                            return inStorage;
                        }
                    } else {
                        return inStorage;
                    }
                }

                inStorage = true;
            }
        }

        return inStorage;
    }

    /**
     * A deck is one file, so no count is kept, and downloadFile unpacks the zip before completion
     * is reported.
     */
    public static void downloadDeck(Context context, String deckId, IDownloadManagerListener pListener) {

        cancelled = false;
        listener = pListener;

        String path = CGMainActivity.getMainActivity().getString(R.string.parse_url);

        // Example: deck d1 fetches d1.zip from the deck path under the resource URL.
        String deckPath = path + CGMainActivity.getMainActivity().getString(R.string.parse_pathdeck) + DECK.replace("%id%", deckId);

        IDownloadManagerListener internalDownloadHandler = new IDownloadManagerListener() {

            @Override
            public void onDownloadsFailed() {

                listener.onDownloadsFailed();
            }

            @Override
            public void onDownloadsCompleted() {

                if (!cancelled)
                    listener.onDownloadsCompleted();
            }

            @Override
            public void onDownloadsCancelled() {

            }

        };

        currentDownloadHandler = internalDownloadHandler;
        downloadFile(context, deckPath, deckId, DECKFOLDER, internalDownloadHandler);
    }

    /**
     * Only requests started with this context are cancelled. The caller's listener, not the
     * internal handler, receives onDownloadsCancelled.
     */
    public static void cancelRequests(Context context) {

        // Passing true lets the library interrupt requests already running. The flag is set so
        // that any success or failure callback arriving later is ignored.
        client.cancelRequests(context, true);

        cancelled = true;
        if (listener != null)
            listener.onDownloadsCancelled();
    }

    /**
     * The context must be an Activity, since it is cast so the request can be posted on the UI
     * thread. On success the response is written into <root><folder><id>, under a name taken from
     * the last segment of the URL.
     */
    private static void downloadFile(final Context context, final String path, final String id, final String folder, final IDownloadManagerListener downloadHandler) {

        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                client.get(context, path, new FileAsyncHttpResponseHandler(context) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        // A handler that is no longer current belongs to a replaced download, so
                        // its failure is dropped.
                        if (downloadHandler != currentDownloadHandler)
                            return;
                        if (!cancelled)
                            downloadHandler.onDownloadsFailed();
                        // Setting the flag after reporting keeps any later failure, and a theme's
                        // remaining completion, silent.
                        cancelled = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File response) {

                        if (downloadHandler != currentDownloadHandler)
                            return;

                        Log.d("Download", response.toString());

                        byte[] binaryData = new byte[0];
                        try {
                            binaryData = ConvertToByte(response);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Example: .../t1/wallpaper_t1.png yields wallpaper_t1.png, which is
                        // stored below as wallpaper_t1.
                        String[] paths = path.split("/");
                        String fileName = paths[paths.length - 1];

                        Log.d("FileName", fileName);

                        boolean isSaved = false;
                        try {

                            File newDirectory = new File(Environment.getExternalStorageDirectory() + folder + id);
                            // mkdirs creates the whole chain on first use, including CardGames and
                            // the type folder.
                            if (!newDirectory.exists())
                                newDirectory.mkdirs();

                            File file = new File(newDirectory.getPath() + "/" + fileName.replace(".png", "").replace(".mp3", ""));

                            try (FileOutputStream fos = new FileOutputStream(file)) {
                                fos.write(binaryData);
                                isSaved = true;

                                // A deck's zip is kept as <id>.zip in the same folder and unpacked
                                // beside it. A failed unpack turns the save into a failure.
                                if (path.endsWith(".zip")) {

                                    isSaved = unpackZip(file.getPath(), newDirectory.getPath());

                                }
                            }
                        } catch (IOException e) {
                            isSaved = false;
                            e.printStackTrace();
                        }

                        // Completion is reported only when the file was written and, for a deck,
                        // unpacked; otherwise the download fails as a failed request does.
                        if (isSaved)
                            downloadHandler.onDownloadsCompleted();
                        else
                            onFailure(statusCode, headers, null, response);
                    }
                });

            }
        });

    }

    /**
     * Reads the file with a single read call into an array sized by the file's length.
     */
    private static byte[] ConvertToByte(File f) throws IOException {

        byte[] fileData = new byte[(int) f.length()];

        FileInputStream in = new FileInputStream(f);

        in.read(fileData);

        in.close();

        Log.d("Binary", "OK");

        return fileData;
    }

    /**
     * Returns true only when every entry has been copied without an IOException.
     */
    private static boolean unpackZip(String fileToUnzip, String pathToExtract) {

        boolean result = false;

        try (InputStream is = new FileInputStream(fileToUnzip);
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is))) {
            ZipEntry entry;

            while ((entry = zis.getNextEntry()) != null) {

                ByteArrayOutputStream bbuf = new ByteArrayOutputStream();
                byte b[] = new byte[1024];
                int read = 0;

                // entries are flattened into the target folder by their last path segment
                String fileName = entry.getName().split("/")[entry.getName().split("/").length - 1];
                // Example: the entry cards/A1.png is written as A1, the name getIsDeckInStorage
                // looks for. A later entry with the same last segment overwrites it.
                try (FileOutputStream fossub = new
                        FileOutputStream(pathToExtract + "/" + fileName.replace(".png", ""))) {

                    // Each chunk of up to 1024 bytes passes through bbuf and is written at once,
                    // and reset keeps bbuf holding one chunk at a time.
                    while ((-1) != (read = zis.read(b))) {
                        bbuf.write(b, 0, read);

                        byte[] streamData = bbuf.toByteArray();
                        fossub.write(streamData);
                        bbuf.reset();
                    }
                }

                zis.closeEntry();

            }

            result = true;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Contract for callers: completed once every file of a download is saved, failed on the first
     * failed file, and cancelled when cancelRequests runs.
     */
    public interface IDownloadManagerListener {

        void onDownloadsCompleted();
        void onDownloadsFailed();
        void onDownloadsCancelled();

    }

}
