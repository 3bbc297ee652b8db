package com.fm.openinstall;

/** Stand-in for OpenInstall's init options; the app sets none. */
public final class Configuration {
}
