/*
 * Result subclass that is the base of MyConcern, MyHot and MyHotTop. data is a list of
 * label-linked items, each a non-static inner Data with text, an int type, a top flag, pictures
 * and a question id.
 */
package com.bellalia.qa.model;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class MyBase extends Result {

    /**
     * data : [{"id":"1","name":"1","type":"1","top":false,"content":"1","labelId":"sda2x123","labelName":"asdasda","pic":["1"],"questionId":"1","replyId":"1"},{"id":"2","name":"2","type":"2","top":false,"content":"22","labelId":"sd2a5x123","labelName":"asd22asda","pic":["22"],"questionId":"22","replyId":"22"}]
     */
    public ArrayList<Data> data;

    /**
     * Non-static inner class, so each Data instance needs an enclosing MyBase.
     */
    public class Data {
        /**
         * id : 1
         * name : 1
         * type : 1
         * top : false
         * content : 1
         * labelId : sda2x123
         * labelName : asdasda
         * pic : ["1"]
         * questionId : 1
         * replyId : 1
         */

        public String id;
        public String name;
        public int type;
        public boolean top;
        public String content;
        public String labelId;
        public String labelName;
        public ArrayList<String> pic;
        public String questionId;


        /**
         * Equality uses only labelId, null-safe. Two items with the same labelId, or both null,
         * are equal even when id, content or top differ, so list contains or indexOf locate an
         * item by its label.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Data){
                Data oldData = (Data) obj;
                if (labelId == null ? oldData.labelId == null : labelId.equals(oldData.labelId)){
                    return true;
                }
            }
            return false;
        }
    }
}
