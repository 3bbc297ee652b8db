package app.core.apk;

/** An APK's signing block (secondaryBlock) and, when it has one, its v2 signature (primaryBlock). */
public final class ApkSignatureInfo {
    public final Block primaryBlock;
    public final Block secondaryBlock;

    ApkSignatureInfo(Block primaryBlock, Block secondaryBlock) {
        this.primaryBlock = primaryBlock;
        this.secondaryBlock = secondaryBlock;
    }

    public static final class Block {
        public final byte[] data;

        Block(byte[] data) {
            this.data = data;
        }

        public byte[] getBytes() {
            return data;
        }
    }
}
