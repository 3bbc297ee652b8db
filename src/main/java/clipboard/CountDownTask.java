/*
 * Opens ClipboardCleaner.readyLatch so that clipboard reads waiting on Android Q+ proceed; later
 * runs have no further effect.
 */
package clipboard;

final class CountDownTask implements Runnable {

    @Override
    public void run() {
        owner.readyLatch.countDown();
    }

    final ClipboardCleaner owner;

    CountDownTask(ClipboardCleaner readClip) {
        this.owner = readClip;
    }
}
