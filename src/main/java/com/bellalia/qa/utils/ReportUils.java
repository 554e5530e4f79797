/*
 * Builds the pop-up action menus for questions, articles, answers and comments in the Q&A screens,
 * and turns the tapped entry into an action. Each show method picks button labels from the item's
 * HashMap (creator id, top, collect and must-read flags, origin screen) and from permission flags
 * in the user-info map that QAHomeActivity.callBackInterface returns. It then hands the labels to
 * operateDialog, which shows an ActionSheet and maps the tapped label back to a type code by
 * string equality, so each label is both the text shown and the key of its action. Copy is handled
 * in place, and report, delete and best answer go through a second dialog. The rest reach the
 * caller's Handler as a Message whose what is the code and whose obj is the same map, or leave as
 * a broadcast.
 */
package com.bellalia.qa.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baoyz.actionsheet.ActionSheet;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.QAHomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Static helpers only, with no instance state. The state read across calls is
 * QAHomeActivity.callBackInterface, which supplies both the user-info map and the selection-screen
 * callbacks.
 */
public class ReportUils {

    /**
     * These are the what codes sent to the caller's Handler after the report, delete and
     * best-answer dialogs finish. Before opening those dialogs, operateDialog uses its own local
     * codes 1, 2 and 3 for the same three labels.
     */
    public static final int REFRESH_REPORT = 1;
    public static final int REFRESH_DELDATA = 2;
    public static final int REFRESH_BESTANSWER = 3;
    /**
     * Compared with the map's "from" value in operateDialog. When they are equal, the delete and
     * copy entries are dropped from the menu.
     */
    public final static String MaterialDetailActivity = "MaterialDetailActivity";//专栏详情页
    public final static String ArticleActivity = "articleactivity";//普通文章详情页
    /**
     * rewarddetailactivity is matched against map "from" in showOperateDialogDelete. selectTab and
     * ARTICLE_ID are used both as map keys and as broadcast extra names.
     */
    public final static String askdetailactivity = "askdetailactivity", rewarddetailactivity = "rewarddetailactivity", selectTab = "selectTab", ARTICLE_ID = "articleId", REPLAY_ID = "replyId";
    public static final String SHOW_TOP = "show_top";
    public static final String SHOW_RECOMMENDS = "show_recommends";
    /**
     * These codes double as the Message.what values that operateDialog sends to the Handler. Code
     * 0 (copy) is handled locally and never sent. Inside operateDialog, 1, 2 and 3 stand for
     * report, delete and best answer, so this list does not use them.
     */
    public final static int TYPE_COPY_TEXT = 0;
    public final static int TYPE_MAKETOP = 4;  // 置顶
    public final static int TYPE_RECOMENDS = 5; // 推荐为精华
    public final static int TYPE_CANCEL_RECOMENDS = 6;  // 取消推荐为精华
    public final static int TYPE_CANCEL_TOP = 7;// 取消置顶
    public final static int TYPE_COLLECT = 8;// 收藏
    public final static int TYPE_HAVE_COLLECT = 9;//取消收藏
    public final static int TYPE_COLLECT_COMMENT = 10;// 收藏
    public final static int TYPE_HAVE_COLLECT_COMMENT = 11;//取消收藏
    public final static int TYPE_COLLECT_COMMENT_BAST = 12;// 收藏
    public final static int TYPE_HAVE_COLLECT_COMMENT_BAST = 13;//取消收藏
    public final static int TYPE_MODIFY_COLUMN = 14;//修改所属栏目
    public final static int TYPE_SEND_TO_OTHER = 16;//转发
    public final static int TYPE_RECOMMEND_MUST_READ = 17;//推荐为必读

    /**
     * Labels for the follow entry of operateTopDialog, chosen by its conernType argument.
     */
    public final static String CONCERN = "关注";
    public final static String CONCERN_CONCERN = "取消关注";
    public final static String MAKETOP = "置顶";
    public final static String CANCEL_TOP = "取消置顶";
    public final static String MAKE_BEST_ANSWER = "设为最佳答案";
    public final static String COPY_TEXT = "复制文字";
    public final static String REPORT = "举报";
    public final static String DELETE = "删除";
    public final static String NO_COLLECT = "noSee";
    public final static String CAN_COLLECT = "canSee";
    public final static String HAVECOLLECT = "取消收藏";
    /**
     * The spaces around these two labels keep them distinct from HAVECOLLECT and COLLECT, so
     * operateDialog's equality checks send a comment collect to TYPE_COLLECT_COMMENT rather than
     * TYPE_COLLECT. A map "isCommentCollect" value gives COLLECT_COMMENT only if it matches " 收藏 "
     * exactly, spaces included.
     */
    public final static String HAVECOLLECT_COMMENT = " 取消收藏 ";
    public final static String COLLECT_COMMENT = " 收藏 ";
    public final static String COLLECT = "收藏";
    public final static String MAKE_RECOMMENDS = "推荐为精华";
    public final static String MODIFY_COLUMN = "修改所属栏目";
    /**
     * The trailing space is part of the label and of the equality check in operateDialog.
     * RECOMMEND_MUST_READ is also the map key that marks a must-read item when its value equals
     * the label itself.
     */
    public final static String SEND_TO_OTHER = "转发 ";
    public final static String RECOMMEND_MUST_READ = "推荐为必读 ";
    public final static String CANCEL_RECOMMENDS = "取消推荐为精华";
    /**
     * Action string of the broadcasts that operateDialog sends for modify-column and forward.
     * Receivers tell the two apart by the "TO_ACTIVITY" extra.
     */
    public final static String action = "com.bellalia.dgroupdoctorcompany.communitreceiver";
    /**
     * Map key. A non-null value is what lets managers and officials see the top or cancel-top
     * entry.
     */
    public final static String esence = "esence";
    public final static int SELECT_CODE = 1001;//选组织
    public final static int SELECT_DEPARTMENT_CODE = 1002;//选科室
    public final static int SELECT_VARIETIES_CODE = 1003;//选品种

    //显示取消推荐为精华弹框
    public static void showOperateCancelRecommendDialog(Activity mActivity, FragmentManager fm, String[] action, int from, HashMap<String, String> map, final Handler handler) {
        // Menu for an item that is already recommended as essence. top becomes the cancel label
        // only when map "top" is exactly "1"; any other value, or no value, offers MAKETOP.
        String top = MAKETOP;
        if (map.get("top") != null && map.get("top").equals("1")) {
            top = CANCEL_TOP;

        }
        String report = REPORT;
        // A creator sees delete instead of report. isSelf compares map "createrid" with the
        // logged-in user id.
        if (isSelf(map)) {
            report = DELETE;
        }

        String colloct_text = null;

        // Any "isCollect" value other than COLLECT, including a missing one, yields the
        // cancel-collect label, so this menu always shows a collect entry.
        if (TextUtils.equals(map.get("isCollect"), COLLECT)) {
            colloct_text = COLLECT;
        } else {
            colloct_text = HAVECOLLECT;
        }
        String[] arrays;

        if (TextUtils.equals(map.get(RECOMMEND_MUST_READ), RECOMMEND_MUST_READ)) {//必读文章间的处理
            if (isCommuniteManager()) {
                arrays = new String[]{top, CANCEL_RECOMMENDS,
                        RECOMMEND_MUST_READ, MODIFY_COLUMN, COPY_TEXT, colloct_text, SEND_TO_OTHER, DELETE};

            } else if (isCommuniteOfficer()) {
                arrays = new String[]{top, CANCEL_RECOMMENDS,
                        RECOMMEND_MUST_READ, COPY_TEXT, colloct_text, SEND_TO_OTHER, report};

            } else {
                arrays = new String[]{
                        RECOMMEND_MUST_READ, COPY_TEXT, colloct_text, SEND_TO_OTHER, report};

            }
        } else {//必读文章外  处理
            if (isCommuniteManager()) {

                arrays = new String[]{top, CANCEL_RECOMMENDS,
                        MODIFY_COLUMN, COPY_TEXT, colloct_text, SEND_TO_OTHER, DELETE};


            } else if (isCommuniteOfficer()) {
                arrays = new String[]{top, CANCEL_RECOMMENDS,
                        COPY_TEXT, colloct_text, SEND_TO_OTHER, report};
            } else {
                arrays = new String[]{COPY_TEXT, colloct_text, SEND_TO_OTHER, report};
            }
        }


        // The buttons that are passed on are built in this ordered set. Insertion order is button
        // order, and a label added twice is kept once, so a user who is both manager and official
        // still gets one top entry. Example: manager and official, "esence" present, "top" equal
        // to "1", must-read rights, "isCollect" missing gives 取消置顶, 取消推荐为精华, 推荐为必读, 修改所属栏目, 复制文字,
        // 取消收藏, 转发 , 删除.
        LinkedHashSet<String> set = new LinkedHashSet<>();

        //置顶
        if (isCommuniteManager()) {
            // Managers see top only when map "esence" is non-null. Officials get the same
            // conditional top entry and also always get cancel-recommend.
            if (map.get(esence) != null) {
                set.add(top);
            }
        }
        if (isCommuniteOfficer()) {
            if (map.get(esence) != null) {
                set.add(top);
            }
            set.add(CANCEL_RECOMMENDS);
        }

        //发为必读
        if (isMustSetter()) {
            set.add(RECOMMEND_MUST_READ);

        }

//修改所属栏目
        if(isCommuniteManager())
        {
            set.add(MODIFY_COLUMN);
        }


        set.add(COPY_TEXT);
        set.add(colloct_text);
        set.add(SEND_TO_OTHER);
        // Managers always get delete, whoever created the item. Everyone else gets report, or
        // delete when they are the creator.
        if (isCommuniteManager()) {
            set.add(DELETE);
        } else {
            set.add(report);
        }


        arrays = set.toArray(new String[0]);
        operateDialog(mActivity, fm, arrays, from, map, handler);

    }

    //显示推荐为精华弹框
    public static void showOperateRecommendDialog(Activity mActivity, FragmentManager fm, String[] action, int from, HashMap<String, String> map, final Handler handler) {
        // Menu for an item that is not yet recommended. As in the cancel variant, the buttons come
        // from this set, filled below in display order.
        LinkedHashSet<String> set = new LinkedHashSet<>();

        String report = REPORT;
        if (isSelf(map)) {
            report = DELETE;
        }
        String colloct_text = null;

        if (TextUtils.equals(map.get("isCollect"), COLLECT)) {
            colloct_text = COLLECT;
        } else {
            colloct_text = HAVECOLLECT;
        }
        String[] arrays;
        if (TextUtils.equals(map.get(RECOMMEND_MUST_READ), RECOMMEND_MUST_READ)) {

            if (isCommuniteManager()) {

                arrays = new String[]{MAKE_RECOMMENDS, RECOMMEND_MUST_READ,
                        MODIFY_COLUMN, COPY_TEXT, colloct_text, SEND_TO_OTHER, DELETE};

            } else if (isCommuniteOfficer()) {
                arrays = new String[]{MAKE_RECOMMENDS, RECOMMEND_MUST_READ,
                        COPY_TEXT, colloct_text, SEND_TO_OTHER, report};
            } else {
                arrays = new String[]{RECOMMEND_MUST_READ, COPY_TEXT, colloct_text, SEND_TO_OTHER, report};
            }

        } else {

            if (isCommuniteManager()) {

                if (isCommuniteOfficer()) {
                    arrays = new String[]{MAKE_RECOMMENDS,
                            COPY_TEXT, colloct_text, SEND_TO_OTHER, report};
                } else {
                    arrays = new String[]{COPY_TEXT, colloct_text, SEND_TO_OTHER, report};
                }


            } else if (isCommuniteOfficer()) {
                arrays = new String[]{MAKE_RECOMMENDS,
                        COPY_TEXT, colloct_text, SEND_TO_OTHER, report};
            } else {
                arrays = new String[]{COPY_TEXT, colloct_text, SEND_TO_OTHER, report};
            }


        }


        //置顶
        String top = MAKETOP;
        // Same rule as in the cancel variant: only a "top" value of exactly "1" gives the
        // cancel-top label.
        if (map.get("top") != null && map.get("top").equals("1")) {
            top = CANCEL_TOP;
        }

        //只有官方账号才有推荐为精华接口
        if (isCommuniteOfficer()) {

            // Officials see the top entry only when map "esence" is non-null. A manager who is not
            // also an official gets no top entry in this menu, unlike in the cancel variant.
            if (map.get(esence) != null) {
                set.add(top);
            }
            //推荐为精华
            set.add(MAKE_RECOMMENDS);


        }
        //设为必读
        if (isMustSetter()) {
            set.add(RECOMMEND_MUST_READ);

        }


        //修改所属栏目
        if (isCommuniteManager()) {
            set.add(MODIFY_COLUMN);
        }
        set.add(COPY_TEXT);
        set.add(colloct_text);
        set.add(SEND_TO_OTHER);
        //举报或删除
        if (!isCommuniteManager()) {
            set.add(report);
        } else {
            set.add(DELETE);
        }

        // Example: an official without must-read rights who is not the creator, with "isCollect"
        // equal to 收藏 and no "esence", gets 推荐为精华, 复制文字, 收藏, 转发 , 举报.
        arrays = set.toArray(new String[0]);
        operateDialog(mActivity, fm, arrays, from, map, handler);

    }

    //判断是否有修改所属栏目权限
    public static boolean isCommuniteManager() {
        // True when the user-info map has any non-empty "communite" value; the value itself is not
        // inspected. A missing callback or a missing map gives false.
        boolean isSelf = false;
        if (QAHomeActivity.callBackInterface != null && QAHomeActivity.callBackInterface.getUserInfo() != null && !TextUtils.isEmpty(QAHomeActivity.callBackInterface.getUserInfo().get("communite"))) {
            isSelf = true;
        }
        return isSelf;
    }

    //判断是否有官方权限
    public static boolean isCommuniteOfficer() {
        // Same test as isCommuniteManager, applied to the "officer" key.
        boolean isSelf = false;
        if (QAHomeActivity.callBackInterface != null && QAHomeActivity.callBackInterface.getUserInfo() != null && !TextUtils.isEmpty(QAHomeActivity.callBackInterface.getUserInfo().get("officer"))) {
            isSelf = true;
        }
        return isSelf;
    }

    //判断是否有设为必读权限
    public static boolean isMustSetter() {


        // Combines the two must-read checks. isMustReadDepartmentSetter itself also requires
        // isMustReadSetter to be true.
        return isMustReadSetter() || isMustReadDepartmentSetter();
    }

    /**
     * Unlike the manager and officer checks, the "RECOMMEND-READ" value must equal the string
     * "true" exactly. A value such as "True" or "1" yields false.
     */
    public static boolean isMustReadSetter() {

        boolean isSelf = false;
        if (QAHomeActivity.callBackInterface != null && QAHomeActivity.callBackInterface.getUserInfo() != null && !TextUtils.isEmpty(QAHomeActivity.callBackInterface.getUserInfo().get("RECOMMEND-READ"))) {
            Log.e("zxy :", "209 : ReportUils : isMustReadSetter : " + QAHomeActivity.callBackInterface.getUserInfo().get("RECOMMEND-READ").equals("true"));
            isSelf = QAHomeActivity.callBackInterface.getUserInfo().get("RECOMMEND-READ").equals("true");
        }
        return isSelf;
    }

    /**
     * True only when "RECOMMEND-READ-SELECT" equals "true" and isMustReadSetter also returns true.
     */
    public static boolean isMustReadDepartmentSetter() {

        boolean isSelf = false;
        if (QAHomeActivity.callBackInterface != null && QAHomeActivity.callBackInterface.getUserInfo() != null && !TextUtils.isEmpty(QAHomeActivity.callBackInterface.getUserInfo().get("RECOMMEND-READ-SELECT"))) {
            Log.e("zxy :", "209 : ReportUils : isMustReadSetter : " + QAHomeActivity.callBackInterface.getUserInfo().get("RECOMMEND-READ-SELECT").equals("true"));
            isSelf = true && isMustReadSetter() && QAHomeActivity.callBackInterface.getUserInfo().get("RECOMMEND-READ-SELECT").equals("true");
        }
        return isSelf;
    }

    //显示操作弹框
    public static void showOperateDialog(Activity mActivity, FragmentManager fm, String[] action, int from, HashMap<String, String> map, final Handler handler) {
        // General menu for questions, answers and comments, with from choosing the context. When
        // from is 1, the recommend, must-read, modify-column and forward entries are added for
        // users entitled to them. Any other value leaves only copy, collect and report or delete.
        LinkedHashSet<String> set = new LinkedHashSet<>();

        String report = REPORT;
        if (isSelf(map)) {
            report = DELETE;
        }
        String colloct_text = null;
        String[] arrays = new String[]{COPY_TEXT, report};
        // colloct_text stays null when neither "isCommentCollect" nor "isCollect" is set, and then
        // no collect entry is added below. When both are set, "isCollect" is read second and its
        // label wins.
        String commentcollect = map.get("isCommentCollect");
        if (!TextUtils.isEmpty(commentcollect)) {
            if (TextUtils.equals(commentcollect, COLLECT_COMMENT)) {
                colloct_text = COLLECT_COMMENT;
            } else {
                colloct_text = HAVECOLLECT_COMMENT;
            }
        }
        String collct = map.get("isCollect");
        if (!TextUtils.isEmpty(collct)) {
            if (TextUtils.equals(collct, COLLECT)) {
                colloct_text = COLLECT;
            } else {
                colloct_text = HAVECOLLECT;
            }
        }

        if (TextUtils.equals(map.get(RECOMMEND_MUST_READ), RECOMMEND_MUST_READ)) {
            if (from == 2) {
                if (isCommuniteManager() && TextUtils.isEmpty(commentcollect)) {


                    arrays = new String[]{RECOMMEND_MUST_READ, MAKE_RECOMMENDS,
                             COPY_TEXT, colloct_text, DELETE};

                } else if (isCommuniteManager()) {
                    arrays = new String[]{RECOMMEND_MUST_READ,
                             COPY_TEXT, colloct_text, DELETE};
                } else {
                    arrays = new String[]{RECOMMEND_MUST_READ, COPY_TEXT, colloct_text, report};
                }
            } else {
                if (isCommuniteManager() && TextUtils.isEmpty(commentcollect)) {


                    arrays = new String[]{MAKE_RECOMMENDS, RECOMMEND_MUST_READ,
                            MODIFY_COLUMN, COPY_TEXT, colloct_text, SEND_TO_OTHER, DELETE};

                } else if (isCommuniteManager()) {
                    arrays = new String[]{RECOMMEND_MUST_READ,
                            MODIFY_COLUMN, COPY_TEXT, colloct_text, SEND_TO_OTHER, DELETE};
                } else if (isCommuniteOfficer()) {
                    arrays = new String[]{MAKE_RECOMMENDS, RECOMMEND_MUST_READ,

                            COPY_TEXT, colloct_text, SEND_TO_OTHER, report};
                } else {
                    arrays = new String[]{RECOMMEND_MUST_READ, COPY_TEXT, colloct_text, SEND_TO_OTHER, report};
                }
            }

        } else {

            if (from == 2) {

                if (isCommuniteManager() && TextUtils.isEmpty(commentcollect)) {


                    arrays = new String[]{MAKE_RECOMMENDS,
                             COPY_TEXT, colloct_text, DELETE};

                } else if (isCommuniteManager()) {
                    arrays = new String[]{
                            COPY_TEXT, colloct_text, DELETE};
                } else {
                    arrays = new String[]{COPY_TEXT, colloct_text, report};
                }

            } else {
                if (isCommuniteManager() && TextUtils.isEmpty(commentcollect)) {


                    arrays = new String[]{MAKE_RECOMMENDS,
                            MODIFY_COLUMN, COPY_TEXT, colloct_text, SEND_TO_OTHER, DELETE};

                } else if (isCommuniteManager()) {
                    arrays = new String[]{MODIFY_COLUMN, COPY_TEXT, colloct_text, SEND_TO_OTHER, DELETE};
                } else if (isCommuniteOfficer()) {
                    arrays = new String[]{MAKE_RECOMMENDS,
                            COPY_TEXT, colloct_text, SEND_TO_OTHER, report};
                } else {
                    arrays = new String[]{COPY_TEXT, colloct_text, SEND_TO_OTHER, report};
                }
            }
        }

        // Officials and managers get recommend-as-essence only when from is 1.
        if (isCommuniteOfficer() || isCommuniteManager()) {

            if (from == 1) {
                set.add(MAKE_RECOMMENDS);
            }

        }

        if (isMustSetter() && from == 1) {
            set.add(RECOMMEND_MUST_READ);

        }
        // from being 1 also gates modify-column and forward. Manager status alone does not add
        // them in other contexts.
        if (from == 1) {
            if (from == 1 && isCommuniteManager()) {
                set.add(MODIFY_COLUMN);
            }
        }

        set.add(COPY_TEXT);
        // Skips the null that is left when the map has no collect flag.
        if (colloct_text != null) {
            set.add(colloct_text);
        }
        if (from == 1) {
            set.add(SEND_TO_OTHER);
        }

        // Same delete/report rule as the other menus: managers always get delete.
        if (isCommuniteManager()) {
            set.add(DELETE);
        } else {
            set.add(report);
        }


        // Example: from 2, an ordinary user who created a comment whose "isCommentCollect" is " 收藏
        // " gets 复制文字, " 收藏 ", 删除.
        arrays = set.toArray(new String[0]);
        operateDialog(mActivity, fm, arrays, from, map, handler);

    }

    /**
     * Copy-centred menu built as a fixed array rather than a set, so the labels appear in exactly
     * the order written. colloct_text follows the same rules as in showOperateDialog, with
     * "isCollect" overriding "isCommentCollect".
     */
    public static void showCopy(Activity mActivity, FragmentManager fm, String[] action, int from, HashMap<String, String> map, final Handler handler) {
        String[] array = null;
        String colloct_text = null;
        String commentcollect = map.get("isCommentCollect");
        if (!TextUtils.isEmpty(commentcollect)) {
            if (TextUtils.equals(commentcollect, COLLECT_COMMENT)) {
                colloct_text = COLLECT_COMMENT;
            } else {
                colloct_text = HAVECOLLECT_COMMENT;
            }
        }
        String collct = map.get("isCollect");
        if (!TextUtils.isEmpty(collct)) {
            if (TextUtils.equals(collct, COLLECT)) {
                colloct_text = COLLECT;
            } else {
                colloct_text = HAVECOLLECT;
            }
        }
        // A manager gets recommend and delete only for items without a comment-collect flag.
        // Otherwise the creator sees copy and collect with no delete, and anyone else also sees
        // report.
        if (isSelf(map)) {
            if (isCommuniteManager() && TextUtils.isEmpty(commentcollect)) {
                array = new String[]{MAKE_RECOMMENDS, COPY_TEXT, colloct_text, DELETE};
            } else {
                array = new String[]{COPY_TEXT, colloct_text};
            }

        } else {
            if (isCommuniteManager() && TextUtils.isEmpty(commentcollect)) {
                array = new String[]{MAKE_RECOMMENDS, COPY_TEXT, colloct_text, DELETE};
            } else {
                array = new String[]{COPY_TEXT, colloct_text, REPORT};
            }

        }
        operateDialog(mActivity, fm, array, from, map, handler);
    }

    //显示操作弹框
    public static void showOperateDialogDelete(Activity mActivity, FragmentManager fm, String[] action, int from, HashMap<String, String> map, final Handler handler, int selectType) {
        // Menu whose closing entries depend on selectType rather than on permissions. Only the
        // best-answer entry depends on who is looking.
        String report = REPORT;
        LinkedHashSet<String> set = new LinkedHashSet<>();
        if (isSelf(map)) {
            report = DELETE;
        }
        String colloct_text = null;
        String[] array = new String[]{COPY_TEXT, report};

        String commentcollect = map.get("isCommentCollect");
        if (!TextUtils.isEmpty(commentcollect)) {
            if (TextUtils.equals(commentcollect, COLLECT_COMMENT)) {
                colloct_text = COLLECT_COMMENT;
            } else {
                colloct_text = HAVECOLLECT_COMMENT;
            }
        }
        String collct = map.get("isCollect");
        if (!TextUtils.isEmpty(collct)) {
            if (TextUtils.equals(collct, COLLECT)) {
                colloct_text = COLLECT;
            } else {
                colloct_text = HAVECOLLECT;
            }
        }

        // Best answer is offered only on the reward-question screen, when the current user's
        // UserInfo id equals map "createridArticleId" and the reply was not written by that user.
        if (map.get("from") != null && map.get("createridArticleId") != null && map.get("from").equals(rewarddetailactivity)
                && map.get("createridArticleId").equals(UserInfo.getInstance(mActivity).getId())
                && !isSelf(map)) {
            set.add(MAKE_BEST_ANSWER);
        }
        set.add(COPY_TEXT);
        set.add(colloct_text);

        if (selectType == 4 && !isCommuniteManager() || !TextUtils.isEmpty(commentcollect)) {
        }

        // selectType 2 or 3 adds REPORT, but the next check removes it again because neither value
        // is 1 or 6, so those types end with DELETE. Only types 1 and 6 keep the creator-dependent
        // report label.
        if (selectType == 2 || selectType == 3) {
            set.add(REPORT);
        }
        if (selectType != 6 && selectType != 1) {
            set.remove(REPORT);
            set.add(DELETE);
        } else {
            set.add(report);
        }
        // Example: selectType 6, a viewer who is not the creator, "isCollect" equal to COLLECT
        // gives 复制文字, 收藏, 举报, 转发 . With selectType 4 the same item gives 复制文字, 收藏, 删除.
        if (selectType == 6) {
            set.add(SEND_TO_OTHER);
        }


        String[] arrays = set.toArray(new String[0]);
        operateDialog(mActivity, fm, arrays, from, map, handler);
    }

    //显示底部弹框
    public static void operateDialog(final Activity mActivity, FragmentManager fm, final String[] action, final int from, final HashMap<String, String> map, final Handler handler) {
        // Final step shared by every menu. Copies the labels into a new list, dropping delete and
        // copy when map "from" is MaterialDetailActivity.
        ArrayList<String> finalArrays2 = new ArrayList<>();
        if (map != null && map.get("from") != null && map.get("from").equals(MaterialDetailActivity)) {
            for (int i = 0; i < action.length; i++) {
                if (action[i].equals(DELETE) || action[i].equals(COPY_TEXT)) {
                    continue;
                }
                finalArrays2.add(action[i]);
            }
        } else {
            for (int i = 0; i < action.length; i++) {
                finalArrays2.add(action[i]);
            }
        }
        // If no label is left, no sheet is shown and the handler receives nothing.
        if (finalArrays2.size() == 0) return;
        final String[] arrays = new String[finalArrays2.size()];
        for (int i = 0; i < finalArrays2.size(); i++) {
            arrays[i] = finalArrays2.get(i);
        }
        // Cancel and outside taps only dismiss the sheet, and onDismiss does nothing, so the
        // handler hears only about tapped buttons.
        ActionSheet.createBuilder(mActivity, fm).setCancelButtonTitle("取消")
                .setOtherButtonTitles(arrays)
                .isOnPauseDismiss(true)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Finds the tapped label by equals in this chain. A label with no match
                        // leaves type at -1 and the tap does nothing. Because the match is on
                        // text, two actions must never share a label.
                        int type = -1;
                        if (arrays.length > index && arrays[index] != null) {
                            if (arrays[index].equals(MAKETOP)) {
                                type = TYPE_MAKETOP;
                            } else if (arrays[index].equals(CANCEL_RECOMMENDS)) {
                                type = TYPE_CANCEL_RECOMENDS;
                            } else if (arrays[index].equals(MAKE_RECOMMENDS)) {
                                type = TYPE_RECOMENDS;
                            } else if (arrays[index].equals(COPY_TEXT)) {
                                type = TYPE_COPY_TEXT;
                            } else if (arrays[index].equals(REPORT)) {
                                type = 1;
                            } else if (arrays[index].equals(DELETE)) {
                                type = 2;
                            } else if (arrays[index].equals(MAKE_BEST_ANSWER)) {
                                type = 3;
                            } else if (arrays[index].equals(CANCEL_TOP)) {
                                type = TYPE_CANCEL_TOP;
                            } else if (arrays[index].equals(COLLECT)) {
                                type = TYPE_COLLECT;
                            } else if (arrays[index].equals(HAVECOLLECT)) {
                                type = TYPE_HAVE_COLLECT;
                            } else if (arrays[index].equals(COLLECT_COMMENT)) {
                                type = TYPE_COLLECT_COMMENT;
                            } else if (arrays[index].equals(HAVECOLLECT_COMMENT)) {
                                type = TYPE_HAVE_COLLECT_COMMENT;
                            } else if (arrays[index].equals(MODIFY_COLUMN)) {
                                type = TYPE_MODIFY_COLUMN;
                            } else if (arrays[index].equals(SEND_TO_OTHER)) {
                                type = TYPE_SEND_TO_OTHER;
                            } else if (arrays[index].equals(RECOMMEND_MUST_READ)) {
                                type = TYPE_RECOMMEND_MUST_READ;
                            }

                        }
                        // Each Message carries the caller's own map object as obj, so the handler
                        // can read the id, text and other fields of the item acted on.
                        Message message = new Message();
                        message.obj = map;
                        // Copy writes map "text" to the clipboard and shows a toast; no Message is
                        // sent.
                        if (type == 0) {
                            String data = map.get("text");

                            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(data);
                            ToastUtil.showToast(mActivity, "已复制到剪切板");

                        } else if (type == 1) {
                            // Report, delete and best answer each open a further step first, and
                            // the messages they send use the REFRESH_* codes rather than the type
                            // value.
                            reportDialog(mActivity, fm, map, handler);

                        } else if (type == 2) {
                            delDialog(mActivity, handler, map);
                        } else if (type == 3) {
                            bestAnswerDialog(mActivity, handler, map);

                        } else if (type == TYPE_MAKETOP) {
                            message.what = TYPE_MAKETOP;
                            handler.sendMessage(message);
                        } else if (type == TYPE_RECOMENDS) {
                            message.what = TYPE_RECOMENDS;
                            handler.sendMessage(message);
                        } else if (type == TYPE_CANCEL_RECOMENDS) {
                            message.what = TYPE_CANCEL_RECOMENDS;
                            handler.sendMessage(message);
                        } else if (type == TYPE_CANCEL_TOP) {
                            message.what = TYPE_CANCEL_TOP;
                            handler.sendMessage(message);
                        } else if (type == TYPE_COLLECT) {
                            message.what = TYPE_COLLECT;
                            handler.sendMessage(message);
                        } else if (type == TYPE_HAVE_COLLECT) {
                            message.what = TYPE_HAVE_COLLECT;
                            handler.sendMessage(message);
                        } else if (type == TYPE_COLLECT_COMMENT) {
                            message.what = TYPE_COLLECT_COMMENT;
                            handler.sendMessage(message);
                        } else if (type == TYPE_HAVE_COLLECT_COMMENT) {
                            message.what = TYPE_HAVE_COLLECT_COMMENT;
                            handler.sendMessage(message);
                        } else if (type == TYPE_MODIFY_COLUMN) {

                            // Modify-column broadcasts the map's "id" under the ARTICLE_ID extra
                            // name, together with the selectTab value.
                            Intent intent = new Intent(ReportUils.action);

                            intent.putExtra("TO_ACTIVITY", "selectColumn");
                            String selecttab = map.get(selectTab);
                            intent.putExtra(ARTICLE_ID, map.get("id"));
                            intent.putExtra(selectTab, selecttab);
                            mActivity.sendBroadcast(intent);
                        } else if (type == TYPE_SEND_TO_OTHER) {

                            // Forward broadcasts the fields a share uses, all read from the map:
                            // id, tab, origin, text, title and picture. A missing key becomes a
                            // null extra.
                            Intent intent = new Intent(ReportUils.action);

                            intent.putExtra("TO_ACTIVITY", "share");
                            String action = map.get(ARTICLE_ID);
                            String selecttab = map.get(selectTab);
                            intent.putExtra(ARTICLE_ID, map.get("id"));
                            intent.putExtra(selectTab, selecttab);
                            intent.putExtra("from", map.get("from"));
                            intent.putExtra("text", map.get("text"));
                            intent.putExtra("title", map.get("title"));
                            intent.putExtra("pic", map.get("pic"));

                            mActivity.sendBroadcast(intent);
                        } else if (type == TYPE_RECOMMEND_MUST_READ) {
                            message.what = TYPE_RECOMMEND_MUST_READ;
                            handler.sendMessage(message);
                        }

                    }
                }).show();
    }

    //举报弹框
    public static void reportDialog(final Activity mActivity, FragmentManager fm, final HashMap<String, String> map, final Handler handler) {


        // Offers four fixed report reasons. Picking any of them shows a success toast and sends
        // REFRESH_REPORT with the map; the reason picked is not passed on.
        String[] action;
        action = new String[]{"广告或垃圾信息", "色情低俗内容", "违法信息", "其他"};

        ActionSheet.createBuilder(mActivity, fm)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(action)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        ToastUtil.showToast(mActivity, "举报成功");
                        Message message = new Message();
                        message.obj = map;
                        message.what = REFRESH_REPORT;
                        handler.sendMessage(message);
                    }
                }).show();
    }

    //删除弹框
    public static void delDialog(Activity context, final Handler handler, final HashMap<String, String> map) {
        // Confirmation before delete. Button 2 dismisses the dialog and sends REFRESH_DELDATA with
        // the map, while button 1 only dismisses, so the handler hears nothing unless button 2 is
        // pressed.
        final MessageDialog messageDialog = new MessageDialog(context, null, context.getResources().getString(R.string.qa_search_cancel), context.getResources().getString(R.string.common_confirm), context.getResources().getString(R.string.aq_delete_confirm), false);
        messageDialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                Message message = new Message();
                message.obj = map;
                message.what = REFRESH_DELDATA;
                handler.sendMessage(message);
            }
        });
        messageDialog.setBtn1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    //设为最佳答案提示框
    public static void bestAnswerDialog(Activity context, final Handler handler, final HashMap<String, String> map) {

        // Same two-button pattern as delDialog, but button 2 sends REFRESH_BESTANSWER.
        final MessageDialog messageDialog = new MessageDialog(context, null, context.getResources().getString(R.string.qa_search_cancel), context.getResources().getString(R.string.common_confirm), context.getResources().getString(R.string.aq_setbest_confirm), false);
        messageDialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                Message message = new Message();
                message.obj = map;
                message.what = REFRESH_BESTANSWER;
                handler.sendMessage(message);
            }
        });
        messageDialog.setBtn1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    //判断是否为当前用户创建
    public static boolean isSelf(HashMap<String, String> object) {
        // An empty or missing "createrid" gives false, so items without a creator id never count
        // as the user's own. Otherwise the value is compared with JumpHelper.method.getUserId().
        boolean isSelf = false;
        String creatid = object.get("createrid");
        if (!TextUtils.isEmpty(creatid)) {

            String userid = JumpHelper.method.getUserId();

            isSelf = creatid.equals(userid);
        }
        return isSelf;
    }

    //置顶弹框选择
    public static void operateTopDialog(final Activity mActivity, FragmentManager fm, int topType, int conernType, final Handler handler) {
        // Two-entry sheet for follow and top. topType 2 offers MAKETOP and any other value offers
        // CANCEL_TOP; conernType 2 offers CONCERN and any other value offers CONCERN_CONCERN.
        String top = CANCEL_TOP;
        if (topType == 2) {
            top = MAKETOP;
        }
        String concern = CONCERN_CONCERN;
        if (conernType == 2) {
            concern = CONCERN;
        }
        String[] arrays = new String[]{concern, top};
        ActionSheet.createBuilder(mActivity, fm)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(arrays)
                .isOnPauseDismiss(true)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // The handler gets an empty Message whose what is the button index: 0 for
                        // the follow entry, 1 for the top entry. It does not receive the label, so
                        // it has to know which state was shown.
                        handler.sendEmptyMessage(index);
                    }
                }).show();
    }


    //显示选择组织和品种的dialog
    public static void showSelectDepartmentAndVarieties(final Activity mActivity, FragmentManager fm, final Handler handler) {


        // Index 0 hands off to the department selector and index 1 to the varieties selector. Both
        // go through QAHomeActivity.callBackInterface and pass along the caller's handler.
        final String[] finalArrays = new String[]{"选择组织范围", "选择品种范围"};
        ActionSheet.createBuilder(mActivity, fm)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(finalArrays)
                .isOnPauseDismiss(true)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            //选择部门
                            case 0:
                                QAHomeActivity.callBackInterface.callSelectDepartmentActivity(mActivity, handler);
                                break;
                            //选择品种
                            case 1:
                                QAHomeActivity.callBackInterface.callSelectVarietiesActivity(mActivity, handler);
                                break;
                        }
                    }
                }).show();
    }


}
