// Stand-in for Meituan's Walle channel reader (com.meituan.android.walle.WalleChannelReader), which no Maven registry
// serves. Like the library it reads the channel that the packaging step wrote into the APK Signing Block of the
// installed APK (pair id 0x71777777, a JSON object with "channel"); it returns null when there is none.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            // end of central directory record: find its signature, then the central directory offset in it
            long eocd = apk.length() - 22;
            while (eocd >= 0 && readInt(apk, eocd) != 0x06054b50) {
                eocd--;
            }
            long centralDir = readInt(apk, eocd + 16) & 0xffffffffL;
            byte[] magic = new byte[16];
            apk.seek(centralDir - 16);
            apk.readFully(magic);
            if (!"APK Sig Block 42".equals(new String(magic, "US-ASCII"))) {
                return null;
            }
            long blockSize = readLong(apk, centralDir - 24);
            long pair = centralDir - blockSize;
            while (pair < centralDir - 24) {
                long length = readLong(apk, pair);
                if (readInt(apk, pair + 8) == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[(int) length - 4];
                    apk.seek(pair + 12);
                    apk.readFully(value);
                    return new JSONObject(new String(value, "UTF-8")).optString("channel", null);
                }
                pair += 8 + length;
            }
        } catch (Exception e) {
            // no readable APK or no signing block
        }
        return null;
    }

    private static int readInt(RandomAccessFile file, long position) throws java.io.IOException {
        byte[] bytes = new byte[4];
        file.seek(position);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static long readLong(RandomAccessFile file, long position) throws java.io.IOException {
        byte[] bytes = new byte[8];
        file.seek(position);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getLong();
    }
}
