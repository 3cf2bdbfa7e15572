/*
 * Reads UTF-8 lyric text from a stream: parseLrc turns timed lines into Line objects, and readLrc
 * returns the lines as indented display text. Both skip blank lines, and on any exception they
 * print it and return what was gathered so far.
 */
package com.brinotia.baby.utils;

import com.brinotia.baby.model.Line;
import cn.quavotia.utils.StringUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LrcUtils {

	/**
	 * 
	 * @Description:    读取LRC文件，并完成时间格式的解析
	 * @param is  读取文件的stream
	 * @return
	 */
	public static List<Line> parseLrc(InputStream is) {
		List<Line> result = new ArrayList<Line>();
		InputStreamReader reader = null;
		BufferedReader in = null;
		try {
			reader = new InputStreamReader(is, "UTF-8");
			in = new BufferedReader(reader);
			String s;
			char c;
			while (null != (s = in.readLine())) {
				if (StringUtils.isEmpty(s.trim())) {
					continue;
				}
				c = s.trim().charAt(0);
				// Drops a leading byte order mark that some UTF-8 files begin with.
				if (c == '\uFEFF' && s.length() > 1) {
					s = s.substring(1);
				}
				// '[00:12][00:40]hi#ni' splits into '[00:12', '[00:40' and 'hi#ni', giving two
				// Lines at 12000 and 40000 ms that share the last part as their text.
				String[] parts = s.split("\\]");
				for (int i = 0; i < parts.length - 1; i++) {
					String stamp=parts[i].replaceAll("\\[", "");
					int time = DateUtils.convertTimeToMilliseconds(stamp);
					Line lrc = new Line();
					lrc.setStart(time);
					String content = parts[parts.length - 1];
					// Content and spell are set only when the text has a '#'; otherwise the Line
					// carries just its start time.
					if (content.contains("#")) {
						String[] contents = content.split("#");
						lrc.setContent(contents[0].trim());
						lrc.setSpell(contents[1].trim());
					}
					result.add(lrc);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static String readLrc(InputStream is) {
		StringBuffer buffer = new StringBuffer();
		InputStreamReader reader = null;
		BufferedReader in = null;
		try {
			reader = new InputStreamReader(is, "UTF-8");
			in = new BufferedReader(reader);
			String s;
			while (null != (s = in.readLine())) {
				if(!StringUtils.isEmpty(s.trim())){
					// Each non-blank line is prefixed with two ideographic spaces and followed by
					// an empty line.
					buffer.append("　　");
					buffer.append(s);
					buffer.append("\n\n");
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buffer.toString();
	}
}
