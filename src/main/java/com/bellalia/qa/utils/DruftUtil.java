/*
 * Persists question and comment drafts keyed by an integer type through DraftQaDao. It restores
 * them into an EditText, either formatted through WeiBoContentTextUtil or as plain text, and
 * deletes them.
 */
package com.bellalia.qa.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.bellalia.common.media.config.Draft;
import com.bellalia.common.media.config.DraftQaDao;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.utils.TimeUtils;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.views.WeiBoContentTextUtil;

public class DruftUtil {
	private static Context sContext1;
	public static final int TYPE_SEND = 1;
	public static final int TYPE_COMMENT = 2;

	/***
	 * 保存草稿
	 */
	public static void saveDruft(Context context, EditText editText, int type) {
		// The context is kept in a static field, so the most recent caller's context stays
		// referenced.
		sContext1 = context;
		if (editText != null) {
			editText.addTextChangedListener(new TextChangeWatcher(context, type));
		}
	}

	public static void saveDruft2(Context context, EditText editText, int type) {
		DraftQaDao draftDao = new DraftQaDao(context);
		// There is at most one draft per type in this flow: an existing draft is reused, and a new
		// one gets the type as both its column and its string id, plus the current user's id.
		Draft draft = draftDao.queryDraft(type);
		if (draft == null) {
			draft = new Draft();
			draft.column = type;
			draft.createTime = TimeUtils.getNowTime();
			draft.updateTime = TimeUtils.getNowTime();
			draft.userID = UserInfo.getInstance(context).getId();
			draft.id = type + "";
		} else {
			draft.id = type + "";
			draft.updateTime = TimeUtils.getNowTime();
		}
		if (draft != null && draftDao != null && editText != null) {
			draft.text = editText.getText().toString();
			// Each save stores the field's current text and resets hide to 0.
			draft.hide = 0;
			draftDao.saveDraft(draft);
		}

	}

	/**
	 * 设置草稿内容到输入框
	 */
	public static void setDraftText(Context context, EditText editText, int type) {
		if (editText != null) {
			DraftQaDao draftDao = new DraftQaDao(context);
			Draft draft = draftDao.queryDraft(type);
			if (draft == null || TextUtils.isEmpty(draft.text)) {
				editText.setText("");
			} else {
				QuestionData questionData = new QuestionData();
				// The stored text goes through WeiBoContentTextUtil with an empty QuestionData
				// before display, and the cursor is then placed at the raw draft text's length.
				editText.setText(WeiBoContentTextUtil.getWeiBoContent(questionData, draft.text, context, editText, true, WeiBoContentTextUtil.UNKNOW_3));
				if (draft.text.length() > 0) {
					editText.setSelection(draft.text.length());
				}
			}
		}
	}

	public static void setDraftText2(Context context, EditText editText, int type) {
		if (editText != null) {
			DraftQaDao draftDao = new DraftQaDao(context);
			Draft draft = draftDao.queryDraft(type);
			if (draft == null || TextUtils.isEmpty(draft.text)) {
				editText.setText("");
			} else {
				// Restores the raw draft text unformatted, with the cursor at the end.
				editText.setText(draft.text);
				if (draft.text.length() > 0) {
					editText.setSelection(draft.text.length());
				}
			}
		}
	}

	/**
	 * 删除草稿
	 */
	public static void deleteDraft(Context context, int type) {
		DraftQaDao draftDao = new DraftQaDao(context);
		draftDao.deleteDraft(type);
	}

}
