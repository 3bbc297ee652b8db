package app.core;

/** Where the SDK's init stands (InitGate): asked for, its request on the way, answered. */
public enum InitState {
    PENDING, RUNNING, DONE
}
