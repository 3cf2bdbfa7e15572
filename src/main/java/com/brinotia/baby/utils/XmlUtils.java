/*
 * Parses a lesson XML stream into a list of Lesson objects with a pull parser, walking events
 * until the end of the document. A start tag "l" opens a new Lesson, and the child tags fill its
 * fields from their text. The matching end tag appends the Lesson to the list. Any exception is
 * logged and null is returned in place of a partial list.
 */
package com.brinotia.baby.utils;

import android.util.Log;
import android.util.Xml;

import com.brinotia.baby.model.Lesson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * XML解析类
 *
 */
public class XmlUtils {
    /**
     * @param inStream 文件输入流
     * @return 课程列表，解析失败时返回null
     */
    public static List<Lesson> readLessonListXml(InputStream inStream) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inStream, "UTF-8");
            // 获取事件类型
            int eventType = parser.getEventType();
            List<Lesson> lessonList = null;
            Lesson lesson = null;
            // 判断事件类型，当为文档结束事件时，退出循环
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list is created only on START_DOCUMENT, which the pull parser
                        // reports first, so it exists before any lesson is added.
                        lessonList = new ArrayList<>();
                        break;

                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName.equalsIgnoreCase("l")) {
                            lesson = new Lesson();
                        } else if (tagName.equalsIgnoreCase("id")) {
                            // Child tags expect an open "l" element, because lesson is null
                            // otherwise. Integer.parseInt throws on text such as "a" in an id or t
                            // tag. Either exception ends parsing, and the method returns null.
                            lesson.setId(Integer.parseInt(parser.nextText()));
                        } else if (tagName.equalsIgnoreCase("n")) {
                            lesson.setName(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("d")) {
                            lesson.setDescription(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("v")) {
                            lesson.setVoiceKey(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("s")) {
                            lesson.setSpell(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("i")) {
                            lesson.setImage(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("t")) {
                            lesson.setType(Integer.parseInt(parser.nextText()));
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // nextText moves the parser to each child's end tag, so this branch mostly
                        // sees the closing tags of "l" elements.
                        if (parser.getName().equalsIgnoreCase("l")) {
                            if (lesson != null) {
                                lessonList.add(lesson);
                                // Reset after adding, so a second closing "l" tag cannot add the
                                // same object again.
                                lesson = null;
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
            return lessonList;
        } catch (Exception e) {
            Log.e("Yongjun", e.getMessage());
        }
        return null;
    }

}
