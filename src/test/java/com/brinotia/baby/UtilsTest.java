package com.brinotia.baby;

import static org.junit.Assert.assertEquals;

import com.brinotia.baby.utils.PinYinUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void splitPinyinKeepsToneOnFinal() {
        assertEquals(Arrays.asList("m", "a3"), PinYinUtils.splitPinyin("ma3"));
        assertEquals(Arrays.asList("shi4"), PinYinUtils.splitPinyin("shi4"));
        assertEquals(Arrays.asList("j", "v4"), PinYinUtils.splitPinyin("ju4"));
    }
}
