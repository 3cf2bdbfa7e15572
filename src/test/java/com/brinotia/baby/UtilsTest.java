/*
 * Checks the text-parsing helpers that the word, lesson and study screens depend on, each test
 * feeding literal input straight into one helper and comparing the parsed models. It covers
 * splitting pinyin syllables, reading timed lyric and content lines, reading the lesson list XML
 * and the full course JSON, and opening the app's page in an installed app store. All input is in
 * memory, so only the store test touches the shadowed package manager.
 */
package com.brinotia.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import cn.quavotia.utils.MarketUtils;

import com.brinotia.baby.model.Course;
import com.brinotia.baby.model.Lesson;
import com.brinotia.baby.model.Line;
import com.brinotia.baby.utils.JsonParser;
import com.brinotia.baby.utils.LrcUtils;
import com.brinotia.baby.utils.MediaUtils;
import com.brinotia.baby.utils.PinYinUtils;
import com.brinotia.baby.utils.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parsing rules the word, lesson and study screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Encodes as UTF-8, which the parsers must decode for the Chinese text in the inputs to
     * survive.
     */
    private static InputStream stream(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void splitPinyinSeparatesInitialAndTonedFinal() {
        // An initial, including a two-letter one such as zh, is split off and the tone digit stays
        // on the final.
        assertEquals(Arrays.asList("m", "a3"), PinYinUtils.splitPinyin("ma3"));
        assertEquals(Arrays.asList("zh", "ong1"), PinYinUtils.splitPinyin("zhong1"));
        // whole syllables stay whole; a missing tone digit is the first tone
        assertEquals(Arrays.asList("shi4"), PinYinUtils.splitPinyin("shi4"));
        assertEquals(Arrays.asList("yu1"), PinYinUtils.splitPinyin("yu"));
        // after j, q, x a written u is the umlauted vowel
        assertEquals(Arrays.asList("j", "v4"), PinYinUtils.splitPinyin("ju4"));
        assertEquals(Arrays.asList("l", "u4"), PinYinUtils.splitPinyin("lu4"));
    }

    @Test
    public void lrcAndContentLinesCarryTimesSpellsInOrder() {
        // Each LRC line is [mm:ss], then text, then # and the spelling.
        List<Line> lrc = LrcUtils.parseLrc(stream("[00:05]春天#chun1 tian1\n[01:02]来了#lai2 le\n"));
        assertEquals("春天", lrc.get(0).getContent());
        assertEquals("chun1 tian1", lrc.get(0).getSpell());
        assertEquals(2, lrc.size());
        Line later = lrc.get(1);
        assertEquals("来了", later.getContent());
        // Lines compare by time, so 00:05 against 01:02 gives a negative result.
        assertEquals(-1, Integer.signum(lrc.get(0).compareTo(later)));
        // a blank line is skipped, not the end of the song
        assertEquals(2, LrcUtils.parseLrc(stream("[00:05]春天#chun1 tian1\n \n[01:02]来了#lai2 le\n")).size());

        // "time%text" pieces, "-" for several times, sorted by start
        List<Line> lines = MediaUtils.parseContent("01:00%后来#00:10-00:20%开始#没有时间", "hou4 lai2#kai1 shi3#mei2");
        assertEquals(4, lines.size());
        assertEquals("没有时间", lines.get(0).getContent());
        assertEquals("开始", lines.get(1).getContent());
        assertEquals("kai1 shi3", lines.get(1).getSpell());
        assertEquals("开始", lines.get(2).getContent());
        assertEquals("后来", lines.get(3).getContent());
    }

    @Test
    public void appStoreOpensThisAppsPageInTheInstalledStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName store = new ComponentName(MarketUtils.PACKAGE_HUAWEI_MARKET, "Details");
        // an installed store with no launcher activity
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, new IntentFilter(Intent.ACTION_VIEW));
        MarketUtils.showAppStore(app, app.getPackageName());
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketUtils.PACKAGE_HUAWEI_MARKET, shown.getPackage());
        assertEquals("market://details?id=com.brinotia.baby", shown.getDataString());
    }

    @Test
    public void lessonListXmlReadsEachLessonAndFailsWhole() {
        List<Lesson> lessons = XmlUtils.readLessonListXml(stream("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<ls><l><id>3</id><n>人</n><s>rén</s><v>ren2</v><i>ren</i><t>1</t><d>人们</d></l>"
                + "<L><ID>4</ID><N>口</N></L></ls>"));
        assertEquals(2, lessons.size());
        assertEquals(3, lessons.get(0).getId());
        assertEquals("ren2", lessons.get(0).getVoiceKey());
        assertEquals("rén", lessons.get(0).getSpell());
        assertEquals(1, lessons.get(0).getType());
        assertEquals("口", lessons.get(1).getName());
        // A non-numeric id makes the whole read return null rather than a partial list.
        assertNull(XmlUtils.readLessonListXml(stream("<ls><l><id>x</id></l></ls>")));
    }

    @Test
    public void fullCourseJsonGivesCourseWithItsLessons() throws Exception {
        // The second argument sets the course id, and the image name is built from it, so 7 gives
        // C7.jpg.
        Course course = JsonParser.parseFullCourseData("{\"name\":\"儿歌\",\"type\":2,\"age\":3,"
                + "\"lessons\":[{\"id\":11,\"type\":1,\"name\":\"小星星\",\"description\":\"一闪一闪\"},"
                + "{\"id\":12,\"name\":\"两只老虎\"}]}", 7);
        assertEquals(7, course.getId());
        assertEquals("C7.jpg", course.getImage());
        // A missing description becomes an empty string, not null.
        assertEquals("", course.getDescription());
        assertEquals(2, course.getLessons().size());
        // Every lesson gets the passed course id, including one whose JSON has no type.
        assertEquals(7, course.getLessons().get(1).getCourseId());
        assertEquals("小星星", course.getLessons().get(0).getName());
    }
}
