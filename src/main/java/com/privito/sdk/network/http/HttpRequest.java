/*
 * Holds an immutable url and an optional body, which HttpClient in the same package reads
 * directly; the builder is the only way to create one.
 */
package com.privito.sdk.network.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A GET, or a POST of a JSON body when one is set.
 */
public class HttpRequest {

    @NonNull
    final String url;
    @Nullable
    final String body;

    private HttpRequest(@NonNull String url, @Nullable String body) {
        this.url = url;
        this.body = body;
    }

    public static class RequestBuilder {
        private String url;
        /**
         * build() does no checks: an unset url passes through as null, and a null body makes the
         * request a GET.
         */
        private String body;

        @NonNull
        public RequestBuilder setUrl(@NonNull String url) {
            this.url = url;
            return this;
        }

        @NonNull
        public RequestBuilder setBody(@Nullable String body) {
            this.body = body;
            return this;
        }

        @NonNull
        public HttpRequest build() {
            return new HttpRequest(url, body);
        }
    }
}
