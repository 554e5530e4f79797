/*
 * Renders a list of survey questions in a RecyclerView, one row per GetFirstQuestionData, and
 * writes the user's answers back onto those data objects. Each bind builds a styled title from the
 * question's sequence, the total set through setTotalCount and a type label, shows the first
 * question picture, and then shows either a nested option list (types 1 and 4) or a text box
 * (types 2 and 3). Option clicks change the selection flags of the options, and typed text is
 * copied into the item's answer input after every edit, so callers collect answers by walking
 * getData(). The total is read only while binding, so it should be set before data arrives,
 * because setTotalCount triggers no redraw.
 */
package com.bellalia.promotionsdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.promotionsdk.R;
import com.bellalia.qa.activity.MultiImageViewerActivity;
import com.bellalia.surveylibrary.model.GetFirstQuestionData;
import com.bellalia.surveylibrary.model.Option;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {

    /**
     * Backing list owned by the adapter; every mutator below refreshes the whole list with
     * notifyDataSetChanged rather than per-row notifications.
     */
    private List<GetFirstQuestionData> mData = new ArrayList<>();
    /**
     * Kept as text and printed after the slash in each title; empty or null shows nothing after
     * the slash.
     */
    private String mTotalCount;

    public void setTotalCount(String totalCount) {
        this.mTotalCount = totalCount;
    }

    /**
     * Null items are ignored; a non-null item is appended and all rows are rebound.
     */
    public void addData(GetFirstQuestionData questionData) {
        if (questionData != null) {
            mData.add(questionData);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so edits made through it bypass the adapter and are not shown until
     * some notify call.
     */
    public List<GetFirstQuestionData> getData() {
        return mData;
    }

    /**
     * Copies the entries into the adapter's own list instead of keeping the caller's list; null is
     * treated as an empty list.
     */
    public void setData(List<GetFirstQuestionData> data) {
        this.mData.clear();
        this.mData.addAll(data == null ? new ArrayList<GetFirstQuestionData>() : data);
        notifyDataSetChanged();
    }


    public void clear() {
        this.mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Delegates to ArrayList.get, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public GetFirstQuestionData getItem(int position) {
        return mData.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params are resolved.
        View view = inflater.inflate(R.layout.survey_item_question, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final GetFirstQuestionData item = getItem(position);

        // Both helpers below dereference getQuestion(), so an item without a question is skipped
        // before either runs.
        if (item.getQuestion() == null) {
            return;
        }

        setQuestionTitle(item, holder);
        setContent(item, holder);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Caches the row's views and owns one OptionAdapter for the life of the holder; binds replace
     * its data instead of creating a new adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        EditText etAnswer;
        TextView tvTitle;
        ImageView ivTitle;
        OptionAdapter adapter;
        RecyclerView rv;
        // Watcher bound to the current item, removed again when the holder is recycled
        TextWatcher textWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            this.etAnswer = (EditText) itemView.findViewById(R.id.et_answer);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            this.ivTitle = (ImageView) itemView.findViewById(R.id.iv_title);
            this.rv = (RecyclerView) itemView.findViewById(R.id.rv);
            this.rv.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            this.adapter = new OptionAdapter();
            this.rv.setAdapter(adapter);
            // Adds a 20-pixel bottom gap under each option except the last, so options are spaced
            // without padding after the final one.
            this.rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                        outRect.set(0, 0, 0, 20);
                    }
                }
            });
        }
    }

    /**
     * Chooses the answer widget by question type; any type other than 1 to 4 matches no case and
     * leaves both views as the previous bind left them.
     */
    private void setContent(final GetFirstQuestionData item, final ViewHolder holder) {

        switch (item.getQuestion().getType()) {
            case 1:
            case 4:
                holder.rv.setVisibility(View.VISIBLE);
                holder.etAnswer.setVisibility(View.GONE);
                holder.adapter.setData(item.getOptions());
                // A new listener is set on every bind so it captures this row's item and holder,
                // not whatever the recycled holder showed before.
                holder.adapter.setOnItemClickListener(new OptionAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        // 如果是单选问题,则其它选项置为false
                        if (item.getQuestion().getType() == 1) {
                            for (int i = 0; i < holder.adapter.getItemCount(); i++) {
                                if (i == position) {
                                    holder.adapter.getItem(i).setSelect(true);
                                } else {
                                    holder.adapter.getItem(i).setSelect(false);
                                }
                            }
                        } else {
                            // Multi-select (type 4): only the clicked option flips, so clicking it
                            // twice returns it to unselected.
                            Option option = holder.adapter.getItem(position);
                            boolean select = option.isSelect();
                            option.setSelect(select ? false : true);
                        }
                        // Selection flags were changed directly on the Option objects, so the
                        // option list is redrawn to show them.
                        holder.adapter.notifyDataSetChanged();
                    }
                });


                break;
            case 2:
            case 3:
                holder.rv.setVisibility(View.GONE);
                holder.etAnswer.setVisibility(View.VISIBLE);


                // A recycled EditText may still hold focus from a different question; focus is
                // kept only when the item is flagged as focused.
                if (!item.isFocus()) {
                    holder.etAnswer.clearFocus();
                }

                // The old watcher must go before setText, or the new item's text would be written
                // into the previous item's answer.
                if (holder.textWatcher != null) {
                    holder.etAnswer.removeTextChangedListener(holder.textWatcher);
                }

                if (!TextUtils.isEmpty(item.getAnswerInput())) {
                    holder.etAnswer.setText(item.getAnswerInput());
                    // Places the cursor after the restored text, e.g. index 5 for a saved answer
                    // of five characters.
                    holder.etAnswer.setSelection(item.getAnswerInput().length());
                } else {
                    holder.etAnswer.setText("");
                }

                // Added only after the text was restored, so the setText calls above do not fire
                // it; from here on every edit is stored on the item.
                holder.textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setAnswerInput(s.toString());
                    }
                };
                holder.etAnswer.addTextChangedListener(holder.textWatcher);

                break;

        }
    }

    /**
     * Builds a title such as "3/10 Name (单选)" and shows or hides the question picture.
     */
    private void setQuestionTitle(final GetFirstQuestionData item, ViewHolder holder) {

        String mQuestionTitle = "";
        String mQuestionCount = "";
        String mQuestionIndex = "";

        if (TextUtils.isEmpty(item.getQuestion().getName())) {
            mQuestionTitle = "";
        } else {
            mQuestionTitle = item.getQuestion().getName();
        }

        if (TextUtils.isEmpty(mTotalCount)) {
            mQuestionCount = "";
        } else {
            mQuestionCount = mTotalCount;
        }

        mQuestionIndex = item.getQuestion().getSeq();

        String mQuestionType = "";

        // The label follows the same type codes as setContent; an unknown type gives an empty
        // label but the trailing space remains.
        switch (item.getQuestion().getType()) {
            case 1:
                mQuestionType = "(单选)";
                break;
            case 2:
                mQuestionType = "(填空题)";
                break;
            case 3:
                mQuestionType = "(问答题)";
                break;
            case 4:
                mQuestionType = "(可多选)";
                break;
        }


        SpannableString spannableString = new SpannableString(mQuestionIndex + "/" + mQuestionCount + " " + mQuestionTitle + " " + mQuestionType);
        // 题数
        int indexlength = mQuestionIndex.length();
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
        // Example: seq "3", total "10", name "Q" gives "3/10 Q (单选)"; indexlength is 1, so the
        // 16sp size and first color cover only "3".
        spannableString.setSpan(sizeSpan, 0, indexlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#F65843"));
        spannableString.setSpan(colorSpan, 0, indexlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 总数
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#AAAAAA"));
        // Same example: the grey span covers offsets 1 to 4, the slash plus "10", while the 12sp
        // span below covers offsets 2 to 4, only "10", so the slash keeps the view's default size.
        spannableString.setSpan(colorSpan2, indexlength, indexlength + mQuestionCount.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(sizeSpan2, indexlength + 1, indexlength + 1 + mQuestionCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvTitle.setText(spannableString);

        final Context context = holder.itemView.getContext();

        if (item.getQuestion().getPicUrls() == null || item.getQuestion().getPicUrls().isEmpty()) {
            // Clearing the image and click listener stops a recycled row from showing or opening
            // the previous question's picture.
            holder.ivTitle.setImageBitmap(null);
            holder.ivTitle.setVisibility(View.GONE);
            holder.ivTitle.setOnClickListener(null);
        } else {
            holder.ivTitle.setVisibility(View.VISIBLE);
            // Only the first URL is shown in the row; the click below passes the whole list to the
            // viewer.
            Glide.with(context).load(item.getQuestion().getPicUrls().get(0)).into(holder.ivTitle);
            holder.ivTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MultiImageViewerActivity.class);
                    intent.putExtra("position", 0);
                    // Required for startActivity when the context is not an Activity, since the
                    // item view's context is used here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) item.getQuestion().getPicUrls());
                    intent.putExtra("isLandScape", true);
                    context.startActivity(intent);
                }
            });
        }
    }
}
