/*
 * Carries the outcome of one request: a Status constant, an error code, and the body, message and
 * config strings taken from the reply.
 */
package app.install.http;

public final class HttpResponse {
    public @interface Status {
        int SUCCESS = 1;
        int FAILURE = 2;
        int ERROR = 3;
    }

    public int status;
    public int errorCode;
    public String body;
    public String message;
    public String config;

    public HttpResponse() {
    }

    public HttpResponse(int status, int errorCode) {
        super();
        this.status = status;
        this.errorCode = errorCode;
    }


}
