/*
 * Extends Results with nested data holding a message title, content text and an attachment string.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class PubMessage extends Results {
    public Data data;

    public class Data {
        public String title;
        public String content;
        public String attachment;
    }
}
