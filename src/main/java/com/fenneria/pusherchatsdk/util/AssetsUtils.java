/*
 * Reads a text asset as UTF-8 and returns its contents as one String.
 */
package com.fenneria.pusherchatsdk.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtils {

    public static String getJsonAsString(String file_name, Context context) throws IOException
    {

        AssetManager assetManager = context.getAssets();
        StringBuilder builder = new StringBuilder();
        // Throws IOException to the caller when the asset does not exist.
        InputStream in = assetManager.open(file_name);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        // Lines are joined with no separator, which keeps valid JSON intact because raw line
        // breaks cannot occur inside its strings.
        while ((line = reader.readLine()) != null)
            builder.append(line);
        reader.close();

        return builder.toString();
    }
}
