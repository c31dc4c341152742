/*
 * Reads a text asset into one String for JSON parsing. Line breaks are lost, because readLine
 * strips them and lines are appended directly.
 */
package com.meldalia.lawyermanager.utils.picker;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class JsonAssetReader {
    public String readAssetText(Context context, String fileName) {
        String line;
        StringBuilder builder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(assetManager.open(fileName)))) {
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }

        } catch (IOException e) {
            // An IOException, such as a missing asset, is logged, and the text read before it is
            // returned, possibly empty.
            Log.d("GetJsonDataUtil", e.getMessage());
        }
        return builder.toString();
    }
}
