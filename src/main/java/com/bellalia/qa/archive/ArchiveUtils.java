/*
 * Maps an attachment's file suffix to a drawable for Word, Excel, PowerPoint or PDF, with a
 * generic icon for anything else.
 */
package com.bellalia.qa.archive;

import com.bellalia.qa.R;

/**
 * Icon of an attachment by its file suffix.
 */
public class ArchiveUtils {

    public static int getFileIcon(String suffix) {
        // Case and every dot are dropped, so ".DOCX" becomes "docx"; a null suffix becomes "" and
        // gets the unknown icon.
        String s = suffix == null ? "" : suffix.toLowerCase().replace(".", "");
        if (s.equals("doc") || s.equals("docx")) return R.drawable.qa_file_word;
        if (s.equals("xls") || s.equals("xlsx")) return R.drawable.qa_file_excel;
        if (s.equals("ppt") || s.equals("pptx")) return R.drawable.qa_file_ppt;
        if (s.equals("pdf")) return R.drawable.qa_file_pdf;
        return R.drawable.file_unknow;
    }
}
