/*
 * Stores byte arrays in an Android SharedPreferences file as text, one entry per key. saveData
 * encodes and commits, getData parses it back, and deleteData removes the key.
 */
package javax.microedition.rms;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPreferencesHelper {
    SharedPreferences sp;
    Context context = null;
    SharedPreferences.Editor editor;

    public SharedPreferencesHelper(Context context, String name) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        this.sp = this.context.getSharedPreferences(name, 0);
        this.editor = this.sp.edit();
    }

    private String getString(String key) {
        return this.sp.getString(key, null);
    }

    private boolean putString(String key, String value) {
        this.editor = this.sp.edit();
        this.editor.putString(key, value);
        this.editor.commit();
        return true;
    }

    private boolean removeString(String key) {
        boolean removed = false;
        this.editor = this.sp.edit();
        try {
            this.editor.remove(key);
            this.editor.commit();
            removed = true;
        } catch (Exception e) {
        }
        return removed;
    }

    public boolean deleteData(String key) {
        return removeString(key);
    }

    // Data is stored as a comma-separated list of signed byte values.
    public byte[] getData(String key) {
        String str = getString(key);
        Log.v("-----loadRMSUI", "key=" + key + " value=" + str);
        byte[] data = null;
        if (str != null) {
            // The empty-string check makes a saved empty array come back as a zero-length array.
            // Splitting an empty string would instead give one empty part, which Byte.valueOf
            // rejects. A trailing comma is dropped by split, so "1,-2," gives two parts.
            String[] parts = str.length() == 0 ? new String[0] : str.split(",");
            data = new byte[parts.length];
            for (int i = 0; i < parts.length; i++) {
                // A part that is not a number, or lies outside -128..127, throws
                // NumberFormatException.
                data[i] = Byte.valueOf(parts[i]).byteValue();
            }
        }
        return data;
    }

    public boolean saveData(String key, byte[] data) {
        StringBuilder builder = new StringBuilder();
        // Each value gets a trailing comma, so {1, -2} is saved as "1,-2," and an empty array as
        // "".
        for (int i = 0; i < data.length; i++) {
            builder.append(data[i]);
            builder.append(",");
        }
        Log.v("+++++saveRMSUI", "key=" + key + " value=" + builder.toString());
        return putString(key, builder.toString());
    }
}
