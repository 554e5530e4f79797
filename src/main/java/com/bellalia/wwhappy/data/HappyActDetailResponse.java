/*
 * Response for one activity's details, deserialized into public fields under data. Data mixes
 * activity facts (name, status, points, sponsor), timing values held as longs, the question list,
 * the current user's state such as hasSubmit and hasSignUp, and a nested result. Most
 * numeric-looking values such as integrals and counts are kept as strings.
 */
package com.bellalia.wwhappy.data;

import com.bellalia.common.http.BaseResponse;

import java.util.ArrayList;

public class HappyActDetailResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public String id;
        public String name;
        public String status;
        public String lowestIntegral;
        /**
         * Held as a long, like the other time fields below, unlike the string point and count
         * fields.
         */
        public long currentTime;
        public String passMark;
        public String totalIntegral;

        public String warmUpUrl;
        public String warmUpBeforeUrl;
        public String warmUpLaterUrl;

        public ArrayList<HappyActQuestionModel> questions;

        public int hasSubmit; //是否提交过答卷
        public int submitPaperCount; //已提交试卷数量
        public long warmUpTime;
        public long answerAsTime; //答题倒计时时长
        public long beginTimeForAnswer;
        public long beginTimeForSignup;

        public String signUpCount;
        public String prizewinner;
        public String sponsorLogo;
        public String prizewinnerType;
        public String slogan;

        public String highestIntegral;
        public String hasSignUp;
        public String answerId;

        /**
         * Nested result object, separate from the flat fields above.
         */
        public HappyActResult result;
    }


}
