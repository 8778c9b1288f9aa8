package com.jalrara.oaz.xtk.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

/** The Stream utils. */
public class StreamUtilsLegacy {

    /**
     * Рвати підключення
     * @param c HttpURLConnection
     */
    public static void disconnectQuietly(HttpURLConnection c) {
        // Null is ignored, and an exception from disconnect is printed, not thrown.
        if (c == null) {
            return;
        }
        try {
            c.disconnect();
        } catch (Exception e) {
            e.printStackTrace(); // NOSONAR
        }
    }

    /**
     * Закривальнеч.
     *
     * @param c реч для закривання
     */
    public static void closeQuietly(Closeable c) {
        // Null is ignored and close failures are only printed, so this can sit in a finally block
        // without replacing an earlier exception.
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace(); // NOSONAR
        }
    }

    /**
     * Читалкач файлу залученним буфером (читалкачем у байтошний поток)
     * 
     * @param file  файл для вивантаження
     * @return      байтовий потік
     */
    public static ByteArrayOutputStream readFileToStream(File file) {
        // Returns null for a null or missing file, or when the file cannot be opened or read
        // whole. The modification time is not refreshed.
        if (file == null || !file.exists()) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream(1000);
            StreamUtilsLegacy.copyStream(fis, baos);
        } catch (Exception e) { // NOSONAR
            baos = null;
        } finally {
            closeQuietly(fis);
        }
        return baos;
    }

    /**
     * Читалкач файлу
     * 
     * @param file  файл для вивантаження
     * @return      масив байтів
     */
    public static byte[] readFileBytes(File file) {
        ByteArrayOutputStream baos = readFileToStream(file);
        if (baos == null)
            return null;
        return baos.toByteArray();
    }

    /**
     * Читалкач файлу
     * 
     * @param file  файл для вивантаження
     * @return      рядок
     */
    public static String readFileString(File file) {
        return readFileText(file, "UTF-8");
    }

    /**
     * Читалкач файлу
     * 
     * @param file  файл для вивантаження
     * @param encoding  кодування
     * @return      рядок
     */
    public static String readFileText(File file, String encoding) { // NOSONAR
        // Null when the file is missing or the encoding name is not supported.
        ByteArrayOutputStream baos = readFileToStream(file);
        if (baos == null)
            return null;
        try {
            return baos.toString(encoding);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Читалкальник потоку допоміжний
     *
     * @param input вхідний потік
     * @param output вихідний потік
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException { 
        // Copies in 4 KB chunks until end of stream and flushes the output. Neither stream is
        // closed.
        byte[] buffer = new byte[1024 * 4];
        int n;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        output.flush();
    }

    /**
     * Писальничнок потоку у файл.
     *
     * @param input the input
     * @param file the file
     */
    public static void writeStreamToFile(InputStream input, File file) { // NOSONAR
        // Replaces any existing content. Errors are swallowed; a file that was opened and then
        // failed is deleted, so no partial file is left. The input stream is left open.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            StreamUtilsLegacy.copyStream(input, fos);
        } catch (Exception e) { // NOSONAR
            if (fos != null)
                file.delete();
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Писальничнок ByteArrayOutputStream у файл.
     *
     * @param buffer the buffer
     * @param file the file
     */
    public static void writeBufferToFile(ByteArrayOutputStream buffer, File file) { // NOSONAR
        // Same contract as writeStreamToFile: the file is truncated, errors are swallowed and a
        // partial file is deleted.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            buffer.writeTo(fos);
        } catch (Exception e) { // NOSONAR
            if (fos != null)
                file.delete();
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Записальник масиву байтів у файл
     * @param input масив байтів
     * @param file файл для запису
     */
    public static void writeBytesToFile(byte[] input, File file) { // NOSONAR
        // An IOException is swallowed; a partial file is deleted.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(input);
        } catch (IOException e) { // NOSONAR
            if (fos != null)
                file.delete();
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Write bytes if absent.
     *
     * @param file the file
     * @param input the input
     */
    public static void writeBytesIfAbsent(File file, byte[] input) {
        // An existing file is kept even if its contents differ from input.
        if (!file.exists()) {
            writeBytesToFile(input, file);
        }
    }

    /**
     * Returns true when the INTERNET permission is missing or no network is connected.
     *
     * @param context the context
     * @return true if there is no usable connection
     */
    public static boolean hasNetworkConnection(Context context) {
        // true means no usable connection. It is returned for a denied INTERNET permission, no
        // ConnectivityManager, a null network list, no network in CONNECTED state, or any
        // Throwable.
        int res = PackageManager.PERMISSION_GRANTED;
        boolean connected = true;
        try {
            res = context.getPackageManager().checkPermission(
                    android.Manifest.permission.INTERNET,
                    context.getPackageName());
            if (res == PackageManager.PERMISSION_DENIED) {
                return true;
            }
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Skip checking network if no permission or no connectivity manger
            // available
            if (cm == null) {
                return true;
            }
            NetworkInfo[] niArray = cm.getAllNetworkInfo();
            if (niArray != null) {
                for (NetworkInfo networkInfo : niArray) {
                    // The first CONNECTED network ends the loop with false; other states leave the
                    // result true.
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        connected = false;
                        break;
                    } else {
                        connected = true;
                    }
                }
            }

        } catch (Throwable e) { // NOSONAR
            connected = true;
        }
        return connected;
    }

}
