/*
 * Makes a deep copy of a list by writing it through Java serialization into memory and reading it
 * back. Nested objects, such as DepAdminsList sub-lists, come back as new objects too.
 */
package com.bellalia.common.media.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Deep copies of serializable lists.
 */
public class CopyUtils {

    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> deepCopy(ArrayList<T> src) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(src);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (ArrayList<T>) in.readObject();
        } catch (Exception e) {
            // A list holding anything not serializable fails here as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
