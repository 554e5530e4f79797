/*
 * Finds #topic# labels in post text and builds a regex from the expression keys of
 * ExpressionParser. It also defines a Section record for matched spans.
 */
package com.bellalia.qa.utils;

import android.text.SpannableStringBuilder;

import com.bellalia.common.utils.ExpressionParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiBoContentTextUtil {

    private static final String TAG = "WeiBoContentTextUtil";

    private static String EMOJI = "";

    private static final String URL_FORMAT = "[http://|https://|www.]{1}+[0-9A-Za-z:/[-]_#[%][?][=][.]]*";

    private static final String TOPIC = "#[^#]+#";

    private static String ALL = "";

    /**
     * 构建表情正则
     */
    private static String buildPattern(){
        // Builds an alternation of every expression key, each quoted so its symbols match
        // literally, then swaps the trailing '|' for ')'. With no keys, the lone '(' is replaced
        // and the result is ")".
        StringBuilder patternString = new StringBuilder();
        patternString.append('(');
        Set<String> keys = ExpressionParser.New_Smiles.maps.keySet();
        for(String key: keys){
            patternString.append(Pattern.quote(key));
            patternString.append('|');
        }
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return patternString.toString();
    }

    /**
     * 获取标签 #标签#
     */
    public static List<String> getLabels(String content){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // ALL is a static field, rewritten on every call and shared by all callers.
        ALL = "(" +  TOPIC + ")" ;
        Pattern pattern = Pattern.compile(ALL);
        Matcher matcher = pattern.matcher(spannableStringBuilder);
        List<String> list = new ArrayList<>();
        // Matches do not overlap: "a #x# b #y#" gives [x, y], "#a#b#" gives only [a], and "##"
        // gives nothing because at least one non-# character is required.
        while (matcher.find()){
            String topic = matcher.group(1);
            if(topic != null){
                topic = topic.replaceAll("#","");
                list.add(topic);
            }
        }
        return list;
    }


    /**
     * 文本中匹配到的片段
     */
    private static class Section{

        /**
         * Values for type; they reuse the names of the outer patterns but are plain ints.
         */
        static final int URL_FORMAT = 1;
        static final int TOPIC = 2;
        static final int EMOJI = 3;
        private int start;
        private int end;
        private int type;
        private String name;

        Section(int start, int end, int type, String name){
            this.start = start;
            this.end = end;
            this.type = type;
            this.name = name;
        }

        /**
         * Describes only the span; type and name are left out.
         */
        @Override
        public String toString() {
            return "start:" + start + ",end:" + end;
        }
    }


}
