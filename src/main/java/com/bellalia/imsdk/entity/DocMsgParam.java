package com.bellalia.imsdk.entity;

import java.io.Serializable;
import java.util.List;

/** The parameter of a document message: a list of text or picture items. */
public class DocMsgParam implements Serializable {
    public List<DocMsgItem> list;

    public static class DocMsgItem implements Serializable {
        public int type;
        public String title;
        public String content;
        public List<DocPicItem> pic;
    }

    public static class DocPicItem implements Serializable {
        public String url;
    }
}
