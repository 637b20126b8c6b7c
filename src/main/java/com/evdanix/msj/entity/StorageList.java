/*
 * Lists storage roots: the shared external storage path first, then the directory of every other
 * mounted volume.
 */
package com.evdanix.msj.entity;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.util.ArrayList;
import java.util.List;

/**
 * Root paths of the device's storage volumes, the primary (shared) one first.
 */
public class StorageList {
    private StorageManager storageManager;

    public StorageList(Context context) {
        storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    }

    public String[] getVolumePaths() {
        List<String> paths = new ArrayList<String>();
        paths.add(Environment.getExternalStorageDirectory().getPath());
        // getStorageVolumes needs API 24 and getDirectory needs API 30. The primary volume is
        // skipped because its path was already added above.
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            // getDirectory gives null for a volume that is not mounted, so such a volume is left
            // out.
            if (!volume.isPrimary() && volume.getDirectory() != null) {
                paths.add(volume.getDirectory().getPath());
            }
        }
        return paths.toArray(new String[0]);
    }
}
