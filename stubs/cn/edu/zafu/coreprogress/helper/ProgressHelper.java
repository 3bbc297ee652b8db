package cn.edu.zafu.coreprogress.helper;

import java.io.IOException;

import cn.edu.zafu.coreprogress.listener.ProgressListener;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Stand-in for CoreProgress's ProgressHelper (not served by any registry): wraps an OkHttp request body,
 * or the response bodies of a client, so that the bytes written or read are reported to a listener.
 */
public final class ProgressHelper {
	public static RequestBody addProgressRequestListener(final RequestBody body, final ProgressListener listener) {
		return new RequestBody() {
			@Override
			public MediaType contentType() {
				return body.contentType();
			}

			@Override
			public long contentLength() throws IOException {
				return body.contentLength();
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				final long total = contentLength();
				BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
					long written;

					@Override
					public void write(Buffer source, long count) throws IOException {
						super.write(source, count);
						written += count;
						listener.onProgress(written, total, written == total);
					}
				});
				body.writeTo(counting);
				counting.flush();
			}
		};
	}

	public static OkHttpClient addProgressResponseListener(OkHttpClient client, final ProgressListener listener) {
		return client.newBuilder().addNetworkInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Response response = chain.proceed(chain.request());
				return response.newBuilder().body(counting(response.body(), listener)).build();
			}
		}).build();
	}

	private static ResponseBody counting(final ResponseBody body, final ProgressListener listener) {
		final BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
			long read;

			@Override
			public long read(Buffer sink, long count) throws IOException {
				long n = super.read(sink, count);
				if (n != -1)
					read += n;
				listener.onProgress(read, body.contentLength(), n == -1);
				return n;
			}
		});
		return new ResponseBody() {
			@Override
			public MediaType contentType() {
				return body.contentType();
			}

			@Override
			public long contentLength() {
				return body.contentLength();
			}

			@Override
			public BufferedSource source() {
				return source;
			}
		};
	}
}
