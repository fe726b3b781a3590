/*
 * IOException carrying the HTTP status of a failed request; toString gives only the number, for
 * example "404".
 */
package mylib.utils;

import java.io.IOException;

public final class HttpStatusException extends IOException {

    public int statusCode;

    public HttpStatusException(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public final String toString() {
        return String.valueOf(statusCode);
    }
}
