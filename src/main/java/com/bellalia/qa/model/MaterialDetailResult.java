/*
 * Models the detail of one item. The response holds a Data object with an id, a name, content and
 * a creation time, plus three lists of Attachment, Questionarie and Video entries; an Attachment
 * may in turn carry a FileInfo. QuestionData also uses the nested Attachment, Questionarie and
 * Video classes as list element types, so a change to their fields changes what both models hold.
 * All parts are plain stored values: missing lists stay null and missing numbers 0.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of /material/material/getMaterialMobileDetail and /drugorg/notice/get.
 */
public class MaterialDetailResult extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String id;
        private String name;
        private String content;
        private long createTime;
        /**
         * Named in the singular but holds a list; getAttachment returns the same list reference,
         * so callers share it with this object.
         */
        private List<Attachment> attachment;
        /**
         * The type is spelled Questionarie and the field questionaries, with accessors
         * getQuestionaries and setQuestionaries to match.
         */
        private List<Questionarie> questionaries;
        /**
         * Null until set; no code here replaces null with an empty list.
         */
        private List<Video> videos;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public List<Attachment> getAttachment() {
            return attachment;
        }

        public void setAttachment(List<Attachment> attachment) {
            this.attachment = attachment;
        }

        public List<Questionarie> getQuestionaries() {
            return questionaries;
        }

        public void setQuestionaries(List<Questionarie> questionaries) {
            this.questionaries = questionaries;
        }

        public List<Video> getVideos() {
            return videos;
        }

        public void setVideos(List<Video> videos) {
            this.videos = videos;
        }

        /**
         * One attachment entry; it holds both a link string and an optional FileInfo, and no code
         * here chooses between them.
         */
        public static class Attachment implements Serializable {
            private String name;
            private String explain;
            private String link;
            /**
             * Kept as a raw int; no constants here name its values.
             */
            private int type;
            /**
             * Null when no file object has been set, so check it for null before reading its
             * fields.
             */
            private FileInfo file;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getExplain() {
                return explain;
            }

            public void setExplain(String explain) {
                this.explain = explain;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public FileInfo getFile() {
                return file;
            }

            public void setFile(FileInfo file) {
                this.file = file;
            }

            /**
             * The fields keep underscores, and the accessors mirror them as getFile_id,
             * getFile_url and so on; renaming a field means renaming its accessor pair too.
             */
            public static class FileInfo implements Serializable {
                private String file_id;
                private String file_url;
                private String file_name;
                private String suffix;
                /**
                 * A long, so sizes beyond 2147483647, such as 3000000000, fit; this code does not
                 * state the unit.
                 */
                private long size;

                public String getFile_id() {
                    return file_id;
                }

                public void setFile_id(String file_id) {
                    this.file_id = file_id;
                }

                public String getFile_url() {
                    return file_url;
                }

                public void setFile_url(String file_url) {
                    this.file_url = file_url;
                }

                public String getFile_name() {
                    return file_name;
                }

                public void setFile_name(String file_name) {
                    this.file_name = file_name;
                }

                public String getSuffix() {
                    return suffix;
                }

                public void setSuffix(String suffix) {
                    this.suffix = suffix;
                }

                public long getSize() {
                    return size;
                }

                public void setSize(long size) {
                    this.size = size;
                }
            }
        }

        /**
         * Two strings only, play_url and play_first, each with underscore-named accessors; both
         * stay null when unset.
         */
        public static class Video implements Serializable {
            private String play_url;
            private String play_first;

            public String getPlay_url() {
                return play_url;
            }

            public void setPlay_url(String play_url) {
                this.play_url = play_url;
            }

            public String getPlay_first() {
                return play_first;
            }

            public void setPlay_first(String play_first) {
                this.play_first = play_first;
            }
        }

        /**
         * One questionnaire entry with three string ids, id, questionaryId and answerId; they are
         * stored separately, and no code here compares them or derives one from another.
         */
        public static class Questionarie implements Serializable {
            private String id;
            private String questionaryId;
            private String answerId;
            private String name;
            private String desc;
            /**
             * point and answer are plain ints defaulting to 0; no code here gives meaning to
             * particular values or links the two.
             */
            private int point;
            private int answer;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getQuestionaryId() {
                return questionaryId;
            }

            public void setQuestionaryId(String questionaryId) {
                this.questionaryId = questionaryId;
            }

            public String getAnswerId() {
                return answerId;
            }

            public void setAnswerId(String answerId) {
                this.answerId = answerId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getPoint() {
                return point;
            }

            public void setPoint(int point) {
                this.point = point;
            }

            public int getAnswer() {
                return answer;
            }

            public void setAnswer(int answer) {
                this.answer = answer;
            }
        }
    }
}
