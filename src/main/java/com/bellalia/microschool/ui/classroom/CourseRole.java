/*
 * Lists the three classroom roles; DiscussAdapter treats STUDENT apart from the other two.
 */
package com.bellalia.microschool.ui.classroom;

public enum  CourseRole{
    TEACHER,
    ASSISTANT,
    STUDENT
}
