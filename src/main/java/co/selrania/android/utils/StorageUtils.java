package co.selrania.android.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StorageUtils {

    private static final ExecutorService sDownloads = Executors.newSingleThreadExecutor();

    /**
     * Downloads the url into the file, on the calling thread. The file is written only after the
     * whole body was received with a 2xx status, so a failed download leaves it as it was.
     *
     * @return whether the file now holds the download (false for a null url or file)
     */
    public static boolean download(String url, File file) {
        if (url == null || file == null) {
            return false;
        }
        File partial = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                return false;
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                copy(in, out);
            }
            return partial.renameTo(file);
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            partial.delete();
        }
    }

    /**
     * Starts download(url, file) on a background thread; downloads run one after another.
     */
    public static void downloadAsync(final String url, final File file) {
        sDownloads.execute(new Runnable() {
            @Override
            public void run() {
                download(url, file);
            }
        });
    }

    /**
     * The whole asset as UTF-8 text; empty when it cannot be read.
     */
    public static String readAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
