/*
 * Reads the bundled operator.json asset into one string through a private reader that works for
 * any asset name.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtils {


    public static String readOperatorJson(Context context) {
        return readAssetFile(context, "operator.json");
    }

    private static String readAssetFile(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line = "";
            // Lines are appended without separators, so line breaks are dropped; JSON survives
            // this, but multi-line text is joined.
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            // A failure to open or read returns whatever was read so far rather than throwing.
            e.printStackTrace();
        }
        return builder.toString();
    }
}
