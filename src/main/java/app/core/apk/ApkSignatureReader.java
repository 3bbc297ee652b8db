package app.core.apk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/** Reads the APK Signing Block that sits right before a signed APK's zip central directory. */
public final class ApkSignatureReader {
    private static final int EOCD_SIG = 0x06054b50, V2_ID = 0x7109871a;
    private static final String MAGIC = "APK Sig Block 42";

    /** The APK's signing block, or null when the APK has none (a v1-only or unsigned zip). */
    public static ApkSignatureInfo read(FileChannel fc) throws IOException {
        long size = fc.size();
        // The end-of-central-directory record is the last 22 bytes, followed by a comment of up to 65535 bytes.
        int tail = (int) Math.min(size, 22 + 0xFFFF);
        ByteBuffer end = readAt(fc, size - tail, tail);
        int eocd = -1;
        for (int i = tail - 22; i >= 0 && eocd < 0; i--) {
            if (end.getInt(i) == EOCD_SIG) eocd = i;
        }
        if (eocd < 0) throw new IOException("not a zip file");
        long cdOffset = end.getInt(eocd + 16) & 0xFFFFFFFFL;
        if (cdOffset < 32) return null;
        // Before the central directory: the block's size (8 bytes) and the 16-byte magic.
        ByteBuffer footer = readAt(fc, cdOffset - 24, 24);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!MAGIC.equals(new String(magic, "US-ASCII"))) return null;
        long blockSize = footer.getLong(0);
        if (blockSize < 24 || blockSize > cdOffset - 8) return null;
        ByteBuffer block = readAt(fc, cdOffset - blockSize - 8, (int) blockSize + 8);
        // ID-value pairs between the leading size and the trailing size and magic: length (8), id (4), value.
        ApkSignatureInfo.Block v2 = null;
        block.position(8);
        while (block.position() < block.limit() - 24) {
            long length = block.getLong();
            int id = block.getInt();
            int next = (int) (block.position() + length - 4);
            if (id == V2_ID) {
                byte[] value = new byte[(int) length - 4];
                block.get(value);
                v2 = new ApkSignatureInfo.Block(value);
            }
            block.position(next);
        }
        return new ApkSignatureInfo(v2, new ApkSignatureInfo.Block(block.array()));
    }

    private static ByteBuffer readAt(FileChannel fc, long position, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining() && fc.read(buffer, position + buffer.position()) >= 0) {
        }
        buffer.flip();
        return buffer;
    }

    public static void copyFile(File from, File to) throws IOException {
        try (FileChannel in = new FileInputStream(from).getChannel(); FileChannel out = new FileOutputStream(to).getChannel()) {
            in.transferTo(0, in.size(), out);
        }
    }
}
