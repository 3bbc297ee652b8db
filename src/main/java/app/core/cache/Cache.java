package app.core.cache;

/** The cache both handlers share; nothing the app calls puts anything in it. */
public final class Cache {
}
