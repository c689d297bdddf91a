// Stand-in for firebase-storage's StorageMetadata (firebase-storage needs Google Play services and
// Google's servers). Cache control only tells a CDN how long to keep an object; the files the
// stand-in writes have no CDN in front of them, so the value is only carried.
package com.google.firebase.storage;

/**
 * No public getters here, unlike firebase-storage's StorageMetadata.
 */
public class StorageMetadata {
    final String cacheControl;

    private StorageMetadata(String cacheControl) {
        this.cacheControl = cacheControl;
    }

    public static class Builder {
        private String cacheControl;

        public Builder setCacheControl(String cacheControl) {
            this.cacheControl = cacheControl;
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(cacheControl);
        }
    }
}
