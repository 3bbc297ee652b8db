package com.huawei.hms.hmsscankit;

/** Stand-in for the Huawei scan kit's code-building failure. */
public final class WriterException extends Exception {
	public WriterException(Throwable cause) {
		super(cause);
	}
}
