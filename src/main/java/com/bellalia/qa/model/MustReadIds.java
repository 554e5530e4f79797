/*
 * Result subclass whose payload is a list of id strings, null until set.
 */
package com.bellalia.qa.model;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class MustReadIds extends Result {

    /**
     * data : ["598cc4b1359f4944982f03a2","598cc34f359f493d0d7299bb","598ca63e359f4944982f0377"]
     */

    public ArrayList<String> data;
}
