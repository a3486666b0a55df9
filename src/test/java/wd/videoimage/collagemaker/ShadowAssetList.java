package wd.videoimage.collagemaker;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * A fix of the host: Robolectric lists an asset folder of the resource apk with the files of its
 * subfolders ("animal/a.png"), where Android lists each entry of the folder once, by its own name
 * ("animal"). Registered for all tests in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 35, isInAndroidSdk = false)
public class ShadowAssetList extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] entries = ShadowArscAssetManager10.nativeList(ptr, path);
        if (entries == null) {
            return null;
        }
        LinkedHashSet<String> names = new LinkedHashSet<String>();
        for (String entry : entries) {
            names.add(entry.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
