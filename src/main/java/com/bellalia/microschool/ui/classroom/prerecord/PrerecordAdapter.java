/*
 * Shows a list of prerecorded classroom messages in a RecyclerView, picking one of four row
 * layouts from each message's content type and, when enabled, a courseware header with its page
 * number. Each holder fills its row through bindPrerecordMessage: the base class sets the shared
 * header first, then the subclass fills its own views. Delete buttons and voice audition labels
 * all report to the adapter's single onClick, which tells them apart by the type of the clicked
 * view's tag. One MediaPlayer is shared by all voice rows, and currentPlayPosition records which
 * row is playing so that bindings can choose its label. releaseMediaPlayer stops and frees that
 * player.
 */
package com.bellalia.microschool.ui.classroom.prerecord;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.bean.PrerecordMessage;
import com.bellalia.microschool.data.db.ImageMessage;
import com.bellalia.microschool.data.db.VideoMessage;
import com.bellalia.microschool.data.db.VoiceMessage;
import com.bellalia.microschool.data.db.WXTMessageContent;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Raw RecyclerView.Adapter, so holders come back as RecyclerView.ViewHolder and onBindViewHolder
 * casts them. The adapter itself is the click listener for every delete and audition view it
 * binds.
 */
public class PrerecordAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. They are the
     * adapter's own numbering and are not the content's message type codes.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VOICE = 2;
    private static final int TYPE_VIDEO = 3;

    /**
     * Held by reference and not copied, so deleteItem removes from the caller's own list. It is
     * null until setPrerecordMessages is called, and getItemCount treats that as empty.
     */
    private List<PrerecordMessage> prerecordMessages;
    /**
     * Receives delete clicks. While it is null, delete clicks do nothing.
     */
    private OnItemClickListener onItemClickListener;
    // 0 shows the courseware header on each item
    private int type;

    /**
     * Created on the first audition click and reused for later clips through reset. It becomes
     * null again after releaseMediaPlayer.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Adapter position of the voice row that is playing or still loading, or -1 when there is
     * none.
     */
    private int currentPlayPosition = -1;

    /**
     * Any type other than 0 hides the header container. The value is fixed for the adapter's
     * lifetime.
     */
    public PrerecordAdapter(int type) {
        this.type = type;
    }

    /**
     * The next audition click after this builds a new player.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Finds the first message whose id equals preRecordId by a linear scan. A null id or no match
     * leaves the list and the play marker unchanged.
     */
    public void deleteItem(String preRecordId) {
        int index = -1;
        for (int i = 0; i < prerecordMessages.size(); i++) {
            PrerecordMessage prerecordMessage = prerecordMessages.get(i);
            String id = prerecordMessage.getPreRecordId();
            if (preRecordId != null && preRecordId.equals(id)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            prerecordMessages.remove(index);
            // The playing row's position follows the rows that move up, and a deleted playing row
            // no longer counts as playing.
            if (index < currentPlayPosition) {
                // Example: deleting row 2 while row 5 plays moves the marker to 4.
                currentPlayPosition--;
            } else if (index == currentPlayPosition) {
                // Clearing the marker while the clip is still loading keeps onPrepared from
                // starting it. A clip that is already playing runs on; onCompletion then finds -1
                // and notifies nothing.
                currentPlayPosition = -1;
            }
            // Only the removed row is announced, so the rows below move up without a rebind. The
            // positions they were bound with go stale, which is why onClick asks the holder for
            // its position.
            notifyItemRemoved(index);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list by reference and rebinds every row.
     */
    public void setPrerecordMessages(List<PrerecordMessage> prerecordMessages) {
        this.prerecordMessages = prerecordMessages;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Stays null only for an unknown view type, but getItemViewType returns only the four
        // codes.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_VOICE) {
            viewHolder = new VoiceHolder(LayoutInflater.from(context).inflate(R.layout.adapter_prerecord_voice, parent, false));
        } else if (viewType == TYPE_TEXT) {
            viewHolder = new TextHolder(LayoutInflater.from(context).inflate(R.layout.adapter_prerecord_text, parent, false));
        } else if (viewType == TYPE_IMAGE) {
            viewHolder = new ImageHolder(LayoutInflater.from(context).inflate(R.layout.adapter_prerecord_image, parent, false));
        } else if (viewType == TYPE_VIDEO) {
            viewHolder = new VideoHolder(LayoutInflater.from(context).inflate(R.layout.adapter_prerecord_video, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrerecordMessage prerecordMessage = prerecordMessages.get(position);
        // Every holder that onCreateViewHolder builds extends PrerecordHolder, so the check passes
        // for all four row types.
        if (holder instanceof PrerecordHolder) {
            PrerecordHolder prerecordHolder = (PrerecordHolder) holder;
            prerecordHolder.bindPrerecordMessage(position, prerecordMessage);
        }
        // The delete button carries the message itself as its tag. onClick tells a delete click
        // from an audition click, which carries its VoiceHolder, by the tag's type.
        ImageView ivDelete = holder.itemView.findViewById(R.id.iv_delete);
        // Only layouts that contain iv_delete get the handler. The tag is set again on each bind,
        // so a recycled row deletes its current message and not an earlier one.
        if (ivDelete != null) {
            ivDelete.setTag(prerecordMessage);
            ivDelete.setOnClickListener(this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        PrerecordMessage message = prerecordMessages.get(position);
        // Maps message type 1 to voice, 2 to image and 4 to video, and anything else, such as 0 or
        // 3, to text. A message with null content also gets text, because the starting 0 is
        // TYPE_TEXT.
        int type = 0;
        WXTMessageContent content = message.getContent();
        if (content != null) {
            int messageType = content.getMessageType();
            switch (messageType) {
                case 1://语音
                    type = TYPE_VOICE;
                    break;
                case 2://图文
                    type = TYPE_IMAGE;
                    break;
                case 4://视频
                    type = TYPE_VIDEO;
                    break;
                default:
                    type = TYPE_TEXT;
                    break;
            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // Reports 0 before any list is set, so nothing is bound until setPrerecordMessages.
        return prerecordMessages == null ? 0 : prerecordMessages.size();
    }

    @Override
    public void onClick(View v) {
        // The tag type chooses the action: a PrerecordMessage from a delete button, a VoiceHolder
        // from an audition button.
        Object tag = v.getTag();
        if (tag instanceof PrerecordMessage) {//删除
            PrerecordMessage prerecordMessage = (PrerecordMessage) tag;
            if (onItemClickListener != null) {
                onItemClickListener.onItemDelete(prerecordMessage);
            }
        } else if (tag instanceof VoiceHolder) {//试听
            // The holder's current position, which stays right when a delete moves the row up
            // without binding it again.
            int position = ((VoiceHolder) tag).getAdapterPosition();
            // A row on its way out after a delete has no position left.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The entry, its content and its voice clip may each be null; the click then does
            // nothing.
            PrerecordMessage prerecordMessage = prerecordMessages.get(position);
            if (prerecordMessage != null) {
                WXTMessageContent content = prerecordMessage.getContent();
                if (content != null) {
                    VoiceMessage voiceMessage = content.getVoiceMessage();
                    if (voiceMessage != null) {
                        // Clicking the row that is playing or still loading clears the marker and
                        // redraws that row. The player is kept for reuse.
                        if (position == currentPlayPosition) {//停止
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                }
                                int oldPosition = currentPlayPosition;
                                currentPlayPosition = -1;
                                notifyItemChanged(oldPosition);
                            }
                        } else {
                            try {
                                //播放
                                if (mediaPlayer != null) {
                                    if (mediaPlayer.isPlaying()) {
                                        mediaPlayer.stop();
                                    }
                                    // reset returns the player to the idle state whether it was
                                    // playing, stopped or still preparing. setDataSource may only
                                    // be called in that state.
                                    mediaPlayer.reset();
                                } else {
                                    // The first audition click creates the player and attaches
                                    // both listeners once; later clips reuse them.
                                    mediaPlayer = new MediaPlayer();
                                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // When a clip ends, the marker is cleared and the row
                                            // that was playing is redrawn, so its label switches
                                            // back.
                                            int oldPosition = currentPlayPosition;
                                            currentPlayPosition = -1;
                                            if (oldPosition != -1) {
                                                notifyItemChanged(oldPosition);
                                            }
                                        }
                                    });
                                    // Playback starts once the source is ready, unless the row was
                                    // stopped while it was still loading.
                                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            if (currentPlayPosition != -1) {
                                                mp.start();
                                            }
                                        }
                                    });
                                }
                                // An IOException here skips the marker changes below, so the
                                // previous marker stays as it was.
                                mediaPlayer.setDataSource(voiceMessage.getUrl());
                                // The source is a remote URL, so it loads off the main thread and
                                // onPrepared starts it.
                                mediaPlayer.prepareAsync();
                                // The marker moves before preparation finishes, so the row shows
                                // its stop label while it loads and onPrepared finds a marker that
                                // is not -1. Example: with row 1 playing, a click on row 4 sets
                                // the marker to 4 and redraws rows 1 and 4.
                                int oldPosition = currentPlayPosition;
                                currentPlayPosition = position;
                                if (oldPosition != -1) {
                                    notifyItemChanged(oldPosition);
                                }
                                notifyItemChanged(currentPlayPosition);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Base for all four row holders. It fills the courseware header in any layout that has
     * course_ware_container, and each subclass calls it before filling its own views.
     */
    abstract class PrerecordHolder extends RecyclerView.ViewHolder {

        public PrerecordHolder(View itemView) {
            super(itemView);
        }

        @SuppressLint("SetTextI18n")
        public void bindPrerecordMessage(int position, PrerecordMessage prerecordMessage) {
            if (prerecordMessage != null) {
                FrameLayout fl = itemView.findViewById(R.id.course_ware_container);
                if (fl != null) {
                    // The adapter-wide type decides the header for every row alike.
                    if (type == 0) {
                        fl.setVisibility(View.VISIBLE);
                        //ppt封面
                        ImageView ivCourseWare = itemView.findViewById(R.id.iv_course_ware);
                        if (ivCourseWare != null) {
                            Glide.with(itemView.getContext())
                                    .load(prerecordMessage.getCourseWareImageUrl())
                                    .into(ivCourseWare);
                        }
                        //ppt页
                        TextView tvCourseWareIndex = itemView.findViewById(R.id.tv_course_ware_index);
                        if (tvCourseWareIndex != null) {
                            int courseWareIndex = prerecordMessage.getCourseWareIndex();
                            // The stored index counts from 0 and is shown from 1, so index 2 reads
                            // "3". A value of -1 means no page and clears the text, so a recycled
                            // row shows no stale number.
                            if (courseWareIndex != -1) {
                                tvCourseWareIndex.setText(String.valueOf(courseWareIndex + 1));
                            } else {
                                tvCourseWareIndex.setText("");
                            }
                        }
                    } else {
                        fl.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Holds text-layout rows, which also receive every message type that getItemViewType does not
     * send to another layout.
     */
    class TextHolder extends PrerecordHolder {

        public TextHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindPrerecordMessage(int position, PrerecordMessage prerecordMessage) {
            super.bindPrerecordMessage(position, prerecordMessage);
            TextView tvContent = itemView.findViewById(R.id.tv_content);
            if (prerecordMessage != null) {
                WXTMessageContent content = prerecordMessage.getContent();
                if (content != null) {
                    String text = "";
                    int messageType = content.getMessageType();
                    // Type 0 shows the message text, and types 3 and 4 show a fixed bracketed
                    // label. Any other type shows an empty string, which also clears text left by
                    // a recycled row.
                    switch (messageType) {
                        case 0://文本
                            text = content.getTextMessage();
                            break;
                        case 3://文件
                            text = "【文件】";
                            break;
                        case 4://视频
                            text = "【视频】";
                            break;
                        default:
                            break;
                    }
                    tvContent.setText(text);
                }
            }
        }
    }

    class VoiceHolder extends PrerecordHolder {

        public VoiceHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindPrerecordMessage(int position, PrerecordMessage prerecordMessage) {
            super.bindPrerecordMessage(position, prerecordMessage);
            TextView tvLength = itemView.findViewById(R.id.tv_length);
            TextView tvAudition = itemView.findViewById(R.id.tv_audition);
            if (prerecordMessage != null) {
                WXTMessageContent content = prerecordMessage.getContent();
                if (content != null) {
                    VoiceMessage voiceMessage = content.getVoiceMessage();
                    if (voiceMessage != null) {
                        // Shows whole seconds followed by a double quote; for example, 12 seconds
                        // reads 12".
                        tvLength.setText(String.format(Locale.getDefault(), "%1$d\"", voiceMessage.getSeconds()));
                        // The holder is the tag. onClick reads its position to find the message
                        // and compare it with currentPlayPosition.
                        tvAudition.setTag(this);
                        tvAudition.setOnClickListener(PrerecordAdapter.this);
                    }
                }
            }
            // The label comes from the position passed at bind time. onClick and onCompletion
            // switch it by calling notifyItemChanged, which rebinds the row.
            if (currentPlayPosition == position) {
                tvAudition.setText("停止");
            } else {
                tvAudition.setText("试听");
            }
        }
    }

    class VideoHolder extends PrerecordHolder {

        /**
         * Looked up again on every bind rather than once in the constructor.
         */
        public ImageView ivCover;

        public VideoHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindPrerecordMessage(int position, PrerecordMessage prerecordMessage) {
            super.bindPrerecordMessage(position, prerecordMessage);
            ivCover = itemView.findViewById(R.id.iv_prerecord_video_cover);
            if (prerecordMessage != null) {
                WXTMessageContent content = prerecordMessage.getContent();
                if (content != null) {
                    VideoMessage videoMessage = content.getVideoMessage();
                    if (videoMessage != null) {
                        String url = videoMessage.getUrl();
                        // Builds a cover image URL from the video URL by removing every "_mp4" and
                        // appending a frame query. For example, "clip_mp4" becomes
                        // "clip?vframe/jpg/offset/0/rotate/auto", and "clip" becomes the same
                        // string.
                        if (url.contains("_mp4")) {
                            url = url.replace("_mp4", "") + "?vframe/jpg/offset/0/rotate/auto";
                        } else {
                            url = url + "?vframe/jpg/offset/0/rotate/auto";
                        }
                        Glide.with(itemView.getContext())
                                .load(url)
                                .into(ivCover);
                    }
                }
            }
        }
    }

    class ImageHolder extends PrerecordHolder {

        public ImageHolder(View itemView) {
            super(itemView);
        }


        @Override
        public void bindPrerecordMessage(int position, PrerecordMessage prerecordMessage) {
            super.bindPrerecordMessage(position, prerecordMessage);
            // Image rows show only the picture, below the shared header.
            ImageView ivImg = itemView.findViewById(R.id.iv_message_img);
            if (prerecordMessage != null) {
                WXTMessageContent content = prerecordMessage.getContent();
                if (content != null) {
                    ImageMessage imageMessage = content.getImageMessage();
                    if (imageMessage != null) {
                        Glide.with(ivImg.getContext())
                                .load(imageMessage.getUrl())
                                .into(ivImg);
                    }
                }
            }
        }
    }

    /**
     * The adapter removes nothing on a delete click by itself. The row leaves the list only when
     * deleteItem is called with the message's id.
     */
    public interface OnItemClickListener {

        void onItemDelete(PrerecordMessage prerecordMessage);
    }
}
