package app.core.exec;

/** Runs the init request again (message 11), renewing the stored install data. */
final class RestoreTask implements Runnable {
    final CoreHandler outer;

    RestoreTask(CoreHandler outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.initializer.initialize();
    }
}
