/*
 * Opens the detail screen for a topic, picking the activity from a numeric type string: 1
 * ArticleActivity, 2 AskDetailActivity, 3 RewardDetailActivity, 4 MaterialDetailActivity. Each
 * intent carries the topicId extra. startActivity also adds the "from" extra, while
 * startActivityForResult uses TopicActivity3.QUESTION_Item as its request code and sends no
 * "from". A null type or a number outside 1 to 4 opens nothing.
 */
package com.bellalia.qa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bellalia.qa.activity.ArticleActivity;
import com.bellalia.qa.activity.AskDetailActivity;
import com.bellalia.qa.activity.RewardDetailActivity;
import com.bellalia.qa.activity.TopicActivity3;
import com.bellalia.qa.ui.MaterialDetailActivity;

public class ActivityChoiceUtils {

    public static void startActivity(Context activity,String type,String topicId,String from){
        if(type != null){
            // Integer.valueOf throws NumberFormatException on a non-numeric type, and nothing here
            // catches it.
            int questionType = Integer.valueOf(type);
            switch (questionType) {
                case 1:// 普通提问文章
                    Intent intent_article = new Intent(activity,ArticleActivity.class);
                    intent_article.putExtra("topicId", topicId);
                    intent_article.putExtra("from", from);
                    activity.startActivity(intent_article);
                    break;
                case 2:// 普通提问
                    Intent intent_normalQuestion = new Intent(activity,AskDetailActivity.class);
                    intent_normalQuestion.putExtra("topicId", topicId);
                    intent_normalQuestion.putExtra("from", from);
                    activity.startActivity(intent_normalQuestion);
                    break;
                case 3:// 悬赏
                    Intent intent_exceptional = new Intent(activity,RewardDetailActivity.class);
                    intent_exceptional.putExtra("topicId", topicId);
                    intent_exceptional.putExtra("from", from);
                    activity.startActivity(intent_exceptional);
                    break;
                case 4:// 文章
                    // Same extras as the other cases, built by chaining putExtra on the new
                    // intent.
                    activity.startActivity(new Intent(activity,MaterialDetailActivity.class).putExtra("topicId", topicId)
                            .putExtra("from", from));
                    break;
            }
        }
    }
    public static void startActivityForResult(Activity activity,String type,String topicId){
        if(type != null){
            // Same parsing rule as startActivity above.
            int questionType = Integer.valueOf(type);
            switch (questionType) {
                case 1:// 普通提问文章
                    Intent intent_article = new Intent(activity,ArticleActivity.class);
                    intent_article.putExtra("topicId", topicId);
                    activity.startActivityForResult(intent_article, TopicActivity3.QUESTION_Item);
                    break;
                case 2:// 普通提问
                    Intent intent_normalQuestion = new Intent(activity,AskDetailActivity.class);
                    intent_normalQuestion.putExtra("topicId", topicId);
                    activity.startActivityForResult(intent_normalQuestion, TopicActivity3.QUESTION_Item);
                    break;
                case 3:// 悬赏
                    Intent intent_exceptional = new Intent(activity,RewardDetailActivity.class);
                    intent_exceptional.putExtra("topicId", topicId);
                    activity.startActivityForResult(intent_exceptional, TopicActivity3.QUESTION_Item);
                    break;
                case 4:// 文章
                    // Type 4 uses plain startActivity, so this screen returns no result under
                    // QUESTION_Item.
                    activity.startActivity(new Intent(activity,MaterialDetailActivity.class).putExtra("topicId", topicId));
                    break;
            }
        }
    }
    public static void startActivity(Context activity,String type,String topicId){
        // Passes a null "from", so the opened screen receives that extra as null.
        startActivity(activity,type,topicId,null);
    }
}
