/*
 * Fetches a document's cover image on the IntentService worker thread and sends it back through a
 * ResultReceiver taken from the same intent. onHandleIntent tries a memory map of soft references
 * keyed by cover URL first, then a disk file in the app cache folder "cover" named by the MD5 of
 * the cover URL, and only then a network download. A download that decodes is written back to disk
 * as JPEG. reply puts the bitmap into the intent's extras under "coverBitmap" and sends RESULT_OK;
 * a failed download or an image of height 1 or less sends RESULT_CANCELED with no bundle.
 * cleanCache empties that same disk folder.
 */
package it.zalrotia.mylib.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.ResultReceiver;

import it.zalrotia.andlib.SLog;
import it.zalrotia.andlib.stream.FlushedInputStream;
import it.zalrotia.andlib.util.MD5;
import it.zalrotia.andlib.util.Strings;
import it.zalrotia.mylib.bean.Document;
import it.zalrotia.mylib.control.Profile;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * IntentService per il download delle copertine.
 * Quando riceve un intent con un oggetto "document" (Document)
 * scarica la copertina e la fornisce al ResultReceiver che trova nell'intent
 * con l'extra "coverReceiver".
 */
public class CoverService extends IntentService {

    /**
     * Cache in memoria.
     */
    private Map<String, SoftReference<Bitmap>> cache;
    /** Nome del server di questo profilo. */
    private String serverName;

    /**
     * The name given to IntentService is used to name its worker thread.
     */
    public CoverService() {
        super("coverService");
    }

    /**
     * Cancella la cache dal disco.
     */
    public static void cleanCache(Activity activity) {
        // This is the folder that loadFromCache and storeInCache use, so clearing it drops every
        // stored cover; if the folder was never created there is nothing to do.
        File cacheFolder = new File(activity.getCacheDir(), "cover");
        if (!cacheFolder.isDirectory())
            return;

        File[] files = cacheFolder.listFiles();
        for (File f : files)
            f.delete();
    }

    /* (non-Javadoc)
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService handles intents one at a time on its worker thread, so the lazily set
        // fields cache and serverName are never touched by two requests at once.
        if (intent == null)
            return;

        Document document = intent.getParcelableExtra("document");
        // Without a cover URL there is no key for either cache and nothing to download, so the
        // request is dropped without any reply.
        if (document == null || document.getCoverURL() == null)
            return;

        ResultReceiver coverReceiver = intent.getParcelableExtra("coverReceiver");
        // With no receiver there is no one to answer, so this returns before any loading work.
        if (coverReceiver == null)
            return;

        if (cache == null)
            cache = new HashMap<String, SoftReference<Bitmap>>();

        // If the GC has reclaimed the bitmap, the soft reference returns null and the lookup falls
        // through to the disk cache.
        SoftReference<Bitmap> cacheEntry = cache.get(document.getCoverURL());
        if (cacheEntry != null) {
            Bitmap bitmap = cacheEntry.get();
            if (bitmap != null) {
                reply(intent, coverReceiver, bitmap);
                return;
            }
        }

        Bitmap bitmap = loadFromCache(document);
        if (bitmap != null) {
            reply(intent, coverReceiver, bitmap);
            return;
        }

        // The reply goes out before the disk write, so the receiver does not wait for JPEG
        // compression.
        bitmap = loadFromURL(document);
        if (bitmap != null) {
            reply(intent, coverReceiver, bitmap);
            storeInCache(document, bitmap);
        } else
            coverReceiver.send(Activity.RESULT_CANCELED, null);
    }

    /**
     * Scarica la cover dall'URL del documento.
     */
    private Bitmap loadFromURL(Document document) {
        // Documents for which isEdsDoc() is true are never downloaded; only a disk-cache hit can
        // serve them.
        if (document.isEdsDoc())
            return null;

        String urlString = document.getCoverURL();
        if (Strings.isBlank(urlString)) return null;

        // Se l'URL è relativo, anteponiamo il server del profilo
        if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
            if (serverName == null) {
                serverName = Profile.serverURL();

                int slashIndex = serverName.indexOf("/", 7);
                if (slashIndex > 0)
                    serverName = serverName.substring(0, slashIndex);
            }

            urlString = serverName
                            // aggiungi la sola componente relativa al server
                            +
                            // se la stringa che abbiamo non inizia con /, la aggiungiamo noi
                            (urlString.startsWith("/") ? "" : "/")

                            + urlString;
        }

        SLog.d(urlString);
        
        InputStream is = null;
        try {
            // A malformed URL or an I/O error is logged and gives null, and decodeStream also
            // returns null for data it cannot decode; onHandleIntent turns either case into
            // RESULT_CANCELED.
            URL url = new URL(urlString);

            is = new FlushedInputStream(url.openStream());
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            SLog.e("Error retrieving cover from url", e);
        } finally {
            closeStream(is);
        }

        return null;
    }

    /**
     * Carica l'immagine dalla cache.
     */
    private Bitmap loadFromCache(Document document) {
        File cacheFolder = new File(getCacheDir(), "cover");
        
        FileInputStream fis = null;
        try {
            // Hashing the cover URL gives a fixed file name per URL, the same name storeInCache
            // writes.
            String hash = MD5.getInstance().calculate(document.getCoverURL());
            File cacheFile = new File(cacheFolder, hash);

            // A missing file is a plain miss and returns null without logging.
            if (!cacheFile.isFile())
                return null;
            
            SLog.d("Loaded from cache " + hash);
            fis = new FileInputStream(cacheFile);

            return BitmapFactory.decodeStream(fis);
        } catch (Exception e) {
            SLog.e("error reading cover cache file", e);
        } finally {
            closeStream(fis);
        }
        
        return null;
    }

    /**
     * Salva l'immagine nella cache.
     */
    private void storeInCache(Document document, Bitmap bitmap) {
        File cacheFolder = new File(getCacheDir(), "cover");
        // The folder is created on the first store; if creation fails, the cover is simply not
        // cached.
        if (!cacheFolder.isDirectory()) {
            boolean ret = cacheFolder.mkdirs();
            if (!ret) {
                SLog.w("Non rieco a creare la cartella per la cache delle cover");
                return;
            }
        }

        FileOutputStream fos = null;
        try {
            String hash = MD5.getInstance().calculate(document.getCoverURL());
            File cacheFile = new File(cacheFolder, hash);
            
            // An existing file is left as it is and not overwritten.
            if (cacheFile.isFile()) {
                SLog.w("Esiste il file, ma non sarebbe dovuto passare di qui");
                return;
            }

            fos = new FileOutputStream(cacheFile);
            // The cover is saved as JPEG at quality 80, so the cached copy is lossy and loses any
            // transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            
            SLog.d("Stored in cache " + hash);
        } catch (Exception e) {
            SLog.e("Error storing cover cache file", e);
        } finally {
            closeStream(fos);
        }
    }

    /**
     * Segnala la corretta ricezione della copertina.
     */
    private void reply(Intent intent, ResultReceiver coverReceiver, Bitmap bitmap) {
        // An image 1 pixel high or less counts as no cover and is reported as RESULT_CANCELED.
        if (bitmap == null || bitmap.getHeight() <= 1) {
            coverReceiver.send(Activity.RESULT_CANCELED, null);
            return;
        }

        // The request's own extras, including the document, are sent back with the bitmap added,
        // so the receiver also gets the document it asked about.
        Bundle extras = intent.getExtras();
        extras.putParcelable("coverBitmap", bitmap);

        coverReceiver.send(Activity.RESULT_OK, extras);
    }

    /**
     * Prova a chiudere lo stream.
     */
    private void closeStream(Closeable is) {
        // Null is accepted because a caller's stream stays null when opening failed; a failure to
        // close is only logged.
        if (is == null) return;

        try {
            is.close();
        } catch (Exception e) {
            SLog.e("Error closing stream", e);
        }
    }

}
