/*
 * Result subclass whose non-static inner Data holds a label's id and name plus a top flag, which
 * defaults to false.
 */
package com.bellalia.qa.model;

import com.bellalia.common.media.entity.Result;

public class LabelStates extends Result {

    /**
     * data : {"name":"?","top":true,"id":"1"}
     */

    public Data data;

    public class Data {

        /**
         * name : ?
         * top : true
         * id : 1
         */

        public String name;
        public boolean top;
        public String id;
    }
}
