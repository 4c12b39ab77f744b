// Stand-in for Google's Firebase Storage reference, which this host lacks: holds the path; no image loader serves it.
package com.google.firebase.storage;

public final class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
